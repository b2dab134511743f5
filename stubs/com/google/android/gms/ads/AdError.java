/* Stand-in for the Google Mobile Ads SDK, an ad service not served here (see README): only what the app calls. */
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Gives only the message, while the SDK's toString also includes the error code and
        // domain.
        return message;
    }
}
