// Stand-in for the Facebook Audience Network SDK's AdError; not the network itself. See README.
package com.facebook.ads;

/**
 * Has no getErrorCode(), unlike the SDK's AdError.
 */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    /** The error message. */
    public String getErrorMessage() {
        return message;
    }
}
