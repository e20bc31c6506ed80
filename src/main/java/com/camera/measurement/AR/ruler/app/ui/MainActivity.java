/*
 * Shows the home layout and asks for an interstitial, and the start button opens the measuring
 * screen once the interstitial closes; the ScaleActivity instance passed along is only read for
 * its class.
 */
package com.camera.measurement.AR.ruler.app.ui;

import android.os.Bundle;

import com.camera.measurement.AR.ruler.app.R;

/**
 * Home screen: one button that opens the measuring screen.
 */
public class MainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        reqNewInterstitial();
        findViewById(R.id.start).setOnClickListener(view -> loadActivityWithAds(MainActivity.this, new ScaleActivity()));
    }
}
