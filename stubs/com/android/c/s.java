// Stand-in for Volley's Response.Listener under its obfuscated name; adapters hand on to real Volley 1.0.19. See README.
package com.android.c;

public interface s {
    void a(Object result);
}
