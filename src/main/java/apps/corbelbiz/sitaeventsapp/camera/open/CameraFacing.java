/*
 * Lists the two directions a camera can face: back and front.
 */
package apps.corbelbiz.sitaeventsapp.camera.open;

public enum CameraFacing {

    BACK,
    FRONT

}
