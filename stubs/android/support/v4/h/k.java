// Stand-in for an empty support-library interface (obfuscated as android.support.v4.h.k) the image caches implement; see README.
package android.support.v4.h;

public interface k {
}
