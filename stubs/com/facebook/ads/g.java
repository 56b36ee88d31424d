// Stand-in for the Facebook Audience Network SDK's ad error (obfuscated name com.facebook.ads.g);
// not the network itself. See README.
package com.facebook.ads;

public class g {
    private final String message;

    public g(String message) {
        this.message = message;
    }

    /** The error message. */
    public String b() {
        return message;
    }
}
