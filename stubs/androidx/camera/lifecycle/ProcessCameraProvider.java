// Stand-in for CameraX (androidx.camera, served only by Google's Maven, not here); see androidx.camera.core.SimCamera.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.SimCamera;
import androidx.camera.core.UseCase;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

/** The process's access to the device's camera: binds use cases to it, one group at a time. */
public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private SimCamera camera;

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(INSTANCE);
    }

    public synchronized Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        // Unbinds earlier use cases first; CameraX keeps them bound. The owner is ignored.
        unbindAll();
        camera = new SimCamera(useCases);
        return camera;
    }

    public synchronized void unbindAll() {
        if (camera != null) camera.close();
        camera = null;
    }
}
