// Stand-in for CameraX (androidx.camera, served only by Google's Maven, not here); see SimCamera.
package androidx.camera.core;

import com.google.common.util.concurrent.ListenableFuture;

/** Settings the app changes while the camera runs. */
public interface CameraControl {
    ListenableFuture<Void> enableTorch(boolean torch);
    ListenableFuture<Integer> setExposureCompensationIndex(int index);
}
