/*
 * Runs a full-screen document scanner. CameraX binds a preview, a still-capture use case and a
 * 640x480 analysis stream to the back camera. Each analysis frame becomes an upright BGR OpenCV
 * Mat, the detector's quadrilaterals are drawn on the overlay, and the overlay's selected contour
 * is saved under a lock. On capture, the saved JPEG is reloaded and the contour is scaled up for a
 * perspective warp; otherwise the photo is re-detected or just resized. The result is written as a
 * JPEG and shown in a preview where the user can enhance, retake or confirm. One single-thread
 * executor runs analysis, capture processing and enhancement jobs in submission order.
 */
package com.priroro.documentscanner.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.priroro.documentscanner.core.DocumentDetector;
import com.priroro.documentscanner.processing.EnhancementProcessor;
import com.priroro.documentscanner.processing.PerspectiveTransform;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

/**
 * Custom camera activity for document scanning.
 * Uses native CameraX with OpenCV for real-time document detection and overlay.
 */
public class DocumentScanActivity extends AppCompatActivity {

    private static final String TAG = "DocumentScanActivity";

    private PreviewView previewView;
    /**
     * Draws detected contours over the camera preview and reports taps as normalized coordinates.
     * Its getSelectedContour supplies the contour that capture later warps with.
     */
    private DocumentOverlayView overlayView;
    private android.widget.ImageButton closeButton;
    private android.widget.ImageButton captureButton;
    private android.widget.ImageButton flashButton;
    /**
     * Holds the preview, the overlay and the exposure slider. After the first layout pass,
     * setupUI's posted task gives it a 3:4 height and a top margin.
     */
    private FrameLayout cameraContainer;
    private FrameLayout captureButtonContainer;

    // Preview mode components
    private FrameLayout previewOverlay;
    private ImageView previewImageView;
    private PreviewZoomHandler previewZoomHandler;
    private android.widget.TextView previewLabel;
    private android.widget.ImageButton retakeButton;
    private android.widget.Button confirmButton;
    /**
     * Written on the executor thread after a capture and read on the main thread by
     * onConfirmClick. applyCurrentEnhancements overwrites this file in place and updates the width
     * and height, so confirm always returns what the preview last showed.
     */
    private File pendingResultFile;
    private int pendingResultWidth;
    private int pendingResultHeight;
    /**
     * True only when a perspective warp was actually applied, either from the saved contour or
     * from re-detection on the full photo.
     */
    private boolean pendingDocumentDetected;

    // Enhancement toolbar components
    private LinearLayout enhancementToolbar;
    private android.widget.Button btnOriginal;
    private android.widget.Button btnAuto;
    private android.widget.Button btnBW;
    private android.widget.Button btnSharp;
    private android.widget.Button btnDeskew;

    // Exposure slider
    private android.widget.SeekBar exposureSlider;

    /**
     * Set once the provider future completes. The camera and imageCapture stay null until binding
     * succeeds; onCaptureClick and toggleFlash check for that.
     */
    private ProcessCameraProvider cameraProvider;
    private Camera camera;
    private ImageCapture imageCapture;
    private ImageAnalysis imageAnalysis;

    private DocumentDetector detector;
    /**
     * A single thread, so analysis frames, capture processing and enhancement jobs never overlap.
     * onConfirmClick relies on this ordering to wait for pending enhancement writes.
     */
    private ExecutorService analysisExecutor;

    // Reference to last detection for use during capture
    private final Object detectionLock = new Object();
    /**
     * Written on the UI thread from analysis results and read on the main thread when a photo is
     * saved, always under detectionLock. The width and height record the analysis-frame coordinate
     * space of this contour, which capture needs in order to rescale it.
     */
    private MatOfPoint lastDetectedContour;
    private int lastAnalysisWidth;
    private int lastAnalysisHeight;

    /**
     * Set by the analyzer while a frame is converted and detected. It is volatile because other
     * threads read these flags.
     */
    private volatile boolean isProcessing = false;
    /**
     * True from the capture tap until a retake or a failure. While it is set, every analysis frame
     * is dropped at once.
     */
    private volatile boolean isCapturing = false;

    // Focus point tracking for tap-based detection
    private final AtomicReference<PointF> focusPoint = new AtomicReference<>(null);

    // Configuration from intent
    private int quality = 85;
    /**
     * Upper bounds for the saved result. With the defaults, a 4000x3000 photo ends at most 2000
     * pixels on its long side.
     */
    private int maxWidth = 2000;
    private int maxHeight = 2000;
    /**
     * Mirrors the torch state last sent to CameraControl; it is not read back from the camera.
     */
    private boolean flashEnabled = false;

    // Enhancement state
    private String activeEnhancement = "none"; // none, auto, bw, sharp
    /**
     * Independent of activeEnhancement. When on, deskew is applied before whichever style is
     * selected.
     */
    private boolean deskewEnabled = false;
    private Mat originalResultMat; // Stores the original perspective-transformed result for re-enhancement

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keep screen on during scanning
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Read configuration from intent
        Intent intent = getIntent();
        // Missing extras fall back to quality 85 and a 2000x2000 bound. The detector and the
        // executor are created before startCamera because binding installs the analyzer on that
        // executor.
        quality = intent.getIntExtra("quality", 85);
        maxWidth = intent.getIntExtra("maxWidth", 2000);
        maxHeight = intent.getIntExtra("maxHeight", 2000);

        // Initialize detector
        detector = new DocumentDetector();

        // Create analysis executor for OpenCV processing
        analysisExecutor = Executors.newSingleThreadExecutor();

        // Setup UI
        setupUI();

        // Start camera
        startCamera();
    }

    /**
     * Builds the whole view tree in code. A FrameLayout draws children in the order they are
     * added: camera container, capture bar, close button, then the preview overlay. The overlay is
     * added last, so when it is visible it covers every camera control.
     */
    private void setupUI() {
        // Root container
        FrameLayout root = new FrameLayout(this);
        root.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        // The black shows around the 3:4 camera area and behind the translucent bars.
        root.setBackgroundColor(0xFF000000);

        // Camera container - will be sized by layout listener
        cameraContainer = new FrameLayout(this);
        // WRAP_CONTENT is only a placeholder. The task posted at the end of this method replaces
        // the height once the root has been measured.
        FrameLayout.LayoutParams cameraContainerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        cameraContainer.setLayoutParams(cameraContainerParams);
        root.addView(cameraContainer);

        // Preview view
        previewView = new PreviewView(this);
        previewView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        // FIT_CENTER scales the camera stream to fit entirely inside the container instead of
        // cropping it.
        previewView.setScaleType(PreviewView.ScaleType.FIT_CENTER);
        cameraContainer.addView(previewView);

        // Overlay view
        overlayView = new DocumentOverlayView(this);
        overlayView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        // Runs on the UI thread; the analyzer reads the point through the AtomicReference on the
        // executor thread. Nothing in this class resets it to null, so after the first tap every
        // later frame uses focus-based detection.
        overlayView.setOnTapFocusListener((normalizedX, normalizedY) -> {
            // Store focus point for the next analyzed frame
            focusPoint.set(new PointF(normalizedX, normalizedY));
            Log.d(TAG, "Focus point set to: " + normalizedX + ", " + normalizedY);
        });
        cameraContainer.addView(overlayView);

        // Vertical exposure slider (rotated 270 degrees, positioned on left side)
        exposureSlider = new android.widget.SeekBar(this);
        // Rotating by 270 makes the horizontal SeekBar read bottom-to-top. Layout params stay in
        // unrotated space, so the 200dp width becomes the visual height and the 40dp height the
        // visual thickness.
        exposureSlider.setRotation(270);

        // Size and position - positioned on left side, visible
        int sliderWidth = dpToPx(200);
        int sliderHeight = dpToPx(40);
        FrameLayout.LayoutParams sliderParams = new FrameLayout.LayoutParams(sliderWidth, sliderHeight);
        sliderParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        // Rotation pivots on the view's centre. Shifting left by half the width and adding 30dp
        // puts that centre 30dp from the left edge. At density 2: width 400px, margin -200+60 =
        // -140px, centre at -140+200 = 60px, which is 30dp.
        sliderParams.leftMargin = -(sliderWidth / 2) + dpToPx(30); // Center at x=30dp
        exposureSlider.setLayoutParams(sliderParams);

        // Style the slider with visible background
        exposureSlider.setMax(100);
        exposureSlider.setProgress(50);
        exposureSlider.setAlpha(0.85f);

        // Add background for visibility
        android.graphics.drawable.GradientDrawable sliderBg = new android.graphics.drawable.GradientDrawable();
        sliderBg.setCornerRadius(dpToPx(20));
        sliderBg.setColor(0x40000000); // Semi-transparent black
        exposureSlider.setBackground(sliderBg);
        exposureSlider.setPadding(dpToPx(12), dpToPx(8), dpToPx(12), dpToPx(8));

        // Style the thumb and progress
        exposureSlider.getThumb().setColorFilter(0xFFF3BD3B, android.graphics.PorterDuff.Mode.SRC_IN); // Gold
        exposureSlider.getProgressDrawable().setColorFilter(0xFFF3BD3B, android.graphics.PorterDuff.Mode.SRC_IN); // Gold

        cameraContainer.addView(exposureSlider);

        // Capture button container (for positioning around button)
        captureButtonContainer = new FrameLayout(this);
        // The bar is 100dp tall and floats 56dp above the screen bottom. The posted layout task
        // reserves 100dp for it when sizing the camera.
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                dpToPx(100)
        );
        containerParams.gravity = Gravity.BOTTOM;
        containerParams.bottomMargin = dpToPx(56);
        captureButtonContainer.setLayoutParams(containerParams);
        captureButtonContainer.setBackgroundColor(0x80000000); // 50% black
        root.addView(captureButtonContainer);

        // Capture button (centered in container)
        captureButton = new android.widget.ImageButton(this);
        FrameLayout.LayoutParams captureParams = new FrameLayout.LayoutParams(
                dpToPx(70),
                dpToPx(70)
        );
        captureParams.gravity = Gravity.CENTER;
        captureButton.setLayoutParams(captureParams);
        captureButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // Circular capture button as proper circle
        android.graphics.drawable.GradientDrawable capturePreviewDrawable =
                new android.graphics.drawable.GradientDrawable();
        capturePreviewDrawable.setShape(android.graphics.drawable.GradientDrawable.OVAL);
        capturePreviewDrawable.setColor(0xFFFFFFFF);
        capturePreviewDrawable.setStroke(dpToPx(4), 0xFF333333);
        captureButton.setBackground(capturePreviewDrawable);

        // Inner circle as image drawable
        android.graphics.drawable.GradientDrawable innerCircle = new android.graphics.drawable.GradientDrawable();
        innerCircle.setShape(android.graphics.drawable.GradientDrawable.OVAL);
        innerCircle.setColor(0xFFE0E0E0);
        innerCircle.setSize(dpToPx(50), dpToPx(50));
        captureButton.setImageDrawable(innerCircle);
        captureButton.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
        // Clicks come in on the main thread. onCaptureClick disables this button until the capture
        // either fails or is retaken.
        captureButton.setOnClickListener(v -> onCaptureClick());
        captureButtonContainer.addView(captureButton);

        // Flash toggle (right of capture button)
        flashButton = new android.widget.ImageButton(this);
        FrameLayout.LayoutParams flashParams = new FrameLayout.LayoutParams(
                dpToPx(48), dpToPx(48)
        );
        flashParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        flashParams.rightMargin = dpToPx(30);
        flashButton.setLayoutParams(flashParams);
        flashButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        flashButton.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
        flashButton.setOnClickListener(v -> toggleFlash());
        // Called after flashButton is assigned, so the null guard passes and the off-state icon is
        // drawn at once.
        updateFlashButtonAppearance();
        captureButtonContainer.addView(flashButton);

        // Close button (top right)
        closeButton = new android.widget.ImageButton(this);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
                dpToPx(44),
                dpToPx(44)
        );
        closeParams.gravity = Gravity.TOP | Gravity.END;
        closeParams.topMargin = dpToPx(50);
        closeParams.rightMargin = dpToPx(20);
        closeButton.setLayoutParams(closeParams);

        // Circular close button
        android.graphics.drawable.GradientDrawable closeDrawable = new android.graphics.drawable.GradientDrawable();
        closeDrawable.setShape(android.graphics.drawable.GradientDrawable.OVAL);
        closeDrawable.setColor(0x80000000); // 50% black
        closeDrawable.setStroke(dpToPx(1), 0x40FFFFFF);
        closeButton.setBackground(closeDrawable);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setColorFilter(Color.WHITE);
        closeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        closeButton.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
        closeButton.setOnClickListener(v -> onCloseClick());
        root.addView(closeButton);

        // Preview overlay (hidden by default)
        previewOverlay = new FrameLayout(this);
        previewOverlay.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        previewOverlay.setBackgroundColor(0xE0000000);
        previewOverlay.setVisibility(View.GONE);
        previewOverlay.setAlpha(0f);
        root.addView(previewOverlay);

        // Preview image
        previewImageView = new ImageView(this);
        FrameLayout.LayoutParams previewImageParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        // The margins keep the image clear of the toolbar at the top and the 100dp action bar at
        // the bottom.
        previewImageParams.topMargin = dpToPx(60);
        previewImageParams.bottomMargin = dpToPx(120);
        previewImageView.setLayoutParams(previewImageParams);
        previewOverlay.addView(previewImageView);

        // Initialize zoom handler for preview
        previewZoomHandler = new PreviewZoomHandler(previewImageView);

        // Preview label (hidden)
        previewLabel = new android.widget.TextView(this);
        previewLabel.setVisibility(View.GONE);
        previewOverlay.addView(previewLabel);

        // Floating enhancement toolbar (pill shape at top)
        enhancementToolbar = new LinearLayout(this);
        enhancementToolbar.setOrientation(LinearLayout.HORIZONTAL);

        FrameLayout.LayoutParams toolbarParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                dpToPx(36)
        );
        toolbarParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        toolbarParams.topMargin = dpToPx(48);
        enhancementToolbar.setLayoutParams(toolbarParams);

        // Pill-shaped background - semi-transparent
        android.graphics.drawable.GradientDrawable toolbarBg = new android.graphics.drawable.GradientDrawable();
        toolbarBg.setCornerRadius(dpToPx(18));
        toolbarBg.setColor(0x80000000); // 50% black
        enhancementToolbar.setBackground(toolbarBg);
        enhancementToolbar.setPadding(dpToPx(4), dpToPx(2), dpToPx(4), dpToPx(2));
        enhancementToolbar.setGravity(Gravity.CENTER_VERTICAL);

        // Create toggle buttons for each enhancement option
        btnOriginal = createEnhancementButton("Original");
        btnAuto = createEnhancementButton("Auto");
        btnBW = createEnhancementButton("B&W");
        btnSharp = createEnhancementButton("Sharp");
        btnDeskew = createEnhancementButton("Deskew");

        // Add buttons to toolbar
        enhancementToolbar.addView(btnOriginal);
        enhancementToolbar.addView(btnAuto);
        enhancementToolbar.addView(btnBW);
        enhancementToolbar.addView(btnSharp);

        // Add a subtle divider before Deskew
        android.view.View divider = new android.view.View(this);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                dpToPx(1), dpToPx(20)
        );
        dividerParams.setMargins(dpToPx(4), 0, dpToPx(4), 0);
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(0x60FFFFFF);
        enhancementToolbar.addView(divider);

        enhancementToolbar.addView(btnDeskew);

        // Set up click listeners
        btnOriginal.setOnClickListener(v -> selectEnhancement("none"));
        btnAuto.setOnClickListener(v -> selectEnhancement("auto"));
        btnBW.setOnClickListener(v -> selectEnhancement("bw"));
        btnSharp.setOnClickListener(v -> selectEnhancement("sharp"));
        btnDeskew.setOnClickListener(v -> toggleDeskew());

        previewOverlay.addView(enhancementToolbar);

        // Preview action bar (retake / confirm)
        FrameLayout previewActionBar = new FrameLayout(this);
        FrameLayout.LayoutParams previewActionParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                dpToPx(100)
        );
        previewActionParams.gravity = Gravity.BOTTOM;
        previewActionParams.bottomMargin = dpToPx(56); // Same as camera screen
        previewActionBar.setLayoutParams(previewActionParams);
        previewActionBar.setBackgroundColor(0x80000000);
        previewOverlay.addView(previewActionBar);

        // Retake button (circular close icon) - on left of center
        retakeButton = new android.widget.ImageButton(this);
        FrameLayout.LayoutParams retakeParams = new FrameLayout.LayoutParams(
                dpToPx(60), dpToPx(60)
        );
        // Both action buttons use CENTER gravity. In a FrameLayout, the right margin here shifts
        // this button 80dp left of centre, and the confirm button's left margin shifts it 80dp
        // right.
        retakeParams.gravity = Gravity.CENTER;
        retakeParams.rightMargin = dpToPx(80);
        retakeButton.setLayoutParams(retakeParams);

        // Light red circular button
        android.graphics.drawable.GradientDrawable retakeDrawable = new android.graphics.drawable.GradientDrawable();
        retakeDrawable.setShape(android.graphics.drawable.GradientDrawable.OVAL);
        retakeDrawable.setColor(0xFFEE4C4E); // Light red
        retakeDrawable.setStroke(dpToPx(2), 0xFFFFFFFF);
        retakeButton.setBackground(retakeDrawable);

        // Custom close icon
        retakeButton.setImageDrawable(ScannerDrawables.createCloseIcon(0xFFFFFFFF, 6));
        retakeButton.setScaleType(android.widget.ImageButton.ScaleType.CENTER_INSIDE);
        retakeButton.setPadding(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(12));

        retakeButton.setOnClickListener(v -> onRetakeClick());
        previewActionBar.addView(retakeButton);

        // Confirm button (green check) - on right of center
        confirmButton = new android.widget.Button(this);
        FrameLayout.LayoutParams confirmParams = new FrameLayout.LayoutParams(
                dpToPx(60), dpToPx(60)
        );
        confirmParams.gravity = Gravity.CENTER;
        confirmParams.leftMargin = dpToPx(80);
        confirmButton.setLayoutParams(confirmParams);

        // Green circular button
        android.graphics.drawable.GradientDrawable confirmDrawable = new android.graphics.drawable.GradientDrawable();
        confirmDrawable.setShape(android.graphics.drawable.GradientDrawable.OVAL);
        confirmDrawable.setColor(0xFF2CB9A1); // Green
        confirmDrawable.setStroke(dpToPx(2), 0xFFFFFFFF);
        confirmButton.setBackground(confirmDrawable);
        confirmButton.setText("✓");
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setTextSize(24);
        confirmButton.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
        confirmButton.setPadding(0, 0, 0, 0);
        confirmButton.setOnClickListener(v -> onConfirmClick());
        previewActionBar.addView(confirmButton);

        // The posted task below runs after this view tree gets its first layout, when the root's
        // width and height are real.
        setContentView(root);

        // Set camera container top position and calculate 3:4 aspect ratio height
        root.post(() -> {
            // Worked example: a 1080x2340 root at density 3 gives a 300px bar. Available height is
            // 2040, the ideal 3:4 height is 1440, so the camera gets 1440 with a top margin of
            // (2040-1440)/2 = 300. On a wide screen where the ideal exceeds the available height,
            // the camera takes all of it and the margin is 0.
            int rootWidth = root.getWidth();
            int rootHeight = root.getHeight();
            int bottomBarHeight = dpToPx(100); // Height of capture button area
            int availableHeight = rootHeight - bottomBarHeight;
            // Calculate 3:4 height based on width
            int idealHeight = (rootWidth * 4) / 3;
            // Use the ideal height maintaining 3:4, but don't exceed available space
            int cameraHeight = Math.min(idealHeight, availableHeight);
            // Center vertically
            int topMargin = (availableHeight - cameraHeight) / 2;

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cameraContainer.getLayoutParams();
            params.height = cameraHeight;
            params.topMargin = topMargin;
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            cameraContainer.setLayoutParams(params);
        });
    }

    /**
     * getInstance completes asynchronously. The listener runs on the main executor, so
     * bindCameraUseCases runs on the main thread, as bindToLifecycle requires. Any failure
     * finishes the activity with an error result.
     */
    private void startCamera() {
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
                ProcessCameraProvider.getInstance(this);

        cameraProviderFuture.addListener(() -> {
            try {
                cameraProvider = cameraProviderFuture.get();
                bindCameraUseCases();
            } catch (Exception e) {
                Log.e(TAG, "Failed to get camera provider", e);
                returnError("Failed to initialize camera: " + e.getMessage());
            }
        }, ContextCompat.getMainExecutor(this));
    }

    /**
     * Drops any earlier binding before the three use cases are bound together to the back camera
     * under this activity's lifecycle.
     */
    private void bindCameraUseCases() {
        if (cameraProvider == null) return;

        // Unbind all use cases first
        cameraProvider.unbindAll();

        // Camera selector (back camera)
        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                .build();

        // Preview use case
        Preview preview = new Preview.Builder().build();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        // Image capture use case
        imageCapture = new ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                .setTargetRotation(getDisplay() != null ?
                        getDisplay().getRotation() : 0)
                .build();

        // Image analysis use case for real-time detection
        imageAnalysis = new ImageAnalysis.Builder()
                .setTargetResolution(new Size(640, 480)) // Lower res for faster processing
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build();

        // The analyzer shares the single executor with capture processing and enhancement, so
        // those jobs pause analysis while they run.
        imageAnalysis.setAnalyzer(analysisExecutor, this::analyzeFrame);

        try {
            // Bind use cases to camera
            camera = cameraProvider.bindToLifecycle(
                    this,
                    cameraSelector,
                    preview,
                    imageCapture,
                    imageAnalysis
            );

            // Set camera dimensions for overlay mapping
            // Note: analysis resolution is 640x480 (landscape), rotated to portrait 480x640
            overlayView.setCameraDimensions(640, 480, false);

            // Initialize exposure slider if supported
            initExposureSlider();

        } catch (Exception e) {
            Log.e(TAG, "Failed to bind camera use cases", e);
            returnError("Failed to start camera: " + e.getMessage());
        }
    }

    /**
     * Runs on the executor thread for each frame. Each ImageProxy must be closed before CameraX
     * delivers another frame, so every path, including the early return below, closes it.
     */
    private void analyzeFrame(ImageProxy imageProxy) {
        if (isCapturing || isProcessing) {
            imageProxy.close();
            return;
        }

        isProcessing = true;
        Mat frame = null;

        try {
            // Convert ImageProxy to Mat
            frame = imageProxyToMat(imageProxy);

            if (frame != null) {
                // Capture frame dimensions before potential threading issues
                final int frameWidth = frame.cols();
                final int frameHeight = frame.rows();

                // Check for focus point set via tap-to-focus
                PointF currentFocus = focusPoint.get();
                final List<MatOfPoint> detectedContours;

                // A stored tap point switches to focus-based detection. Otherwise every document
                // found in the frame is returned.
                if (currentFocus != null) {
                    // Use focus-based detection from tap point
                    detectedContours = detector.detectAllDocumentsWithFocus(
                            frame, currentFocus.x, currentFocus.y);
                } else {
                    // Normal multi-document detection
                    detectedContours = detector.detectAllDocuments(frame);
                }

                // Update overlay on UI thread
                runOnUiThread(() -> {
                    // This lambda runs later on the UI thread, after the finally block has
                    // released the frame. It therefore uses only the contour list and the two
                    // captured dimensions.
                    if (!detectedContours.isEmpty()) {
                        overlayView.setContours(detectedContours, frameWidth, frameHeight);
                        // Save detection for use during capture using thread-safe lock
                        synchronized (detectionLock) {
                            // Saves the overlay's selected contour, which need not be the first in
                            // the list, together with the frame size it belongs to, for capture to
                            // rescale.
                            lastDetectedContour = overlayView.getSelectedContour();
                            lastAnalysisWidth = frameWidth;
                            lastAnalysisHeight = frameHeight;
                        }
                    } else {
                        overlayView.clearContour();
                        synchronized (detectionLock) {
                            // With no contour stored, processAndReturnImage falls back to
                            // re-detecting on the full-resolution photo.
                            lastDetectedContour = null;
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "Error analyzing frame", e);
        } finally {
            // Runs for success, a null frame and an exception alike. It frees the native Mat,
            // clears the busy flag and closes the proxy so the next frame can arrive.
            if (frame != null) {
                frame.release();
            }
            isProcessing = false;
            imageProxy.close();
        }
    }

    /**
     * Rotates a Mat by the given multiple of 90 degrees; other values return a copy.
     */
    private Mat rotateMat(Mat input, int rotationDegrees) {
        Mat output = new Mat();
        switch (rotationDegrees) {
            case 90:
                Core.rotate(input, output, Core.ROTATE_90_CLOCKWISE);
                break;
            case 180:
                Core.rotate(input, output, Core.ROTATE_180);
                break;
            case 270:
                Core.rotate(input, output, Core.ROTATE_90_COUNTERCLOCKWISE);
                break;
            default:
                // Any other angle, 0 included, yields a copy. The result is therefore always a
                // separate Mat that the caller can release on its own, apart from the input.
                input.copyTo(output);
                break;
        }
        return output;
    }

    /**
     * Converts the YUV_420_888 frame through NV21, a JPEG encode at quality 90, a Bitmap, an RGBA
     * Mat and a BGR Mat, then rotates it upright. Returns null when no Image is attached or any
     * step throws.
     */
    private Mat imageProxyToMat(ImageProxy imageProxy) {
        try {
            android.media.Image image = imageProxy.getImage();
            if (image == null) return null;

            // Get YUV_420_888 planes
            android.media.Image.Plane[] planes = image.getPlanes();
            java.nio.ByteBuffer yBuffer = planes[0].getBuffer();
            java.nio.ByteBuffer uBuffer = planes[1].getBuffer();
            java.nio.ByteBuffer vBuffer = planes[2].getBuffer();

            int width = image.getWidth();
            int height = image.getHeight();
            // Chroma is subsampled 2x2. For 640x480: 307200 luma bytes plus 320x240 V/U pairs,
            // which is 153600 bytes, for a 460800-byte buffer.
            int chromaWidth = width / 2;
            int chromaHeight = height / 2;

            // NV21 format: Y plane followed by VU data
            byte[] nv21 = new byte[width * height + 2 * chromaWidth * chromaHeight];
            int pos = 0;

            int yRowStride = planes[0].getRowStride();
            int yPixelStride = planes[0].getPixelStride();
            // Reading each byte at row*rowStride + col*pixelStride skips any padding at row ends.
            // The output is tightly packed, width bytes per row.
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    nv21[pos++] = yBuffer.get(row * yRowStride + col * yPixelStride);
                }
            }

            // Copy V before U (NV21 expects V before U)
            // Note: U and V planes may have pixelStride of 2 (interleaved) or 1 (planar)
            int uRowStride = planes[1].getRowStride();
            int uPixelStride = planes[1].getPixelStride();
            int vRowStride = planes[2].getRowStride();
            int vPixelStride = planes[2].getPixelStride();
            // Writes V then U for each chroma sample. Addressing each plane with its own strides
            // gives the same result whether the planes are interleaved (pixel stride 2) or
            // separate (pixel stride 1).
            for (int row = 0; row < chromaHeight; row++) {
                for (int col = 0; col < chromaWidth; col++) {
                    nv21[pos++] = vBuffer.get(row * vRowStride + col * vPixelStride);
                    nv21[pos++] = uBuffer.get(row * uRowStride + col * uPixelStride);
                }
            }

            // Create YuvImage and convert to JPEG bytes
            android.graphics.YuvImage yuvImage = new android.graphics.YuvImage(
                    nv21,
                    android.graphics.ImageFormat.NV21,
                    image.getWidth(),
                    image.getHeight(),
                    null
            );

            java.io.ByteArrayOutputStream outputStream = new java.io.ByteArrayOutputStream();
            // JPEG encoding at quality 90 is lossy, so analysis frames differ slightly from the
            // raw sensor data. Detection only uses these frames for the overlay and for contour
            // selection.
            yuvImage.compressToJpeg(
                    new android.graphics.Rect(0, 0, image.getWidth(), image.getHeight()),
                    90,
                    outputStream
            );
            byte[] jpegBytes = outputStream.toByteArray();
            outputStream.close();

            // Decode JPEG to Bitmap
            Bitmap bitmap = android.graphics.BitmapFactory.decodeByteArray(
                    jpegBytes, 0, jpegBytes.length);

            // Convert Bitmap to Mat
            Mat mat = new Mat(bitmap.getHeight(), bitmap.getWidth(), CvType.CV_8UC4);
            Utils.bitmapToMat(bitmap, mat);

            // Convert RGBA to BGR for OpenCV
            Mat bgrMat = new Mat();
            // BGR is the channel order Imgcodecs.imread gives for captured photos, so analysis
            // frames and captures reach the detector in the same layout.
            Imgproc.cvtColor(mat, bgrMat, Imgproc.COLOR_RGBA2BGR);
            // Turns the sensor-oriented frame upright for the display. For example, a 640x480
            // frame at 90 degrees becomes 480x640, and the old BGR Mat is released once replaced.
            int rotationDegrees = imageProxy.getImageInfo().getRotationDegrees();
            if (rotationDegrees != 0) {
                Mat rotatedMat = rotateMat(bgrMat, rotationDegrees);
                bgrMat.release();
                bgrMat = rotatedMat;
            }

            mat.release();
            bitmap.recycle();

            return bgrMat;

        } catch (Exception e) {
            Log.e(TAG, "Error converting ImageProxy to Mat", e);
            return null;
        }
    }

    /**
     * Runs on the main thread. isCapturing is set before the asynchronous capture so that repeated
     * taps return early and the analyzer starts dropping frames.
     */
    private void onCaptureClick() {
        if (isCapturing || imageCapture == null) return;

        isCapturing = true;
        captureButton.setEnabled(false);

        // Create output file
        File outputFile = createOutputFile();
        // Failing here finishes the activity with an error result.
        if (outputFile == null) {
            isCapturing = false;
            captureButton.setEnabled(true);
            returnError("Failed to create output file");
            return;
        }

        // takePicture writes the JPEG straight to outputFile and calls back on the main executor.
        // On success isCapturing stays true, so analysis stays paused through processing and
        // preview.
        ImageCapture.OutputFileOptions outputOptions =
                new ImageCapture.OutputFileOptions.Builder(outputFile).build();

        imageCapture.takePicture(
                outputOptions,
                ContextCompat.getMainExecutor(this),
                new ImageCapture.OnImageSavedCallback() {
                    @Override
                    public void onImageSaved(@NonNull ImageCapture.OutputFileResults output) {
                        processAndReturnImage(outputFile);
                    }

                    @Override
                    public void onError(@NonNull ImageCaptureException exception) {
                        Log.e(TAG, "Image capture failed", exception);
                        isCapturing = false;
                        captureButton.setEnabled(true);
                        returnError("Failed to capture image: " + exception.getMessage());
                    }
                }
        );
    }

    /**
     * Runs on the main thread from onImageSaved. The contour and its frame size are copied under
     * the lock at this moment, so later analysis results cannot change the contour used for this
     * photo.
     */
    private void processAndReturnImage(File outputFile) {
        // Capture detection data using thread-safe lock
        final MatOfPoint contourSnapshot;
        final int analysisWidthSnapshot;
        final int analysisHeightSnapshot;
        synchronized (detectionLock) {
            contourSnapshot = lastDetectedContour;
            analysisWidthSnapshot = lastAnalysisWidth;
            analysisHeightSnapshot = lastAnalysisHeight;
        }

        // Process perspective transform on background thread
        analysisExecutor.execute(() -> {
            Mat capturedMat = null;
            Mat finalMat = null;
            Bitmap previewBitmap = null;
            try {
                // Load captured image
                capturedMat = Imgcodecs.imread(outputFile.getAbsolutePath());
                if (capturedMat.empty()) {
                    capturedMat.release();
                    runOnUiThread(() -> {
                        isCapturing = false;
                        captureButton.setEnabled(true);
                        returnError("Failed to load captured image");
                    });
                    return;
                }

                boolean transformApplied = false;
                MatOfPoint scaledContour = null;

                // The size checks keep scaleContourToImage from dividing by zero. They also skip
                // scaling when no analysis frame has been recorded yet.
                if (contourSnapshot != null && analysisWidthSnapshot > 0 && analysisHeightSnapshot > 0) {
                    // Scale the pre-selected contour to match captured image dimensions
                    scaledContour = scaleContourToImage(
                            contourSnapshot,
                            analysisWidthSnapshot,
                            analysisHeightSnapshot,
                            capturedMat.cols(),
                            capturedMat.rows()
                    );
                }

                if (scaledContour != null) {
                    // Apply perspective transform using the detected contour
                    finalMat = PerspectiveTransform.transformAndResize(
                            capturedMat, scaledContour, maxWidth, maxHeight);

                    if (finalMat != null) {
                        // Use the transformed result
                        transformApplied = true;
                        Log.d(TAG, "Used selected contour for transform");
                    } else {
                        Log.w(TAG, "Transform failed, using original image");
                        finalMat = resizeIfNeeded(capturedMat, maxWidth, maxHeight);
                    }

                    // Only the scaled copy is released here. The snapshot is the same object still
                    // held in lastDetectedContour.
                    scaledContour.release();
                } else {
                    Log.d(TAG, "No selected contour, attempting re-detection");
                    // Redetect rectangle on captured image
                    MatOfPoint redetected = detector.detectDocument(capturedMat);

                    if (redetected != null) {
                        // Apply perspective transform
                        finalMat = PerspectiveTransform.transformAndResize(
                                capturedMat, redetected, maxWidth, maxHeight);
                        // Set optimistically, then reset below if the warp returns null.
                        transformApplied = true;

                        if (finalMat == null) {
                            // Transform failed, use original
                            finalMat = resizeIfNeeded(capturedMat, maxWidth, maxHeight);
                            transformApplied = false;
                        }
                        redetected.release();
                    } else {
                        // No document detected, use original
                        finalMat = resizeIfNeeded(capturedMat, maxWidth, maxHeight);
                    }
                }

                // Save final image (after perspective transform, without enhancements)
                File resultFile = createOutputFile();
                if (resultFile == null) {
                    runOnUiThread(() -> {
                        isCapturing = false;
                        captureButton.setEnabled(true);
                        returnError("Failed to create output file");
                    });
                    return;
                }

                // Store original result for enhancement re-processing
                if (originalResultMat != null) {
                    originalResultMat.release();
                }
                originalResultMat = new Mat();
                finalMat.copyTo(originalResultMat);

                // Reset enhancement state
                activeEnhancement = "none";

                // imwrite takes flag/value pairs. This pair sets the JPEG quality read from the
                // intent.
                List<Integer> params = new ArrayList<>();
                params.add(Imgcodecs.IMWRITE_JPEG_QUALITY);
                params.add(quality);

                boolean success = Imgcodecs.imwrite(
                        resultFile.getAbsolutePath(),
                        finalMat,
                        new MatOfInt(listToArray(params)));

                // Capture dimensions before releasing
                int resultWidth = finalMat.cols();
                int resultHeight = finalMat.rows();

                // Create preview bitmap (before releasing Mats)
                if (success) {
                    // BGR2RGB gives a 3-channel Mat, which Utils.matToBitmap accepts when filling
                    // an ARGB_8888 bitmap.
                    Mat rgbMat = new Mat();
                    Imgproc.cvtColor(finalMat, rgbMat, Imgproc.COLOR_BGR2RGB);
                    previewBitmap = Bitmap.createBitmap(
                            rgbMat.cols(), rgbMat.rows(), Bitmap.Config.ARGB_8888);
                    Utils.matToBitmap(rgbMat, previewBitmap);
                    rgbMat.release();
                }

                // Delete original
                if (!outputFile.equals(resultFile)) {
                    outputFile.delete();
                }

                // A failed write or a missing preview finishes the activity with an error.
                if (!success || previewBitmap == null) {
                    runOnUiThread(() -> {
                        isCapturing = false;
                        captureButton.setEnabled(true);
                        returnError("Failed to save processed image");
                    });
                    return;
                }

                // Store results for confirm/retake
                pendingResultFile = resultFile;
                pendingResultWidth = resultWidth;
                pendingResultHeight = resultHeight;
                pendingDocumentDetected = transformApplied;

                // Show preview; the bitmap now belongs to the preview image view
                final Bitmap finalPreviewBitmap = previewBitmap;
                final boolean finalTransformApplied = transformApplied;
                runOnUiThread(() -> showPreview(finalPreviewBitmap, finalTransformApplied));
                // Ownership has passed to the UI lambda, so clearing the local keeps the finally
                // block from recycling a bitmap about to be displayed.
                previewBitmap = null;

            } catch (Exception e) {
                Log.e(TAG, "Error processing image", e);
                runOnUiThread(() -> {
                    isCapturing = false;
                    captureButton.setEnabled(true);
                    returnError("Error processing image: " + e.getMessage());
                });
            } finally {
                if (capturedMat != null) capturedMat.release();
                // Only release finalMat if it's different from capturedMat
                if (finalMat != null && finalMat != capturedMat) {
                    finalMat.release();
                }
                if (previewBitmap != null) previewBitmap.recycle();
            }
        });
    }

    /**
     * Always returns a new Mat that the caller must release, even when no resize is needed.
     * Example: 4000x3000 with a 2000x2000 bound gives scale min(0.5, 0.667) = 0.5, so 2000x1500.
     * INTER_AREA is the OpenCV interpolation suited to shrinking.
     */
    private Mat resizeIfNeeded(Mat mat, int maxW, int maxH) {
        if (mat.cols() <= maxW && mat.rows() <= maxH) {
            Mat result = new Mat();
            mat.copyTo(result);
            return result;
        }

        double scale = Math.min((double) maxW / mat.cols(), (double) maxH / mat.rows());
        int newWidth = (int) (mat.cols() * scale);
        int newHeight = (int) (mat.rows() * scale);

        Mat result = new Mat();
        Imgproc.resize(mat, result, new org.opencv.core.Size(newWidth, newHeight),
                0, 0, Imgproc.INTER_AREA);
        return result;
    }

    /**
     * Scales a contour from analysis resolution to captured image resolution.
     */
    private MatOfPoint scaleContourToImage(MatOfPoint contour, int analysisWidth, int analysisHeight,
                                            int imageWidth, int imageHeight) {
        // A null or empty contour returns null, which the caller treats as "no contour" and
        // handles by re-detecting.
        if (contour == null || contour.empty()) {
            return null;
        }

        try {
            Point[] points = contour.toArray();
            Point[] scaledPoints = new Point[points.length];

            // The caller guarantees positive analysis sizes before calling, so these divisions
            // never see zero.
            double scaleX = (double) imageWidth / analysisWidth;
            double scaleY = (double) imageHeight / analysisHeight;

            for (int i = 0; i < points.length; i++) {
                scaledPoints[i] = new Point(points[i].x * scaleX, points[i].y * scaleY);
            }

            // MatOfPoint stores integer coordinates, so the scaled doubles are truncated toward
            // zero here.
            return new MatOfPoint(scaledPoints);

        } catch (Exception e) {
            Log.e(TAG, "Error scaling contour", e);
            return null;
        }
    }

    /**
     * Runs on the UI thread and takes ownership of the bitmap. The zoom is reset before the new
     * image is set so that no earlier pan or scale carries over.
     */
    private void showPreview(Bitmap bitmap, boolean documentDetected) {
        // Reset zoom and set the preview image
        previewZoomHandler.reset();
        previewImageView.setImageBitmap(bitmap);

        // Reset enhancement state for new image
        activeEnhancement = "none";
        // Also clears deskew so the toolbar starts at Original with no effects.
        deskewEnabled = false;
        updateEnhancementButtons();

        // Hide camera UI elements
        overlayView.setVisibility(View.GONE);
        captureButtonContainer.setVisibility(View.GONE);
        exposureSlider.setVisibility(View.GONE);

        // Show preview overlay with fade-in animation
        previewOverlay.setAlpha(0f);
        previewOverlay.setVisibility(View.VISIBLE);
        previewOverlay.animate()
                .alpha(1f)
                .setDuration(300)
                .start();

        // Setup zoom handler after layout
        previewImageView.getViewTreeObserver().addOnGlobalLayoutListener(
                new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        previewImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        previewZoomHandler.updateMatrix();
                    }
                });
    }

    private void onConfirmClick() {
        // Queued behind any pending enhancement write on the single-thread executor.
        analysisExecutor.execute(() -> runOnUiThread(() -> {
            // Null only if no result was stored, in which case the activity finishes with an error
            // instead of a path.
            if (pendingResultFile != null) {
                returnSuccess(pendingResultFile.getAbsolutePath(),
                        pendingResultWidth, pendingResultHeight, pendingDocumentDetected);
            } else {
                returnError("No image to confirm");
            }
        }));
    }

    /**
     * Runs on the UI thread. Deletes the result file, frees the kept Mat and returns to the live
     * camera.
     */
    private void onRetakeClick() {
        // Delete pending file
        if (pendingResultFile != null && pendingResultFile.exists()) {
            pendingResultFile.delete();
        }
        pendingResultFile = null;

        // Release enhancement state
        if (originalResultMat != null) {
            originalResultMat.release();
            originalResultMat = null;
        }
        // With originalResultMat now null, applyCurrentEnhancements returns at once until the next
        // capture.
        activeEnhancement = "none";
        deskewEnabled = false;

        // Reset zoom
        previewZoomHandler.reset();

        // Recycle preview bitmap to prevent memory leak
        recyclePreviewBitmap();

        // Hide preview with animation
        previewOverlay.animate()
                .alpha(0f)
                .setDuration(200)
                .withEndAction(() -> previewOverlay.setVisibility(View.GONE))
                .start();

        // Show camera UI elements
        overlayView.setVisibility(View.VISIBLE);
        captureButtonContainer.setVisibility(View.VISIBLE);
        exposureSlider.setVisibility(View.VISIBLE);

        // Reset state
        isCapturing = false;
        captureButton.setEnabled(true);
    }

    /**
     * Uses the app-specific external Pictures directory, or the cache directory when external
     * storage is unavailable. Names follow DOC_yyyyMMdd_HHmmss.jpg; Locale.US keeps the digits
     * ASCII on every device locale.
     */
    private File createOutputFile() {
        try {
            File outputDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (outputDir == null) {
                outputDir = getCacheDir();
            }

            if (!outputDir.exists()) {
                outputDir.mkdirs();
            }

            String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
                    .format(new Date());
            return new File(outputDir, "DOC_" + timestamp + ".jpg");
        } catch (Exception e) {
            Log.e(TAG, "Failed to create output file", e);
            return null;
        }
    }

    /**
     * Uses torch mode, so the light stays on continuously rather than firing only at capture. A
     * Toast explains when no camera is bound or the camera has no flash unit.
     */
    private void toggleFlash() {
        if (camera == null || !camera.getCameraInfo().hasFlashUnit()) {
            android.widget.Toast.makeText(this, "Flash not available",
                    android.widget.Toast.LENGTH_SHORT).show();
            return;
        }

        flashEnabled = !flashEnabled;
        camera.getCameraControl().enableTorch(flashEnabled);
        updateFlashButtonAppearance();
    }

    /**
     * Rebuilds the background and icon on each call from flashEnabled, so it is correct after any
     * toggle.
     */
    private void updateFlashButtonAppearance() {
        if (flashButton == null) return;

        // Circular button background
        android.graphics.drawable.GradientDrawable bg = new android.graphics.drawable.GradientDrawable();
        bg.setShape(android.graphics.drawable.GradientDrawable.OVAL);

        if (flashEnabled) {
            bg.setColor(0xFFFFD700); // Yellow when on
            bg.setStroke(dpToPx(2), 0xFFFFFFFF);
            flashButton.setImageDrawable(ScannerDrawables.createFlashIcon(Color.BLACK));
        } else {
            bg.setColor(0x40FFFFFF); // Semi-transparent white when off
            bg.setStroke(dpToPx(2), 0xFFFFFFFF);
            flashButton.setImageDrawable(ScannerDrawables.createFlashIcon(Color.WHITE));
        }

        flashButton.setBackground(bg);
    }

    // ==================== Enhancement Toolbar Methods ====================

    private android.widget.Button createEnhancementButton(String text) {
        // Both minimum-width setters are zeroed: TextView and View keep separate minimums, and
        // either would widen the pill past its text.
        android.widget.Button button = new android.widget.Button(this);
        button.setText(text);
        button.setTextSize(12);
        button.setAllCaps(false);
        button.setTextColor(Color.WHITE);
        button.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
        button.setPadding(dpToPx(12), 0, dpToPx(12), 0);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                dpToPx(30)
        );
        params.setMargins(dpToPx(2), 0, dpToPx(2), 0);
        button.setLayoutParams(params);
        button.setMinWidth(0);
        button.setMinimumWidth(0);

        // Default appearance (inactive)
        android.graphics.drawable.GradientDrawable bg = new android.graphics.drawable.GradientDrawable();
        bg.setCornerRadius(dpToPx(15));
        bg.setColor(0x00000000); // Transparent
        button.setBackground(bg);

        return button;
    }

    /**
     * Selecting the active style is a no-op, so no redundant enhancement job is queued.
     */
    private void selectEnhancement(String enhancement) {
        if (enhancement.equals(activeEnhancement)) {
            return; // Already selected
        }

        activeEnhancement = enhancement;
        updateEnhancementButtons();
        applyCurrentEnhancements();
    }

    private void toggleDeskew() {
        deskewEnabled = !deskewEnabled;
        updateEnhancementButtons();
        applyCurrentEnhancements();
    }

    /**
     * Copies the state on the UI thread, then queues a job. Each click queues its own job and jobs
     * run in order, so the last click decides the file contents. Every job starts from
     * originalResultMat.
     */
    private void applyCurrentEnhancements() {
        if (originalResultMat == null) return;

        // Capture state for background thread
        final String enhancement = activeEnhancement;
        final boolean doDeskew = deskewEnabled;

        analysisExecutor.execute(() -> {
            try {
                Mat workingMat;

                // Apply deskew if enabled
                if (doDeskew) {
                    // Deskew runs first, so the selected style applies to the straightened image.
                    workingMat = EnhancementProcessor.applyDeskew(originalResultMat);
                } else {
                    workingMat = new Mat();
                    originalResultMat.copyTo(workingMat);
                }

                // Apply selected enhancement
                Mat finalMat;
                // Each processor result replaces the working Mat, and the working Mat is released
                // at once.
                switch (enhancement) {
                    case "auto":
                        finalMat = EnhancementProcessor.applyAutoEnhance(workingMat);
                        workingMat.release();
                        break;
                    case "bw":
                        finalMat = EnhancementProcessor.applyBlackWhite(workingMat);
                        workingMat.release();
                        break;
                    case "sharp":
                        finalMat = EnhancementProcessor.applySharpen(workingMat);
                        workingMat.release();
                        break;
                    case "none":
                    // Unrecognised names fall through to "none", passing the working Mat on
                    // unchanged.
                    default:
                        finalMat = workingMat;
                        break;
                }

                // Convert to bitmap for preview
                Mat rgbMat = new Mat();
                Imgproc.cvtColor(finalMat, rgbMat, Imgproc.COLOR_BGR2RGB);
                Bitmap previewBitmap = Bitmap.createBitmap(
                        rgbMat.cols(), rgbMat.rows(), Bitmap.Config.ARGB_8888);
                Utils.matToBitmap(rgbMat, previewBitmap);
                rgbMat.release();

                // Save enhanced result to file (same file as confirm will use)
                List<Integer> params = new ArrayList<>();
                params.add(Imgcodecs.IMWRITE_JPEG_QUALITY);
                params.add(quality);

                // Overwrites the pending result file in place at the intent's quality, so confirm
                // returns the enhanced image.
                Imgcodecs.imwrite(
                        pendingResultFile.getAbsolutePath(),
                        finalMat,
                        new MatOfInt(listToArray(params)));

                // Update dimensions
                pendingResultWidth = finalMat.cols();
                pendingResultHeight = finalMat.rows();

                finalMat.release();

                // Update UI on main thread
                runOnUiThread(() -> {
                    // Recycles the previous preview bitmap before showing the new one. The view
                    // never holds a recycled bitmap because recyclePreviewBitmap detaches it
                    // first.
                    recyclePreviewBitmap();
                    previewImageView.setImageBitmap(previewBitmap);
                    // Posted so the zoom matrix is fitted after the new drawable's size is known.
                    previewImageView.post(() -> previewZoomHandler.updateMatrix());
                });

            } catch (Exception e) {
                // Failures are only logged; the preview and the file keep their previous contents.
                Log.e(TAG, "Error applying enhancement: " + enhancement, e);
            }
        });
    }

    private void updateEnhancementButtons() {
        // Parallel arrays: index i pairs each button with its enhancement key. Deskew is styled
        // separately below because it is a toggle.
        android.widget.Button[] buttons = {btnOriginal, btnAuto, btnBW, btnSharp};
        String[] enhancements = {"none", "auto", "bw", "sharp"};

        for (int i = 0; i < buttons.length; i++) {
            android.graphics.drawable.GradientDrawable bg = new android.graphics.drawable.GradientDrawable();
            bg.setCornerRadius(dpToPx(15));

            if (enhancements[i].equals(activeEnhancement)) {
                // Active state - highlighted background
                bg.setColor(0xFF0075B8);
                buttons[i].setTextColor(Color.WHITE);
            } else {
                // Inactive state - transparent
                bg.setColor(0x00000000);
                buttons[i].setTextColor(0xAAFFFFFF);
            }

            buttons[i].setBackground(bg);
        }

        // Update deskew button
        android.graphics.drawable.GradientDrawable deskewBg = new android.graphics.drawable.GradientDrawable();
        deskewBg.setCornerRadius(dpToPx(15));
        if (deskewEnabled) {
            deskewBg.setColor(0xFF0075B8);
            btnDeskew.setTextColor(Color.WHITE);
        } else {
            deskewBg.setColor(0x00000000);
            btnDeskew.setTextColor(0xAAFFFFFF);
        }
        btnDeskew.setBackground(deskewBg);
    }

    /**
     * Maps the camera's integer compensation range onto the SeekBar, whose range starts at 0.
     * Example: a range of -12..12 gives max 24, progress 12 means index 0, and progress 18 sends
     * index 6.
     */
    private void initExposureSlider() {
        if (camera == null || exposureSlider == null) return;

        androidx.camera.core.ExposureState exposureState = camera.getCameraInfo().getExposureState();
        if (!exposureState.isExposureCompensationSupported()) {
            exposureSlider.setVisibility(View.GONE);
            return;
        }

        final int minExposure = exposureState.getExposureCompensationRange().getLower();
        final int maxExposure = exposureState.getExposureCompensationRange().getUpper();
        final int range = maxExposure - minExposure;

        exposureSlider.setMax(range);
        exposureSlider.setProgress(-minExposure); // Center at 0

        exposureSlider.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags reach the camera. The programmatic setProgress above also fires
                // this listener, with fromUser false.
                if (fromUser && camera != null) {
                    int exposureValue = progress + minExposure;
                    camera.getCameraControl().setExposureCompensationIndex(exposureValue);
                }
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
            }
        });
    }

    private void onCloseClick() {
        // 0 equals RESULT_CANCELED; returnError sets RESULT_FIRST_USER and an error extra instead,
        // so callers can tell a cancel apart from a failure.
        setResult(0); // RESULT_CANCELED
        finish();
    }

    /**
     * The caller reads the extras imagePath, width, height and documentDetected, under RESULT_OK.
     */
    private void returnSuccess(String imagePath, int width, int height, boolean documentDetected) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("imagePath", imagePath);
        resultIntent.putExtra("width", width);
        resultIntent.putExtra("height", height);
        resultIntent.putExtra("documentDetected", documentDetected);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Each error path finishes the activity. The message travels in the "error" extra under
     * RESULT_FIRST_USER.
     */
    private void returnError(String error) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("error", error);
        setResult(RESULT_FIRST_USER, resultIntent);
        finish();
    }

    /**
     * Rounds to the nearest pixel; for example, 100dp at density 2.75 gives 275px.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Unboxes each Integer, because MatOfInt takes a primitive int array.
     */
    private int[] listToArray(List<Integer> list) {
        int[] arr = new int[list.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = list.get(i);
        }
        return arr;
    }

    /**
     * Detaches the bitmap from the view before recycling it, so the view never draws a recycled
     * bitmap. It also clears the image when nothing needs recycling.
     */
    private void recyclePreviewBitmap() {
        if (previewImageView == null) return;
        Drawable drawable = previewImageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                previewImageView.setImageBitmap(null);
                bitmap.recycle();
                return;
            }
        }
        previewImageView.setImageBitmap(null);
    }

    /**
     * shutdown stops new submissions but lets jobs already queued run. Unbinding stops camera
     * delivery. The stored contour is released under the same lock the capture path uses.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        recyclePreviewBitmap();
        if (analysisExecutor != null) {
            analysisExecutor.shutdown();
        }
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }
        // Release OpenCV resources to prevent memory leak
        synchronized (detectionLock) {
            if (lastDetectedContour != null) {
                lastDetectedContour.release();
            }
        }
        // Release enhancement state
        if (originalResultMat != null) {
            originalResultMat.release();
        }
    }
}
