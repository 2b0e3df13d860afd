// Stand-in for CameraX (androidx.camera, served only by Google's Maven, not here): the device's back camera.
// It films the picture the caller of the run puts in front of it, the image file named by the system property
// sim.camera.picture: the preview shows it, image analysis gets it as YUV_420_888 frames from a sensor held
// sideways (as in a phone: an upright picture comes with 90 degrees to turn), and a capture saves it.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.media.Image;
import android.util.Range;
import android.util.Size;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import org.opencv.OpenCV;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class SimCamera implements Camera, CameraInfo, CameraControl, ExposureState {
    /** The system property naming the picture in front of the camera. */
    public static final String PICTURE = "sim.camera.picture";
    private static final Range<Integer> EXPOSURE_RANGE = new Range<>(-12, 12);

    /** The camera's own thread: frames and captures. */
    final ScheduledExecutorService sensor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "sim-camera");
        t.setDaemon(true);
        return t;
    });
    private final File picture;
    private final Mat scene;
    private final UseCase[] useCases;
    private volatile boolean torch;
    private volatile int exposureIndex;

    /** Opens the camera on the picture given and binds the use cases; throws when there is none. */
    public SimCamera(UseCase... useCases) {
        String path = System.getProperty(PICTURE);
        OpenCV.initOpenCV();
        scene = path == null ? new Mat() : Imgcodecs.imread(path);
        if (scene.empty()) {
            sensor.shutdown();
            throw new IllegalArgumentException("No available camera can be found (" + PICTURE + ": " + path + ")");
        }
        picture = new File(path);
        this.useCases = useCases;
        for (UseCase useCase : useCases) useCase.bind(this);
    }

    /** Stops the camera and unbinds its use cases. */
    public void close() {
        sensor.shutdownNow();
        for (UseCase useCase : useCases) useCase.camera = null;
        scene.release();
    }

    Bitmap preview() {
        try {
            byte[] data = Files.readAllBytes(picture.toPath());
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void save(File file) throws IOException {
        Files.copy(picture.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** The frames a sensor of the given size gives of the picture. */
    Frames frames(Size size) {
        boolean upright = scene.rows() > scene.cols();
        Mat sideways = new Mat();
        if (upright) Core.rotate(scene, sideways, Core.ROTATE_90_COUNTERCLOCKWISE);
        else scene.copyTo(sideways);
        // Frames take the target size exactly; CameraX picks a supported size near it.
        Imgproc.resize(sideways, sideways, new org.opencv.core.Size(size.getWidth(), size.getHeight()));
        Mat i420 = new Mat();
        Imgproc.cvtColor(sideways, i420, Imgproc.COLOR_BGR2YUV_I420);
        byte[] yuv = new byte[(int) i420.total()];
        i420.get(0, 0, yuv);
        sideways.release();
        i420.release();
        return new Frames(size.getWidth(), size.getHeight(), upright ? 90 : 0, yuv);
    }

    /** One sensor's frames: Y, then the chroma interleaved V,U with pixel stride 2, as phone cameras give them. */
    static final class Frames {
        final int width, height, rotation;
        final byte[] y, vu;

        Frames(int width, int height, int rotation, byte[] i420) {
            this.width = width;
            this.height = height;
            this.rotation = rotation;
            int n = width * height, q = n / 4;
            y = java.util.Arrays.copyOf(i420, n);
            vu = new byte[2 * q];
            for (int i = 0; i < q; i++) {
                vu[2 * i] = i420[n + q + i];
                vu[2 * i + 1] = i420[n + i];
            }
        }

        ImageProxy next(Runnable onClose) {
            long timestamp = System.nanoTime();
            Image.Plane[] planes = {
                    plane(ByteBuffer.wrap(y), width, 1),
                    plane(ByteBuffer.wrap(vu, 1, vu.length - 1).slice(), width, 2),
                    plane(ByteBuffer.wrap(vu, 0, vu.length - 1).slice(), width, 2)};
            Image image = new Image() {
                @Override public int getFormat() { return ImageFormat.YUV_420_888; }
                @Override public int getWidth() { return width; }
                @Override public int getHeight() { return height; }
                @Override public long getTimestamp() { return timestamp; }
                @Override public int getTransform() { return 0; }
                @Override public int getScalingMode() { return 0; }
                @Override public Plane[] getPlanes() { return planes; }
                @Override public void close() { }
            };
            return new ImageProxy() {
                @Override public void close() { onClose.run(); }
                @Override public Image getImage() { return image; }
                @Override public ImageInfo getImageInfo() { return () -> rotation; }
            };
        }

        private static Image.Plane plane(ByteBuffer buffer, int rowStride, int pixelStride) {
            return new Image.Plane() {
                @Override public int getRowStride() { return rowStride; }
                @Override public int getPixelStride() { return pixelStride; }
                @Override public ByteBuffer getBuffer() { return buffer; }
            };
        }
    }

    @Override public CameraInfo getCameraInfo() { return this; }
    @Override public CameraControl getCameraControl() { return this; }
    /**
     * Always true here; CameraX reports whether the device has a flash.
     */
    @Override public boolean hasFlashUnit() { return true; }
    @Override public ExposureState getExposureState() { return this; }
    @Override public boolean isExposureCompensationSupported() { return true; }
    /**
     * A fixed range; CameraX gives the device's own.
     */
    @Override public Range<Integer> getExposureCompensationRange() { return EXPOSURE_RANGE; }

    @Override
    public ListenableFuture<Void> enableTorch(boolean torch) {
        // Only recorded: no frame or capture changes, unlike on a camera with a torch.
        this.torch = torch;
        return Futures.immediateFuture(null);
    }

    @Override
    public ListenableFuture<Integer> setExposureCompensationIndex(int index) {
        if (!EXPOSURE_RANGE.contains(index)) {
            return Futures.immediateFailedFuture(new IllegalArgumentException("Exposure index out of range: " + index));
        }
        // Only recorded: frames keep their brightness, unlike CameraX, which shifts the exposure
        // by this index.
        exposureIndex = index;
        return Futures.immediateFuture(index);
    }
}
