// Stand-in for CameraX (androidx.camera, served only by Google's Maven, not here); see SimCamera.
package androidx.camera.core;

import android.util.Range;

/** The camera's exposure compensation. */
public interface ExposureState {
    boolean isExposureCompensationSupported();
    Range<Integer> getExposureCompensationRange();
}
