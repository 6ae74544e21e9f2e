package embroidery.pallu.designs.ads;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;

/**
 * The StartApp ads: a banner in a screen's ad container, and one interstitial shown at the
 * screens' counted moments (Utils.AdsClike against StartApp_click_count) when it has loaded.
 */
public class AdsUtils {
    /** The counted taps after which an interstitial is tried. */
    public static String StartApp_click_count = "3";
    private static StartAppAd interstitial;

    public static void loadStartAppBannerAds(Context context, RelativeLayout container) {
        Banner banner = new Banner(context);
        container.addView(banner);
        banner.loadAd();
    }

    public static void loadStartAppInterstitialAds(Activity activity) {
        interstitial = new StartAppAd(activity);
        interstitial.loadAd();
    }

    public static void showStartAppInterstitial(Activity activity) {
        if (interstitial != null && interstitial.isReady()) {
            interstitial.showAd();
        }
    }
}
