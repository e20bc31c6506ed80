/*
 * Shows the terms and hides the accept button until the checkbox is ticked; unticking hides it
 * again and shows a snackbar. Accepting stores firstTime, so later launches skip this screen. It
 * then asks for the camera permission and opens the main screen only if the permission is granted.
 */
package com.camera.measurement.AR.ruler.app.ui;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.camera.measurement.AR.ruler.app.R;
import com.camera.measurement.AR.ruler.app.interfaces.PermissionCallBack;
import com.camera.measurement.AR.ruler.app.utils.Prefrences;
import com.google.android.material.snackbar.Snackbar;

public class TermsActivity extends BaseActivity {
    private LinearLayout linear;
    private Button btn_accept;
    Prefrences prefrences;
    private ScrollView scrollView;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
          prefrences = new Prefrences(TermsActivity.this);
        setContentView(R.layout.activity_tems);
        reqNewInterstitial();
        CheckBox checkBox = findViewById(R.id.check);
        linear = findViewById(R.id.linear);
        btn_accept = findViewById(R.id.accept);
        btn_accept.setVisibility(View.GONE);
        scrollView = findViewById(R.id.scroll);


        checkBox.setOnCheckedChangeListener((compoundButton, b) -> {
            // Scrolling is posted 100 ms later so it runs after the button's visibility change
            // below and reaches the new bottom.
            scrollView.postDelayed(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN), 100);
            if (b) {
                btn_accept.setVisibility(View.VISIBLE);
                // Each tick sets a fresh click listener, replacing the previous one.
                btn_accept.setOnClickListener(view -> {
                    // firstTime is saved before the permission result, so even a refusal leaves
                    // the splash sending later launches to the main screen.
                    prefrences.setBoolean("firstTime",true);
                    checkPermission(new String[]{Manifest.permission.CAMERA}, new PermissionCallBack() {
                        @Override
                        public void grantedFullPermission() {
                            loadActivityWithAds(TermsActivity.this, new MainActivity());
                        }

                        @Override
                        public void notFullPermission() {
                            errorRequestPermission();
                        }
                    });

                });
            } else {
                Snackbar.make(linear, R.string.check_box_error, Snackbar.LENGTH_LONG).show();
                btn_accept.setVisibility(View.GONE);
            }
        });

    }

}
