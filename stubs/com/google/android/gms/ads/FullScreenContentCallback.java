/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads is not served here and
 * an ad service is not rebuilt): it serves no ad.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdImpression() {
    }
}
