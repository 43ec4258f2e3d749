/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads is not served here and
 * an ad service is not rebuilt): it serves no ad.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
