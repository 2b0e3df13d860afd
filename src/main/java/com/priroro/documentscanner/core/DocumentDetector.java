package com.priroro.documentscanner.core;

import static com.priroro.documentscanner.core.ScannerConstants.APPROX_EPSILON;
import static com.priroro.documentscanner.core.ScannerConstants.CANNY_THRESHOLD_HIGH;
import static com.priroro.documentscanner.core.ScannerConstants.CANNY_THRESHOLD_LOW;
import static com.priroro.documentscanner.core.ScannerConstants.DILATE_KERNEL_SIZE;
import static com.priroro.documentscanner.core.ScannerConstants.GAUSSIAN_BLUR_SIZE;
import static com.priroro.documentscanner.core.ScannerConstants.MAX_AREA_RATIO;
import static com.priroro.documentscanner.core.ScannerConstants.MIN_AREA_RATIO;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * Detects document edges in images using OpenCV
 */
public class DocumentDetector {

    private static final String TAG = "DocumentDetector";

    /**
     * Detect document in the given image (calls detectAllDocuments internally)
     * Returns the best (largest) detected document contour
     */
    public MatOfPoint detectDocument(Mat image) {
        // Only the first entry is kept. The others are released here because the caller never sees
        // them.
        List<MatOfPoint> documents = detectAllDocuments(image);
        if (!documents.isEmpty()) {
            // Return the first (largest) document
            MatOfPoint largest = documents.get(0);
            // Release remaining documents
            for (int i = 1; i < documents.size(); i++) {
                documents.get(i).release();
            }
            documents.clear();
            return largest;
        }
        return null;
    }

    /**
     * Detect ALL documents in the given image
     * Returns a list of document contours ordered by area (largest first)
     */
    public List<MatOfPoint> detectAllDocuments(Mat image) {
        List<MatOfPoint> detectedDocuments = new ArrayList<>();
        // Null or empty input yields an empty list, never null.
        if (image == null || image.empty()) {
            return detectedDocuments;
        }

        Mat gray = null;
        Mat edges = null;
        Mat hierarchy = null;
        List<MatOfPoint> contours = new ArrayList<>();
        Mat structuringElement = null;

        try {
            // Convert to grayscale
            gray = new Mat();
            // Assumes a 3-channel BGR input. Other channel counts throw, which the catch turns
            // into an empty result.
            Imgproc.cvtColor(image, gray, Imgproc.COLOR_BGR2GRAY);

            // Apply Gaussian blur to reduce noise
            Imgproc.GaussianBlur(gray, gray, new Size(GAUSSIAN_BLUR_SIZE, GAUSSIAN_BLUR_SIZE), 0);

            // Apply Canny edge detection
            edges = new Mat();
            Imgproc.Canny(gray, edges, CANNY_THRESHOLD_LOW, CANNY_THRESHOLD_HIGH);

            // Dilate edges to connect nearby edges
            structuringElement = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(DILATE_KERNEL_SIZE, DILATE_KERNEL_SIZE));
            // Closes small gaps in Canny edges so a document border forms one closed contour that
            // findContours can follow.
            Imgproc.dilate(edges, edges, structuringElement);

            // Find contours
            hierarchy = new Mat();
            // RETR_EXTERNAL keeps only outer contours, so a page nested inside another rectangle
            // is not reported.
            Imgproc.findContours(edges, contours, hierarchy, Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_SIMPLE);

            // Find ALL quadrilaterals that could be documents
            double imageArea = image.rows() * image.cols();
            double minArea = imageArea * MIN_AREA_RATIO;
            double maxArea = imageArea * MAX_AREA_RATIO;

            for (MatOfPoint contour : contours) {
                double area = Imgproc.contourArea(contour);

                // Skip if too small or too large
                if (area < minArea || area > maxArea) {
                    continue;
                }

                // Approximate the contour to reduce points
                MatOfPoint2f contour2f = new MatOfPoint2f(contour.toArray());
                double peri = Imgproc.arcLength(contour2f, true);
                MatOfPoint2f approx = new MatOfPoint2f();
                // Tolerance scales with the perimeter, e.g. a perimeter of 1000 px allows a 20 px
                // deviation.
                Imgproc.approxPolyDP(contour2f, approx, APPROX_EPSILON * peri, true);

                // Check if it's a quadrilateral
                if (approx.rows() == 4) {
                    // Ownership passes to the returned list. Callers must release each kept
                    // MatOfPoint.
                    MatOfPoint approxInt = new MatOfPoint(approx.toArray());

                    // Check if it's convex
                    if (Imgproc.isContourConvex(approxInt)) {
                        detectedDocuments.add(approxInt);
                    } else {
                        approxInt.release();
                    }
                }

                contour2f.release();
                approx.release();
            }

            // Sort by area (largest first)
            detectedDocuments.sort((a, b) -> {
                // Area is recomputed on every comparison. This is cheap for 4-point contours.
                double areaA = Imgproc.contourArea(a);
                double areaB = Imgproc.contourArea(b);
                return Double.compare(areaB, areaA); // Descending order
            });

        } catch (Exception e) {
            Log.e(TAG, "Error detecting documents", e);
            // Release any collected documents
            for (MatOfPoint doc : detectedDocuments) {
                doc.release();
            }
            detectedDocuments.clear();
        } finally {
            // Cleanup temporary Mats
            if (gray != null) gray.release();
            if (edges != null) edges.release();
            if (structuringElement != null) structuringElement.release();
            if (hierarchy != null) hierarchy.release();

            // Release original contours
            for (MatOfPoint contour : contours) {
                contour.release();
            }
        }

        return detectedDocuments;
    }

    /**
     * Detect all documents and order them by proximity to a tap point
     * Documents containing the tap point or closest to it are placed first
     */
    public List<MatOfPoint> detectAllDocumentsWithFocus(Mat image, float tapX, float tapY) {
        // The caller owns every returned contour, as in detectAllDocuments.
        List<MatOfPoint> documents = detectAllDocuments(image);
        if (documents.isEmpty()) {
            return documents;
        }

        Point tapPoint = new Point(tapX, tapY);

        // Sort by containment first, then by distance
        documents.sort((a, b) -> {
            boolean aContains = containsPoint(a, tapPoint);
            boolean bContains = containsPoint(b, tapPoint);

            if (aContains && !bContains) return -1;
            if (!aContains && bContains) return 1;

            // Both contain or both don't contain - sort by distance
            double distA = distanceToCenter(a, tapPoint);
            double distB = distanceToCenter(b, tapPoint);
            return Double.compare(distA, distB);
        });

        return documents;
    }

    /**
     * Check if a contour contains a point
     */
    private boolean containsPoint(MatOfPoint contour, Point point) {
        MatOfPoint2f contour2f = new MatOfPoint2f(contour.toArray());
        double result = Imgproc.pointPolygonTest(contour2f, point, false);
        contour2f.release();
        // With measureDist false, the test returns +1 inside, 0 on the edge and -1 outside.
        return result >= 0;
    }

    /**
     * Get distance from point to contour center
     */
    private double distanceToCenter(MatOfPoint contour, Point point) {
        Point[] corners = contour.toArray();
        double centerX = 0, centerY = 0;
        for (Point corner : corners) {
            centerX += corner.x;
            centerY += corner.y;
        }
        // Vertex average rather than area centroid. For quads from detection, corners.length is 4,
        // so there is no division by zero.
        centerX /= corners.length;
        centerY /= corners.length;
        double dx = centerX - point.x;
        double dy = centerY - point.y;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Get ordered corners from the document contour
     * Returns corners in order: top-left, top-right, bottom-right, bottom-left
     */
    public static Point[] getOrderedCorners(MatOfPoint contour) {
        // Returns null for anything but exactly four points.
        if (contour == null || contour.rows() != 4) {
            return null;
        }

        Point[] points = contour.toArray();
        return orderCorners(points);
    }

    /**
     * Order corners: top-left, top-right, bottom-right, bottom-left
     */
    private static Point[] orderCorners(Point[] points) {
        if (points.length != 4) {
            return null;
        }

        Point[] ordered = new Point[4];

        // Calculate sums and differences
        double[] sums = new double[4];
        double[] diffs = new double[4];

        for (int i = 0; i < 4; i++) {
            sums[i] = points[i].x + points[i].y;
            // Using y - x, the top-right corner has the smallest value, e.g. (100,0) gives -100,
            // while bottom-left has the largest.
            diffs[i] = points[i].y - points[i].x;
        }

        // Top-left has smallest sum
        int topLeftIdx = 0;
        int bottomRightIdx = 0;
        int topRightIdx = 0;
        int bottomLeftIdx = 0;

        // The four indices are chosen independently. On strongly rotated quads, two roles can pick
        // the same point and leave another point out.
        for (int i = 1; i < 4; i++) {
            if (sums[i] < sums[topLeftIdx]) topLeftIdx = i;
            if (sums[i] > sums[bottomRightIdx]) bottomRightIdx = i;
            if (diffs[i] < diffs[topRightIdx]) topRightIdx = i;
            if (diffs[i] > diffs[bottomLeftIdx]) bottomLeftIdx = i;
        }

        ordered[0] = points[topLeftIdx];     // Top-left
        ordered[1] = points[topRightIdx];    // Top-right
        ordered[2] = points[bottomRightIdx]; // Bottom-right
        ordered[3] = points[bottomLeftIdx];  // Bottom-left

        return ordered;
    }
}
