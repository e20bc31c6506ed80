/*
 * Clicks the home screen's start button under Robolectric and checks that ScaleActivity is the
 * next screen started; NoAdNetwork runs the close callback at once, so the start is already
 * recorded.
 */
package com.camera.measurement.AR.ruler.app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.camera.measurement.AR.ruler.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startButtonOpensTheMeasuringScreen() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.start).performClick();
        assertEquals(ScaleActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
