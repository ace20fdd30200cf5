// Stand-in for the Google Mobile Ads SDK: there is no network here, so an interstitial never loads
// and show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Always false here, unlike the SDK, where it is true while a request is in flight.
     */
    public boolean isLoading() {
        return false;
    }

    /**
     * Always false here, unlike the SDK, which reports true once an ad has loaded.
     */
    public boolean isLoaded() {
        return false;
    }

    public void loadAd(AdRequest request) {
    }

    public void show() {
    }
}
