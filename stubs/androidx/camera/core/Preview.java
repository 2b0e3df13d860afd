// Stand-in for CameraX (androidx.camera, served only by Google's Maven, not here); see SimCamera.
package androidx.camera.core;

import android.graphics.Bitmap;

/** The live picture, handed to the screen's surface provider while bound. */
public class Preview extends UseCase {

    /** Where the preview goes (PreviewView's). */
    public interface SurfaceProvider {
        /**
         * Gets one still bitmap, unlike CameraX's onSurfaceRequested stream.
         */
        void show(Bitmap frame);
    }

    private SurfaceProvider surfaceProvider;

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
        if (camera != null && surfaceProvider != null) surfaceProvider.show(camera.preview());
    }

    @Override
    void bind(SimCamera camera) {
        super.bind(camera);
        if (surfaceProvider != null) surfaceProvider.show(camera.preview());
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
