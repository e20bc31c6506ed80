package com.google.ar.sceneform.ux;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.sceneform.ArSceneView;
import com.google.ar.sceneform.HitTestResult;

import java.util.List;

/**
 * Stand-in for Sceneform's AR fragment: it shows an ArSceneView, and a touch on the scene that no
 * node takes is a tap on the plane under it.
 */
public abstract class BaseArFragment extends Fragment {
    private final TransformationSystem transformationSystem = new TransformationSystem();
    private ArSceneView arSceneView;
    private OnTapArPlaneListener onTapArPlaneListener;

    public interface OnTapArPlaneListener {
        void onTapPlane(HitResult hitResult, Plane plane, MotionEvent motionEvent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the view is made here; Sceneform's fragment also creates, configures and resumes an
        // ARCore session, which this stub does not.
        arSceneView = new ArSceneView(inflater.getContext());
        arSceneView.getScene().setOnTouchListener(this::onSceneTouched);
        return arSceneView;
    }

    public ArSceneView getArSceneView() {
        return arSceneView;
    }

    public TransformationSystem getTransformationSystem() {
        return transformationSystem;
    }

    public void setOnTapArPlaneListener(OnTapArPlaneListener onTapArPlaneListener) {
        this.onTapArPlaneListener = onTapArPlaneListener;
    }

    private boolean onSceneTouched(HitTestResult hitTestResult, MotionEvent motionEvent) {
        List<HitResult> hits = arSceneView.getArFrame().hitTest(motionEvent);
        if (onTapArPlaneListener == null || hits.isEmpty()) {
            return false;
        }
        onTapArPlaneListener.onTapPlane(hits.get(0), hits.get(0).getTrackable(), motionEvent);
        return true;
    }
}
