package adnetwork;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the ad network that the screens ask for ads: it has no ad to give. Requests come
 * back empty, and an interstitial that is asked to show closes at once, so the next screen opens.
 */
public final class NoAdNetwork {

    private NoAdNetwork() {
    }

    /**
     * Asks for an interstitial to be loaded; there is none.
     */
    public static void requestInterstitial(Context context) {
    }

    /**
     * Asks for a banner on the activity's screen; there is none.
     */
    public static void requestBanner(Activity activity) {
    }

    /**
     * Shows the loaded interstitial and runs onClosed once it is closed: with no ad, at once.
     */
    public static void showInterstitial(Activity activity, Runnable onClosed) {
        onClosed.run();
    }
}
