// Stand-in for the Facebook Audience Network SDK's native ad listener (obfuscated name com.facebook.ads.h);
// not the network itself. See README.
package com.facebook.ads;

import com.a.a.d.c.r;

public interface h {
    /** The ad loaded. */
    void a(r ad);

    /** The ad did not load. */
    void a(r ad, g error);

    /** A registered view of the ad was clicked. */
    void b(r ad);
}
