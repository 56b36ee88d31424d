/*
 * An instance must have generateKey called before getEncodedKey or encryptData. Calling
 * useLargeKeySize before that raises the key size from the default 128 bits to 448. The static
 * methods do not use the cipher; they forward ad results to AdNotifier.
 */
package com.zendanex.adsdk.preload;

import com.zalrara.pluto.ads2.AdNotifier;
import com.zendanex.adsdk.nativeads.AdActionListener;
import com.zendanex.adsdk.nativeads.AdCardListener;
import com.zendanex.adsdk.nativeads.NativeAd;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Encrypts report payloads with a generated Blowfish key (ECB, PKCS5 padding); the key goes along
 * with each encrypted report. Also posts ad results to the main handler.
 */
public final class BlowfishCipher {

	private int keySize = 128;
	private SecretKey key;

	/**
	 * Uses Blowfish's largest key, 448 bits.
	 */
	public void useLargeKeySize() {
		keySize = 448;
	}

	public void generateKey() throws Exception {
		KeyGenerator generator = KeyGenerator.getInstance("Blowfish");
		// init reads keySize at this point, so useLargeKeySize affects only keys generated after
		// it is called.
		generator.init(keySize);
		key = generator.generateKey();
	}

	public byte[] getEncodedKey() {
		return key.getEncoded();
	}

	/**
	 * Returns null when the data cannot be encrypted.
	 */
	public byte[] encryptData(byte[] data) {
		try {
			// Blowfish works on 8-byte blocks, and PKCS5 padding always adds at least one byte, so
			// 10 bytes encrypt to 16 and 16 bytes encrypt to 24.
			Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher.doFinal(data);
		} catch (Exception e) {
			// Every exception becomes null, so callers must check the result.
			return null;
		}
	}

	/**
	 * Tells the listener, on the main thread, the URL the ad resolved to.
	 */
	public static void postAdClick(final NativeAd nativeAd, AdActionListener listener) {
		AdNotifier.reportError(listener, nativeAd.getUrl());
	}

	public static void postAdLoaded(AdCardListener listener, NativeAd nativeAd) {
		AdNotifier.reportNativeLoaded(listener, nativeAd);
	}

	public static void postAdError(AdCardListener listener, String message, int errorCode) {
		AdNotifier.reportNativeError(listener, message, errorCode);
	}
}
