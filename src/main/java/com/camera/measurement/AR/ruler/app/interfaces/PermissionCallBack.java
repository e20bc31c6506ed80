/*
 * Callback with one outcome for full permission granted and one otherwise.
 */
package com.camera.measurement.AR.ruler.app.interfaces;

public interface PermissionCallBack {
    void grantedFullPermission();

    void notFullPermission();

}
