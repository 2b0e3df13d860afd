package com.priroro.documentscanner.core;

/**
 * Centralized constants for the document scanner.
 */
public final class ScannerConstants {

    /**
     * Holds values only and cannot be instantiated.
     */
    private ScannerConstants() {
        // Prevent instantiation
    }

    // ========== Camera Settings ==========
    /** Maximum analysis width */
    public static final int ANALYSIS_WIDTH = 640;

    /** Maximum analysis height */
    public static final int ANALYSIS_HEIGHT = 480;

    // ========== Document Detection Thresholds ==========
    /** Minimum area ratio for valid document (5% of frame) */
    public static final double MIN_AREA_RATIO = 0.05;

    /** Maximum area ratio for valid document (95% of frame) */
    public static final double MAX_AREA_RATIO = 0.95;

    /** Polygon approximation epsilon factor */
    public static final double APPROX_EPSILON = 0.02;

    /** Frames to consider document missing before clearing detection */
    public static final int MISSING_FRAMES_THRESHOLD = 5;

    /** Number of area samples for smoothing */
    public static final int SMOOTHING_FRAMES = 3;

    // ========== Smart Guide Tracking ==========
    /** Pixel distance threshold to detect new document (different position) */
    public static final float TRACKING_THRESHOLD = 150f;

    /** Interpolation factor for smooth guide box movement (0-1) */
    public static final float INTERPOLATION_FACTOR = 0.3f;

    // ========== Edge Detection Parameters ==========
    /** Gaussian blur kernel size */
    public static final int GAUSSIAN_BLUR_SIZE = 5;

    /** Canny edge detection low threshold */
    public static final int CANNY_THRESHOLD_LOW = 50;

    /** Canny edge detection high threshold */
    public static final int CANNY_THRESHOLD_HIGH = 150;

    /** Dilate kernel size for edge connection */
    public static final int DILATE_KERNEL_SIZE = 3;

    // ========== Image Processing Parameters ==========
    /** CLAHE clip limit for lighting normalization */
    public static final double CLAHE_CLIP_LIMIT = 2.0;

    /** CLAHE tile grid size */
    public static final int CLAHE_TILE_SIZE = 8;

    /** Adaptive threshold block size */
    public static final int ADAPTIVE_THRESHOLD_BLOCK_SIZE = 15;

    /** Adaptive threshold constant subtracted from mean */
    public static final int ADAPTIVE_THRESHOLD_C = 10;

    /** Minimum deskew angle (degrees) */
    public static final double DESKEW_MIN_ANGLE = 0.3;

    /** Maximum deskew angle (degrees) */
    public static final double DESKEW_MAX_ANGLE = 45.0;

    /** Sharpening Gaussian blur sigma */
    public static final double SHARPEN_SIGMA = 3.0;

    /** Sharpening blend weight for detail */
    public static final double SHARPEN_WEIGHT = 1.5;

    // ========== UI Colors ==========
    /** Corner color (white) */
    public static final int COLOR_CORNER = 0xFFFFFFFF;

    /** Selected stroke color (primary) */
    public static final int COLOR_STROKE_SELECTED = 0xFF0075B8;

    /** Unselected stroke color */
    public static final int COLOR_STROKE_UNSELECTED = 0xFF90A4AE;

    /** Selected fill color (primary with alpha) */
    public static final int COLOR_FILL_SELECTED = 0x320075B8;

    /** Unselected fill color */
    public static final int COLOR_FILL_UNSELECTED = 0x1E90A4AE;

    /** Green color for confirm actions */
    public static final int COLOR_CONFIRM = 0xFF2CB9A1;

    /** Red color for retake actions */
    public static final int COLOR_RETAKE = 0xFFEE4C4E;

    /** Flash on color (yellow) */
    public static final int COLOR_FLASH_ON = 0xFFFFD700;

    /** Exposure slider tint */
    public static final int COLOR_EXPOSURE_TINT = 0xFFF3BD3B;

    /** Primary color */
    public static final int COLOR_PRIMARY = 0xFF0075B8;

    // ========== UI Dimensions ==========
    /** Center dot radius */
    public static final float CENTER_DOT_RADIUS = 24f;

    /** Corner indicator radius */
    public static final float CORNER_RADIUS = 16f;

    /** Selected stroke width */
    public static final float STROKE_WIDTH_SELECTED = 6f;

    /** Unselected stroke width */
    public static final float STROKE_WIDTH_UNSELECTED = 3f;

    /** Tap detection threshold in pixels */
    public static final float TAP_THRESHOLD = 80f;

    /** Button container height in DP */
    public static final int BUTTON_CONTAINER_HEIGHT_DP = 100;

    /** Button container bottom margin in DP */
    public static final int BUTTON_CONTAINER_BOTTOM_MARGIN_DP = 56;

    /** Capture button size in DP */
    public static final int CAPTURE_BUTTON_SIZE_DP = 70;

    /** Action button size in DP */
    public static final int ACTION_BUTTON_SIZE_DP = 60;

    /** Flash button size in DP */
    public static final int FLASH_BUTTON_SIZE_DP = 48;

    /** Close button size in DP */
    public static final int CLOSE_BUTTON_SIZE_DP = 44;

    /** Exposure slider length in DP */
    public static final int EXPOSURE_SLIDER_LENGTH_DP = 200;

    /** Enhancement toolbar height in DP */
    public static final int ENHANCEMENT_TOOLBAR_HEIGHT_DP = 36;

    /** Enhancement button height in DP */
    public static final int ENHANCEMENT_BUTTON_HEIGHT_DP = 30;

    // ========== Default Output Settings ==========
    /** Default JPEG quality */
    public static final int DEFAULT_QUALITY = 85;

    /** Minimum JPEG quality */
    public static final int MIN_QUALITY = 1;

    /** Maximum JPEG quality */
    public static final int MAX_QUALITY = 100;

    /** Default maximum output width */
    public static final int DEFAULT_MAX_WIDTH = 2000;

    /** Default maximum output height */
    public static final int DEFAULT_MAX_HEIGHT = 2000;

    // ========== Zoom Settings ==========
    /** Minimum zoom ratio */
    public static final float ZOOM_MIN = 1.0f;

    /** Maximum zoom ratio */
    public static final float ZOOM_MAX = 5.0f;
}
