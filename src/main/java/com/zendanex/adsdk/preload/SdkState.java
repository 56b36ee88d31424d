/*
 * version is one static value shared by all instances; enabled and retryCount belong to each
 * report.
 */
package com.zendanex.adsdk.preload;

/**
 * The two header bytes of a report: byte 0 says the body is gzipped, byte 1 is the retry count
 * (or, for encrypted types, the protocol version).
 */
public final class SdkState {
	public static int version = 3;

	public boolean enabled;
	public int retryCount;
}
