// Stand-in for the StartApp ad SDK, which can't be had here: a banner that never has an ad, so
// it stays empty.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {

    public Banner(Context context) {
        super(context);
    }

    public void loadAd() {
    }
}
