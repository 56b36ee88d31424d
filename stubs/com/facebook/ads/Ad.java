// Stand-in for the Facebook Audience Network SDK's Ad, the ad type its AdListener is told about; not the
// network itself. See README.
package com.facebook.ads;

/**
 * Declares no methods, unlike the SDK's Ad, which declares destroy().
 */
public interface Ad {
}
