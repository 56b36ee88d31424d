// Stand-in for the Facebook Audience Network SDK's ad type (obfuscated name com.a.a.d.c.r), the ad its
// listener com.facebook.ads.h is told about; not the network itself. See README.
package com.a.a.d.c;

public abstract class r {
}
