package com.priroro.documentscanner.processing;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfInt;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.CLAHE;
import org.opencv.imgproc.Imgproc;

/**
 * Handles enhancement operations for captured images.
 * 
 * All operations work on an internal "original" Mat. Operations use
 * copyTo() to ensure the original is never modified.
 */
public class EnhancementProcessor {

    private static final String TAG = "EnhancementProcessor";
    private final ExecutorService executor;
    
    // Reference to the original mat - set once, never modified
    private Mat originalMat;
    private final Object matLock = new Object();

    /**
     * Enhancement modes available
     */
    public enum Mode {
        NONE,           // No enhancement
        AUTO,           // Contrast enhancement (CLAHE) plus light sharpening
        BLACK_WHITE,    // High contrast black/white (good for documents)
        SHARPEN         // Sharpen the image
    }

    /**
     * Result of enhancement operation
     */
    public static class EnhancementResult {
        public final boolean success;
        public final Bitmap bitmap;
        public final int width;
        public final int height;
        public final String error;

        private EnhancementResult(Bitmap bitmap, int width, int height) {
            this.success = true;
            this.bitmap = bitmap;
            this.width = width;
            this.height = height;
            this.error = null;
        }

        private EnhancementResult(String error) {
            this.success = false;
            this.bitmap = null;
            this.width = 0;
            this.height = 0;
            this.error = error;
        }

        public static EnhancementResult success(Bitmap bitmap, int width, int height) {
            return new EnhancementResult(bitmap, width, height);
        }

        public static EnhancementResult failure(String error) {
            return new EnhancementResult(error);
        }
    }

    public interface EnhancementCallback {
        void onEnhancementComplete(EnhancementResult result);
    }

    public EnhancementProcessor(ExecutorService executor) {
        this.executor = executor;
    }

    /**
     * Set the original mat that all enhancements will be based on.
     * The mat is copied internally so changes to the input won't affect the original.
     */
    public void setOriginal(Mat mat) {
        // Copies rather than keeps the caller's Mat, so the caller may release or reuse its own
        // Mat afterwards. The previous original is released first to free its native memory.
        synchronized (matLock) {
            if (originalMat != null) {
                originalMat.release();
            }
            originalMat = new Mat();
            mat.copyTo(originalMat);
        }
    }

    /**
     * Check if original is set
     */
    public boolean hasOriginal() {
        synchronized (matLock) {
            return originalMat != null && !originalMat.empty();
        }
    }

    /**
     * Release the original mat
     */
    public void release() {
        synchronized (matLock) {
            if (originalMat != null) {
                originalMat.release();
                originalMat = null;
            }
        }
    }

    /**
     * Apply enhancement based on mode. All operations are performed on a 
     * fresh copy of the original, so you can call this multiple times
     * with different modes and always get a clean result.
     * 
     * @param mode Enhancement mode
     * @param applyDeskew Whether to also deskew the image
     * @param outputFile File to save the result, or null to skip saving
     * @param quality JPEG quality (0-100)
     * @param callback Result callback
     */
    public void applyAsync(Mode mode, boolean applyDeskew, File outputFile, 
                           int quality, EnhancementCallback callback) {
        // Runs apply on the executor and invokes the callback on that executor's thread, not the
        // caller's; callers that touch UI must post back themselves.
        executor.execute(() -> {
            EnhancementResult result = apply(mode, applyDeskew, outputFile, quality);
            callback.onEnhancementComplete(result);
        });
    }

    /**
     * Apply enhancement synchronously.
     * Always starts from a fresh copy of the original.
     */
    public EnhancementResult apply(Mode mode, boolean applyDeskew, File outputFile, int quality) {
        Mat workingMat = null;
        Mat deskewed = null;
        Mat enhanced = null;
        Mat final_mat = null;

        // Get a fresh copy of the original
        synchronized (matLock) {
            if (originalMat == null || originalMat.empty()) {
                return EnhancementResult.failure("No original image set");
            }
            workingMat = new Mat();
            originalMat.copyTo(workingMat);
        }
        
        try {
            // Step 1: Apply deskew if requested
            if (applyDeskew) {
                // applyDeskew always returns a new Mat (a copy when no rotation is needed), so the
                // old working Mat can be released unconditionally.
                deskewed = applyDeskew(workingMat);
                workingMat.release();
                workingMat = deskewed;
                deskewed = null;
            }

            // Step 2: Apply enhancement mode
            switch (mode) {
                case AUTO:
                    enhanced = applyAutoEnhance(workingMat);
                    break;
                case BLACK_WHITE:
                    enhanced = applyBlackWhite(workingMat);
                    break;
                case SHARPEN:
                    enhanced = applySharpen(workingMat);
                    break;
                case NONE:
                default:
                    enhanced = new Mat();
                    workingMat.copyTo(enhanced);
                    break;
            }
            // Every branch above produced a separate Mat, so the working copy is no longer needed
            // before saving and conversion.
            workingMat.release();
            workingMat = null;

            // Step 3: Save to file
            if (outputFile != null) {
                // quality is passed through unchecked; the JPEG encoder expects 0-100. The file is
                // written from the BGR Mat, since imwrite expects BGR channel order.
                MatOfInt params = new MatOfInt(Imgcodecs.IMWRITE_JPEG_QUALITY, quality);
                boolean saved = Imgcodecs.imwrite(outputFile.getAbsolutePath(), enhanced, params);
                params.release();
                
                // On a failed write no bitmap is produced, even though the enhancement itself
                // succeeded.
                if (!saved) {
                    enhanced.release();
                    return EnhancementResult.failure("Failed to save enhanced image");
                }
            }

            // Step 4: Convert to bitmap
            final_mat = new Mat();
            // Mats here are in OpenCV's BGR order while Android bitmaps are RGB; without this swap
            // red and blue would be exchanged in the preview.
            Imgproc.cvtColor(enhanced, final_mat, Imgproc.COLOR_BGR2RGB);
            Bitmap bitmap = Bitmap.createBitmap(final_mat.cols(), final_mat.rows(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(final_mat, bitmap);
            
            // Width and height are read before enhanced is released below.
            int width = enhanced.cols();
            int height = enhanced.rows();
            
            final_mat.release();
            enhanced.release();
            
            return EnhancementResult.success(bitmap, width, height);

        } catch (Exception e) {
            Log.e(TAG, "Error applying enhancement", e);
            
            // Clean up any allocated Mats
            if (workingMat != null) workingMat.release();
            if (deskewed != null) deskewed.release();
            if (enhanced != null) enhanced.release();
            
            return EnhancementResult.failure("Enhancement failed: " + e.getMessage());
        }
    }

    // ==================== Enhancement Operations ====================
    // All operations create a NEW output Mat to avoid modifying input

    /**
     * Auto-enhance using CLAHE on the lightness channel, followed by light sharpening
     */
    public static Mat applyAutoEnhance(Mat input) {
        Mat lab = new Mat();
        Imgproc.cvtColor(input, lab, Imgproc.COLOR_BGR2Lab);

        List<Mat> channels = new ArrayList<>();
        Core.split(lab, channels);

        // Clip limit 2.0 on an 8x8 tile grid. Only channel 0 (L, lightness) is equalised, so
        // contrast rises without shifting colours in a and b.
        CLAHE clahe = Imgproc.createCLAHE(2.0, new Size(8, 8));
        clahe.apply(channels.get(0), channels.get(0));

        Core.merge(channels, lab);
        
        // Create output mat
        Mat output = new Mat();
        Imgproc.cvtColor(lab, output, Imgproc.COLOR_Lab2BGR);
        
        // Release intermediates
        for (Mat ch : channels) {
            ch.release();
        }
        lab.release();

        // Sharpen
        Mat blurred = new Mat();
        // Unsharp mask: output = 1.3 * image - 0.3 * blur. The weights sum to 1.0, so flat areas
        // keep their brightness and only edges are amplified. Sigma 2.0 with size (0,0) lets
        // OpenCV derive the kernel size.
        Imgproc.GaussianBlur(output, blurred, new Size(0, 0), 2.0);
        Core.addWeighted(output, 1.3, blurred, -0.3, 0, output);
        blurred.release();

        return output;
    }

    /**
     * Convert to high-contrast black and white (good for documents/text)
     */
    public static Mat applyBlackWhite(Mat input) {
        // Convert to grayscale
        Mat gray = new Mat();
        Imgproc.cvtColor(input, gray, Imgproc.COLOR_BGR2GRAY);
        
        // Apply adaptive threshold
        Mat binary = new Mat();
        // Each pixel is compared with a Gaussian-weighted mean of its 15x15 neighbourhood minus
        // 10. This keeps text legible under uneven lighting where a single global threshold would
        // fail. Block size must be odd.
        Imgproc.adaptiveThreshold(gray, binary, 255, 
                Imgproc.ADAPTIVE_THRESH_GAUSSIAN_C, 
                Imgproc.THRESH_BINARY, 15, 10);
        gray.release();
        
        // Convert back to BGR
        Mat output = new Mat();
        // Converted back to three channels so callers and the BGR2RGB conversion in apply see the
        // same layout as in the other modes.
        Imgproc.cvtColor(binary, output, Imgproc.COLOR_GRAY2BGR);
        binary.release();
        
        return output;
    }

    /**
     * Apply sharpening filter
     */
    public static Mat applySharpen(Mat input) {
        Mat blurred = new Mat();
        Imgproc.GaussianBlur(input, blurred, new Size(0, 0), 3.0);
        
        // Strong sharpening
        Mat output = new Mat();
        // Stronger unsharp mask than auto mode: 1.5 * image - 0.5 * blur with sigma 3.0. The
        // weights still sum to 1.0.
        Core.addWeighted(input, 1.5, blurred, -0.5, 0, output);
        blurred.release();
        
        return output;
    }

    /**
     * Deskew image by detecting dominant line angle using Hough transform
     */
    public static Mat applyDeskew(Mat input) {
        // Convert to grayscale
        Mat gray = new Mat();
        Imgproc.cvtColor(input, gray, Imgproc.COLOR_BGR2GRAY);
        
        // Edge detection
        Mat edges = new Mat();
        Imgproc.Canny(gray, edges, 50, 150);
        gray.release();
        
        // Detect lines
        Mat lines = new Mat();
        // Resolution is 1 px and 1 degree. A segment needs at least 100 votes and 100 px of
        // length, and gaps up to 10 px are bridged.
        Imgproc.HoughLinesP(edges, lines, 1, Math.PI / 180, 100, 100, 10);
        edges.release();
        
        if (lines.rows() == 0) {
            // No lines detected, return copy of original
            lines.release();
            Mat output = new Mat();
            input.copyTo(output);
            return output;
        }
        
        // Collect angles of near-horizontal lines
        List<Double> angles = new ArrayList<>();
        for (int i = 0; i < lines.rows(); i++) {
            double[] line = lines.get(i, 0);
            double x1 = line[0], y1 = line[1];
            double x2 = line[2], y2 = line[3];
            // Angle is in degrees within [-180, 180]. Image y grows downward, so a positive angle
            // means the right end sits lower.
            double angle = Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
            
            // Only consider near-horizontal lines (within 45 degrees)
            if (Math.abs(angle) <= 45) {
                angles.add(angle);
            }
        }
        lines.release();
        
        if (angles.isEmpty()) {
            Mat output = new Mat();
            input.copyTo(output);
            return output;
        }
        
        // Use the median angle
        double[] anglesArray = angles.stream().mapToDouble(Double::doubleValue).sorted().toArray();
        // The upper median is taken for even counts. The median resists a few stray segments that
        // a mean would follow, e.g. sorted {-1, 0.5, 0.6, 40} gives 0.6.
        double medianAngle = anglesArray[anglesArray.length / 2];
        
        // Only rotate if angle is significant (at least 0.3 degrees)
        if (Math.abs(medianAngle) < 0.3) {
            Mat output = new Mat();
            input.copyTo(output);
            return output;
        }
        
        // Rotate by the angle to correct skew
        Point center = new Point(input.cols() / 2.0, input.rows() / 2.0);
        // Rotating by the measured angle about the centre levels the lines. The canvas keeps the
        // input size, so corners may be cropped, and exposed areas are filled white.
        Mat rotationMatrix = Imgproc.getRotationMatrix2D(center, medianAngle, 1.0);
        
        Mat rotated = new Mat();
        Imgproc.warpAffine(input, rotated, rotationMatrix, 
                new Size(input.cols(), input.rows()),
                Imgproc.INTER_LINEAR, Core.BORDER_CONSTANT, new Scalar(255, 255, 255));
        rotationMatrix.release();
        
        return rotated;
    }
}
