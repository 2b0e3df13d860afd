// Stand-in for CameraX (androidx.camera, served only by Google's Maven, not here); see SimCamera.
package androidx.camera.core;

/** What the camera offers. */
public interface CameraInfo {
    boolean hasFlashUnit();
    ExposureState getExposureState();
}
