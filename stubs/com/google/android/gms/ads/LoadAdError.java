/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads is not served here and
 * an ad service is not rebuilt): it serves no ad.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
