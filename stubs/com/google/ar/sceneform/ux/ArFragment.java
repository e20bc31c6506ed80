package com.google.ar.sceneform.ux;

/**
 * Stand-in for Sceneform's ArFragment, the fragment that the measuring screen's layout names.
 */
public class ArFragment extends BaseArFragment {
}
