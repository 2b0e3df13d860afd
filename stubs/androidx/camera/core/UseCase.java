// Stand-in for CameraX (androidx.camera, served only by Google's Maven, not here); see SimCamera.
package androidx.camera.core;

/** A job bound to the camera: preview, capture or analysis. */
public abstract class UseCase {
    /** The camera this use case is bound to, or null. */
    volatile SimCamera camera;

    void bind(SimCamera camera) {
        this.camera = camera;
    }
}
