package com.google.ar.core.exceptions;

/**
 * Stand-in for ARCore's exception when the camera cannot be opened.
 */
public class CameraNotAvailableException extends Exception {
}
