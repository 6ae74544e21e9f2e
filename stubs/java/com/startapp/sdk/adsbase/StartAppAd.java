// Stand-in for the StartApp ad SDK, which can't be had here: an interstitial that never has an
// ad, so isReady() stays false and showAd() shows nothing.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public void loadAd() {
    }

    public boolean isReady() {
        return false;
    }

    public boolean showAd() {
        return false;
    }
}
