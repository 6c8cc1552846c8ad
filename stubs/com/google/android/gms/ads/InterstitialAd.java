package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad service's full-screen ad, which is not rebuilt here (see the README). It
 * serves no ads: it logs each load and show.
 */
public class InterstitialAd {
    private static final String TAG = "InterstitialAd";

    public InterstitialAd(Context context) {
    }

    /**
     * Only logs; the real call fetches an ad over the network.
     */
    public void loadAd(AdRequest adRequest) {
        Log.i(TAG, "loadAd: stand-in, no ad is served");
    }

    public void show() {
        Log.i(TAG, "show: stand-in, no ad to show");
    }
}
