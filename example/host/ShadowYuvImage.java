/*
 * Replaces YuvImage.compressToJpeg under Robolectric. An NV21 image is wrapped in an OpenCV Mat,
 * converted to BGR, cropped to the rectangle, JPEG-encoded at the given quality and written to the
 * stream.
 */
package host;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.opencv.OpenCV;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.MatOfInt;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Stand-in for the platform's native YUV-to-JPEG encoder, which Robolectric lacks (YuvImage.compressToJpeg writes
 * nothing there): encodes NV21 images with the served OpenCV. Registered in robolectric.properties.
 */
@Implements(YuvImage.class)
public class ShadowYuvImage {
    @RealObject
    private YuvImage real;

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        // Any other format returns false and writes nothing.
        if (real.getYuvFormat() != ImageFormat.NV21) return false;
        OpenCV.initOpenCV();
        int w = real.getWidth(), h = real.getHeight();
        // NV21 holds a full-size Y plane followed by interleaved VU at half height, so h*3/2 rows
        // of w bytes; 640x480 gives 720 rows, or 460800 bytes.
        Mat nv21 = new Mat(h * 3 / 2, w, CvType.CV_8UC1);
        // copyOf trims extra bytes, or pads a short buffer with zeros, to exactly that size.
        nv21.put(0, 0, Arrays.copyOf(real.getYuvData(), w * h * 3 / 2));
        Mat bgr = new Mat();
        Imgproc.cvtColor(nv21, bgr, Imgproc.COLOR_YUV2BGR_NV21);
        MatOfByte jpeg = new MatOfByte();
        // submat takes rows then columns, so the crop is top..bottom by left..right; the rectangle
        // must lie inside the image.
        Imgcodecs.imencode(".jpg", bgr.submat(rectangle.top, rectangle.bottom, rectangle.left, rectangle.right),
                jpeg, new MatOfInt(Imgcodecs.IMWRITE_JPEG_QUALITY, quality));
        nv21.release();
        bgr.release();
        try {
            stream.write(jpeg.toArray());
            return true;
        } catch (IOException e) {
            // A failed write reports false; the encoded bytes are freed either way in finally.
            return false;
        } finally {
            jpeg.release();
        }
    }
}
