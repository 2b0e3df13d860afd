// Stand-in for the app's OpenCV loader (the Android build loads OpenCV's native library itself): loads the
// native library of the served desktop OpenCV (org.openpnp) once.
package org.opencv;

public final class OpenCV {
    private OpenCV() {
    }

    /** Loads OpenCV's native library; later calls do nothing. */
    public static void initOpenCV() {
        nu.pattern.OpenCV.loadLocally();
    }
}
