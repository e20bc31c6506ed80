package com.camera.measurement.AR.ruler.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.camera.measurement.AR.ruler.app.R;
import com.camera.measurement.AR.ruler.app.interfaces.PermissionCallBack;

import adnetwork.NoAdNetwork;

/**
 * Shared by every screen: ads between screens, opening the next screen and permission requests.
 */
public class BaseActivity extends AppCompatActivity {
    private static final int PERMISSION_REQUEST_CODE = 101;
    private PermissionCallBack permissionCallBack;

    public void reqNewInterstitial() {
        NoAdNetwork.requestInterstitial(this);
    }

    public void bannerAD() {
        NoAdNetwork.requestBanner(this);
    }

    /**
     * Opens next's screen once the interstitial is closed, and closes the splash.
     */
    public void loadSplashAds(Activity from, Activity next) {
        NoAdNetwork.showInterstitial(from, () -> {
            from.startActivity(new Intent(from, next.getClass()));
            from.finish();
        });
    }

    /**
     * Opens next's screen once the interstitial is closed.
     */
    public void loadActivityWithAds(Activity from, Activity next) {
        NoAdNetwork.showInterstitial(from, () -> from.startActivity(new Intent(from, next.getClass())));
    }

    /**
     * Answers at once when every permission is granted, otherwise after the user's answer.
     */
    public void checkPermission(String[] permissions, PermissionCallBack permissionCallBack) {
        this.permissionCallBack = permissionCallBack;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
                return;
            }
        }
        permissionCallBack.grantedFullPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE || permissionCallBack == null) {
            return;
        }
        // A cancelled request answers with no results, which is no grant either.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            granted &= grantResult == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            permissionCallBack.grantedFullPermission();
        } else {
            permissionCallBack.notFullPermission();
        }
    }

    public void errorRequestPermission() {
        Toast.makeText(this, R.string.permission_error, Toast.LENGTH_LONG).show();
    }
}
