/*
 * Shows the splash layout and requests an interstitial ad. After six seconds it opens the terms
 * screen until acceptance has stored firstTime, and the main screen after that, both through
 * loadSplashAds.
 */
package com.camera.measurement.AR.ruler.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import com.camera.measurement.AR.ruler.app.R;
import com.camera.measurement.AR.ruler.app.utils.Prefrences;

public class SplashActivity extends BaseActivity {
    LinearLayout ll_main;
    /**
     * Delay in milliseconds before the next screen is chosen.
     */
    int TIME_OUT = 6000;
    Prefrences preferences;
    Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        reqNewInterstitial();
        preferences = new Prefrences(SplashActivity.this);
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            if (!preferences.getBoolean("firstTime")) {
                loadSplashAds(SplashActivity.this, new TermsActivity());
            } else {
                loadSplashAds(SplashActivity.this, new MainActivity());
            }
        }, TIME_OUT);

    }

    /**
     * A splash that is closed or recreated before the timer fires opens no screen.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Back presses are ignored, so the splash cannot be left before the timer fires.
     */
    @Override
    public void onBackPressed() {
    }
}
