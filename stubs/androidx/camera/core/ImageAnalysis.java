// Stand-in for CameraX (androidx.camera, served only by Google's Maven, not here); see SimCamera.
package androidx.camera.core;

import android.util.Size;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Hands the camera's frames to an analyzer, one at a time: a frame is given only when the analyzer has closed
 * the one before (frames in between are dropped, so the analyzer always gets the latest).
 */
public class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    private static final long FRAME_MS = 33;

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private final Size resolution;
    private Executor executor;
    private Analyzer analyzer;
    private boolean frameOpen;

    private ImageAnalysis(Size resolution) {
        this.resolution = resolution;
    }

    public synchronized void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    @Override
    void bind(SimCamera camera) {
        super.bind(camera);
        SimCamera.Frames frames = camera.frames(resolution);
        camera.sensor.scheduleWithFixedDelay(() -> deliver(frames), 0, FRAME_MS, TimeUnit.MILLISECONDS);
    }

    private synchronized void deliver(SimCamera.Frames frames) {
        if (analyzer == null || frameOpen) return;
        frameOpen = true;
        Analyzer a = analyzer;
        ImageProxy frame = frames.next(() -> {
            synchronized (this) {
                frameOpen = false;
            }
        });
        executor.execute(() -> a.analyze(frame));
    }

    public static final class Builder {
        private Size resolution = new Size(640, 480);

        public Builder setTargetResolution(Size resolution) {
            this.resolution = resolution;
            return this;
        }

        /**
         * The strategy is ignored: frames are always dropped while one is open, unlike CameraX's
         * STRATEGY_BLOCK_PRODUCER.
         */
        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis(resolution);
        }
    }
}
