// Stand-in for CameraX (androidx.camera, served only by Google's Maven, not here); see SimCamera.
package androidx.camera.core;

/** The camera a use case group is bound to. */
public interface Camera {
    CameraInfo getCameraInfo();
    CameraControl getCameraControl();
}
