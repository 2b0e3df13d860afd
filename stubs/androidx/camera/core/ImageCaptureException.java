// Stand-in for CameraX (androidx.camera, served only by Google's Maven, not here); see SimCamera.
package androidx.camera.core;

/** Why a picture could not be taken or saved. */
public class ImageCaptureException extends Exception {
    /**
     * Has no error code, unlike CameraX's getImageCaptureError().
     */
    public ImageCaptureException(String message, Throwable cause) {
        super(message, cause);
    }
}
