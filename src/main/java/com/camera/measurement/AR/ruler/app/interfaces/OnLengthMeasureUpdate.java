/*
 * Lets measurement models reach the host's AR scene, session and frame, and report taps on their
 * nodes.
 */
package com.camera.measurement.AR.ruler.app.interfaces;

import com.camera.measurement.AR.ruler.app.models.HeightModel;
import com.google.ar.core.Frame;
import com.google.ar.core.Session;
import com.google.ar.sceneform.Scene;

public interface OnLengthMeasureUpdate {

    Scene getParentScene();

    Session getSession();

    Frame getFrame();

    /**
     * Angle points pass 4 here on every touch; the result is ignored.
     */
    boolean onNodeClick(int modelNo);

    void onHeightNodeClick(HeightModel heightModel);

}
