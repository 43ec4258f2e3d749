/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads is not served here and
 * an ad service is not rebuilt): it serves no ad.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
