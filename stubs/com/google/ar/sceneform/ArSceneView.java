package com.google.ar.sceneform;

import android.content.Context;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.View;

import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.sceneform.math.Vector3;

/**
 * Stand-in for Sceneform's ArSceneView: a plain view that draws nothing. While resumed it runs a
 * frame on the display's frames, FRAME_MILLIS apart, taking the session's current Frame and moving
 * every AnchorNode to its anchor; a touch is passed to the scene at the floor point under it.
 */
public class ArSceneView extends View implements Choreographer.FrameCallback {
    /**
     * Never 0: a frame that asks for the next one at once would never let the looper idle.
     */
    private static final long FRAME_MILLIS = 16;
    private final Scene scene = new Scene();
    private Session session;
    private Frame arFrame;
    private boolean resumed;

    public ArSceneView(Context context) {
        super(context);
    }

    public Scene getScene() {
        return scene;
    }

    public void setupSession(Session session) {
        this.session = session;
    }

    public Session getSession() {
        return session;
    }

    /**
     * The frame of the last display frame; null before the first one.
     */
    public Frame getArFrame() {
        return arFrame;
    }

    public void resume() throws CameraNotAvailableException {
        if (!resumed) {
            resumed = true;
            Choreographer.getInstance().postFrameCallbackDelayed(this, FRAME_MILLIS);
        }
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (resumed) {
            arFrame = session.update();
            scene.onFrame();
            Choreographer.getInstance().postFrameCallbackDelayed(this, FRAME_MILLIS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        resumed = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP && arFrame != null) {
            for (HitResult hit : arFrame.hitTest(motionEvent)) {
                Pose pose = hit.getHitPose();
                scene.dispatchTouch(new Vector3(pose.tx(), pose.ty(), pose.tz()), motionEvent);
            }
        }
        return true;
    }
}
