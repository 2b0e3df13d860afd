// Stand-in for CameraX (androidx.camera, served only by Google's Maven, not here); see SimCamera.
package androidx.camera.core;

/** One analysis frame; the analyzer closes it to get the next. */
public interface ImageProxy {
    /**
     * CameraX's ImageProxy also has getPlanes() and getWidth().
     */
    void close();
    android.media.Image getImage();
    ImageInfo getImageInfo();
}
