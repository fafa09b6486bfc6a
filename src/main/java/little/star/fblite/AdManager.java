/*
 * Stand-in for the ad network, which this build does not include: no ad is ever shown or loaded.
 * showAd and requestAd hand straight on to the caller's continuation, the load calls leave their
 * containers empty, and the lifecycle calls do nothing.
 */
package little.star.fblite;

import android.content.Context;
import android.widget.LinearLayout;

public class AdManager {

    /**
     * What runs once an ad is closed or skipped; callers override the step they need.
     */
    public static class AdCallback {
        public void onContinue() {
        }

        public void onComplete() {
        }
    }

    public AdManager(Context context) {
    }

    public void showAd(AdCallback callback) {
        if (callback != null) {
            callback.onContinue();
        }
    }

    public void requestAd(AdCallback callback) {
        if (callback != null) {
            callback.onComplete();
        }
    }

    public void loadBanner(LinearLayout container) {
    }

    public void loadNativeAd(LinearLayout container) {
    }

    public void loadNativeAds(LinearLayout container) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
