/*
 * Checks the terms screen under Robolectric. Ticking the box shows the accept button, and
 * unticking it hides the button and shows a snackbar. Accepting stores firstTime, then opens home
 * when the camera is granted or shows the permission toast when it is refused. Every test begins
 * with the box ticked by setUp.
 */
package com.camera.measurement.AR.ruler.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.camera.measurement.AR.ruler.app.R;
import com.camera.measurement.AR.ruler.app.utils.Prefrences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TermsActivityTest {
    private TermsActivity terms;
    private View accept;

    @Before
    public void setUp() {
        terms = Robolectric.setupActivity(TermsActivity.class);
        accept = terms.findViewById(R.id.accept);
        ((CheckBox) terms.findViewById(R.id.check)).setChecked(true);
    }

    @Test
    public void tickingShowsAcceptUntickingWarnsAndAcceptingOpensHome() {
        assertEquals(View.VISIBLE, accept.getVisibility());

        ((CheckBox) terms.findViewById(R.id.check)).setChecked(false);
        // Idles the main looper so that work posted by the untick, such as showing the snackbar,
        // has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, accept.getVisibility());
        // The text view belongs to the Material library's snackbar layout and is found by its id
        // among the screen's views.
        TextView snackbar = terms.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(terms.getString(R.string.check_box_error), snackbar.getText().toString());

        ((CheckBox) terms.findViewById(R.id.check)).setChecked(true);
        // With the camera already granted, accept opens home without waiting for a permission
        // answer.
        shadowOf(terms.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        accept.performClick();
        assertTrue(new Prefrences(terms).getBoolean("firstTime"));
        assertEquals(MainActivity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedCameraPermissionTellsTheUser() {
        // The camera is not granted here, yet firstTime is stored before any answer arrives.
        accept.performClick();
        assertTrue(new Prefrences(terms).getBoolean("firstTime"));

        int requestCode = shadowOf(terms).getLastRequestedPermission().requestCode;
        // Robolectric records the permission request as a started activity; it is read off here so
        // that the final null check sees only later starts.
        shadowOf(terms).getNextStartedActivity(); // the permission dialog
        // The refusal is given straight to onRequestPermissionsResult with the code of the request
        // just made, so the screen takes it as the answer to that request.
        terms.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(terms.getString(R.string.permission_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(terms).getNextStartedActivity());
    }
}
