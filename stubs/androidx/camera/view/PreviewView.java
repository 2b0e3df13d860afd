// Stand-in for CameraX (androidx.camera, served only by Google's Maven, not here); see androidx.camera.core.SimCamera.
package androidx.camera.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.camera.core.Preview;

/** The view that shows the camera's preview. */
public class PreviewView extends FrameLayout {

    /**
     * Only FIT_CENTER; CameraX also has FILL_CENTER, its default.
     */
    public enum ScaleType { FIT_CENTER }

    private final ImageView screen;

    public PreviewView(Context context) {
        super(context);
        screen = new ImageView(context);
        addView(screen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScaleType(ScaleType scaleType) {
        screen.setScaleType(ImageView.ScaleType.valueOf(scaleType.name()));
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return frame -> screen.post(() -> screen.setImageBitmap(frame));
    }
}
