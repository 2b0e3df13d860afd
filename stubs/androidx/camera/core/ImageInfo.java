// Stand-in for CameraX (androidx.camera, served only by Google's Maven, not here); see SimCamera.
package androidx.camera.core;

/** Facts of one image. */
public interface ImageInfo {
    int getRotationDegrees();
}
