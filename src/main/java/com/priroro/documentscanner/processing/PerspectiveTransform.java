package com.priroro.documentscanner.processing;

import android.util.Log;

import com.priroro.documentscanner.core.DocumentDetector;

import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * Handles perspective transformation (warping) for cropping documents
 * from the captured image.
 */
public class PerspectiveTransform {

    private static final String TAG = "PerspectiveTransform";

    /**
     * Apply perspective transform to extract the document from the image.
     *
     * @param source The captured image mat
     * @param contour The detected document contour (4 corners)
     * @return The cropped, straightened document mat, or null on error
     */
    public static Mat transform(Mat source, MatOfPoint contour) {
        // Exactly four points are required, since the warp maps four corners onto four rectangle
        // corners.
        if (source == null || source.empty() || contour == null || contour.rows() != 4) {
            Log.e(TAG, "Invalid input for perspective transform");
            return null;
        }

        try {
            // Get ordered corners
            Point[] corners = DocumentDetector.getOrderedCorners(contour);
            if (corners == null) {
                Log.e(TAG, "Failed to order corners");
                return null;
            }

            // Relies on getOrderedCorners returning corners as top-left, top-right, bottom-right,
            // bottom-left, matching the order of dstPoints below.
            Point tl = corners[0], tr = corners[1], br = corners[2], bl = corners[3];

            // Calculate output dimensions based on the document's aspect ratio
            double widthTop = distance(tl, tr);
            double widthBottom = distance(bl, br);
            // The longer of the two opposite edges is used, so a side foreshortened by perspective
            // does not shrink the output.
            double maxWidth = Math.max(widthTop, widthBottom);

            double heightLeft = distance(tl, bl);
            double heightRight = distance(tr, br);
            double maxHeight = Math.max(heightLeft, heightRight);

            // Ensure reasonable output size
            maxWidth = Math.max(maxWidth, 100);
            maxHeight = Math.max(maxHeight, 100);

            // Source points (detected corners)
            MatOfPoint2f srcPoints = new MatOfPoint2f(
                    tl, tr, br, bl
            );

            // Destination points (rectangle)
            MatOfPoint2f dstPoints = new MatOfPoint2f(
                    new Point(0, 0),                    // top-left
                    new Point(maxWidth - 1, 0),         // top-right
                    new Point(maxWidth - 1, maxHeight - 1), // bottom-right
                    new Point(0, maxHeight - 1)         // bottom-left
            );

            // Get perspective transform matrix
            Mat transformMatrix = Imgproc.getPerspectiveTransform(srcPoints, dstPoints);

            // Apply transform
            Mat warped = new Mat();
            Imgproc.warpPerspective(source, warped, transformMatrix, 
                    new Size(maxWidth, maxHeight));

            // Cleanup
            srcPoints.release();
            dstPoints.release();
            transformMatrix.release();

            return warped;

        } catch (Exception e) {
            Log.e(TAG, "Error applying perspective transform", e);
            return null;
        }
    }

    /**
     * Apply perspective transform with a maximum size constraint.
     *
     * @param source The captured image mat
     * @param contour The detected document contour
     * @param maxWidth Maximum width (preserves aspect ratio)
     * @param maxHeight Maximum height (preserves aspect ratio)
     * @return The cropped, straightened document mat
     */
    public static Mat transformAndResize(Mat source, MatOfPoint contour, int maxWidth, int maxHeight) {
        Mat result = transform(source, contour);
        if (result == null) return null;

        // Check if resize is needed
        if (result.cols() <= maxWidth && result.rows() <= maxHeight) {
            return result;
        }

        // Calculate new size preserving aspect ratio
        double scale = Math.min((double) maxWidth / result.cols(), (double) maxHeight / result.rows());
        int newWidth = (int) (result.cols() * scale);
        int newHeight = (int) (result.rows() * scale);

        Mat resized = new Mat();
        // INTER_AREA suits downscaling, avoiding the aliasing that linear interpolation shows
        // there.
        Imgproc.resize(result, resized, new Size(newWidth, newHeight), 0, 0, Imgproc.INTER_AREA);
        result.release();

        return resized;
    }

    /**
     * Calculate distance between two points
     */
    private static double distance(Point p1, Point p2) {
        double dx = p1.x - p2.x;
        double dy = p1.y - p2.y;
        return Math.sqrt(dx * dx + dy * dy);
    }
    
    // ==================== Deprecated methods (delegate to EnhancementProcessor) ====================
    
    /**
     * @deprecated Use {@link EnhancementProcessor#applyBlackWhite(Mat)} instead
     */
    @Deprecated
    public static Mat enhanceForOCR(Mat source) {
        // Unlike the other wrappers, this one returns null for null or empty input instead of
        // passing it on.
        if (source == null || source.empty()) {
            return null;
        }
        return EnhancementProcessor.applyBlackWhite(source);
    }

    /**
     * @deprecated Use {@link EnhancementProcessor#applyAutoEnhance(Mat)} instead
     */
    @Deprecated
    public static Mat applyAutoEnhance(Mat source) {
        return EnhancementProcessor.applyAutoEnhance(source);
    }

    /**
     * @deprecated Use {@link EnhancementProcessor#applyBlackWhite(Mat)} instead
     */
    @Deprecated
    public static Mat applyBlackWhite(Mat source) {
        return EnhancementProcessor.applyBlackWhite(source);
    }

    /**
     * @deprecated Use {@link EnhancementProcessor#applyDeskew(Mat)} instead
     */
    @Deprecated
    public static Mat applyDeskew(Mat source) {
        return EnhancementProcessor.applyDeskew(source);
    }

    /**
     * @deprecated Use {@link EnhancementProcessor#applySharpen(Mat)} instead
     */
    @Deprecated
    public static Mat applySharpen(Mat source) {
        return EnhancementProcessor.applySharpen(source);
    }
}
