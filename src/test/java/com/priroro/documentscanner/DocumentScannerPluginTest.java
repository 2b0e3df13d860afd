/*
 * Exercises the DocumentScanner Cordova plugin inside CordovaHost, a test host that runs plugin
 * actions and collects their callback results. Tests that need a picture call photo first. It
 * draws a synthetic photo with OpenCV and points the simulated camera at it through a system
 * property. openScreen then starts a scan, grants the camera permission and returns the scan
 * activity. Later steps poll that activity or its overlay through waitFor. tearDown clears the
 * property and destroys any open screen, so each test starts clean.
 */
package com.priroro.documentscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.priroro.documentscanner.ui.DocumentOverlayView;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.OpenCV;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.CordovaHost;

@RunWith(RobolectricTestRunner.class)
public class DocumentScannerPluginTest {
    private static final int OK = PluginResult.Status.OK.ordinal();
    /** The sheet's corners in the 1200x1600 photo. */
    private static final Point[] SHEET = {new Point(300, 250), new Point(900, 300), new Point(880, 1350), new Point(260, 1300)};

    /**
     * Set by a test or by openScreen; tearDown uses it to shut down whatever screen was opened.
     */
    private CordovaHost.HostActivity host;
    /**
     * Callback id of the scan call; its final result comes only when the screen confirms, closes
     * or fails.
     */
    private String scan;

    @After
    public void tearDown() {
        System.clearProperty("sim.camera.picture");
        // Driving the screen through pause, stop and destroy ends its camera work before the next
        // test.
        if (host != null && host.screen != null) host.screen.pause().stop().destroy();
    }

    /** Hands the camera a photo of a grey sheet with lines of text on a darker background. */
    private static void photo() throws Exception {
        OpenCV.initOpenCV();
        // Mat takes rows before columns, so this photo is 1200 wide and 1600 high, matching
        // SHEET's coordinates.
        Mat photo = new Mat(1600, 1200, CvType.CV_8UC3, new Scalar(60, 60, 60));
        Imgproc.fillConvexPoly(photo, new MatOfPoint(SHEET), new Scalar(170, 170, 170));
        // Ten dark strokes, at y = 450, 530 and so on up to 1170, each falling 40 pixels across
        // the sheet, stand in for text.
        for (int y = 450; y < 1200; y += 80) {
            Imgproc.line(photo, new Point(380, y), new Point(800, y + 40), new Scalar(20, 20, 20), 8);
        }
        File file = File.createTempFile("sheet", ".jpg");
        Imgcodecs.imwrite(file.getPath(), photo);
        // Tests that skip photo leave this property unset, which is how
        // screenErrorsReachJavaScript makes the camera fail.
        System.setProperty("sim.camera.picture", file.getPath());
    }

    /** scan {quality:80} asks for the camera permission; granted, the scan screen opens with the options. */
    private Activity openScreen() throws Exception {
        host = CordovaHost.start();
        scan = host.exec("DocumentScanner", "scan", "[{\"quality\":80}]");
        // The scan must ask for the camera permission before any screen appears.
        assertEquals(Manifest.permission.CAMERA, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);
        host.answerPermission(true);
        host.await(scan, 1, 0);
        Activity screen = host.screen.get();
        assertEquals("DocumentScanActivity", screen.getClass().getSimpleName());
        // The quality option from the JavaScript arguments reaches the screen as an intent extra.
        assertEquals(80, screen.getIntent().getIntExtra("quality", 0));
        return screen;
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Fails once 10 s pass without the condition turning true.
            assertTrue("timed out", System.currentTimeMillis() < end);
            host.await("", 1, 20);
        }
    }

    private static boolean blackAndWhite(String path) {
        Mat page = Imgcodecs.imread(path, Imgcodecs.IMREAD_GRAYSCALE);
        // Returning false lets waitFor try again once the file is complete.
        if (page.empty()) return false; // being written
        Mat grey = new Mat();
        // Marks pixels from 60 to 195, the mid greys that a black-and-white page should no longer
        // contain.
        Core.inRange(page, new Scalar(60), new Scalar(195), grey);
        // Counts as black and white when under 5% of pixels are mid grey. A 622 x 1051 page has
        // 653,722 pixels, so it needs fewer than 32,686.
        return Core.countNonZero(grey) < page.total() / 20;
    }

    @Test
    public void initLoadsOpenCV() throws Exception {
        host = CordovaHost.start();
        CordovaHost.Result r = host.await(host.exec("DocumentScanner", "init", "[]"), 1, 5000).get(0);
        assertEquals(OK, r.status);
        assertEquals("OpenCV initialized", r.message);
    }

    @Test
    public void captureCropsEnhancesAndConfirmsThePage() throws Exception {
        photo();
        Activity screen = openScreen();
        host.click("captureButton");
        // The capture is finished once the activity's pendingResultFile field is set; the test
        // reads that field by reflection.
        waitFor(() -> ReflectionHelpers.getField(screen, "pendingResultFile") != null);
        String path = ReflectionHelpers.<File>getField(screen, "pendingResultFile").getPath();
        // The first result keeps its grey tones; only after btnBW does the same file turn black
        // and white.
        assertFalse(blackAndWhite(path));
        host.click("btnBW");
        // The filter rewrites the file at the same path, so the test waits for its contents to
        // change.
        waitFor(() -> blackAndWhite(path));
        host.click("confirmButton");
        // Confirming completes the scan callback that has been open since openScreen.
        CordovaHost.Result r = host.await(scan, 1, 2000).get(0);
        assertEquals(OK, r.status);
        JSONObject result = new JSONObject(r.message);
        assertEquals(path, result.getString("imagePath"));
        assertTrue(result.getBoolean("documentDetected"));
        // the sheet's longer edges: 622 wide, 1051 high
        assertEquals(622, result.getInt("width"), 15);
        // The bottom edge is hypot(620, 50) ≈ 622 and the left edge is hypot(40, 1050) ≈ 1051,
        // each allowed 15 pixels of slack.
        assertEquals(1051, result.getInt("height"), 15);
        Mat page = Imgcodecs.imread(path);
        // The reported size must match the saved image itself.
        assertEquals(result.getInt("width"), page.cols());
        assertEquals(result.getInt("height"), page.rows());
    }

    @Test
    public void previewFramesOutlineTheDocument() throws Exception {
        photo();
        DocumentOverlayView overlay = ReflectionHelpers.getField(openScreen(), "overlayView");
        // Waits until the overlay has found exactly one document in the preview frames.
        waitFor(() -> overlay.getDocumentCount() == 1);
        // in the upright 480x640 analysis frame, the photo scaled by 0.4
        Point[] outline = overlay.getSelectedContour().toArray();
        for (Point corner : SHEET) {
            boolean found = false;
            // For example, corner (300, 250) scales to (120, 100), and some outline point must lie
            // within 8 pixels of it.
            for (Point p : outline) found |= Math.hypot(p.x - corner.x * 0.4, p.y - corner.y * 0.4) < 8;
            assertTrue("corner " + corner, found);
        }
    }

    @Test
    public void closeCancels() throws Exception {
        photo();
        openScreen();
        host.click("closeButton");
        CordovaHost.Result r = host.await(scan, 1, 2000).get(0);
        // Closing the screen ends the scan callback with an error status rather than leaving it
        // open.
        assertEquals(PluginResult.Status.ERROR.ordinal(), r.status);
        assertEquals("Scan cancelled", r.message);
    }

    @Test
    public void permissionDenied() throws Exception {
        host = CordovaHost.start();
        String cb = host.exec("DocumentScanner", "scan", "[{}]");
        // Denying the permission answers the scan with this message, and no screen opens.
        host.answerPermission(false);
        assertEquals("Camera permission denied", host.await(cb, 1, 2000).get(0).message);
    }

    @Test
    public void screenErrorsReachJavaScript() throws Exception {
        // With no picture property the simulated camera has nothing to show, so the screen reports
        // a camera start failure to the scan callback.
        openScreen(); // no picture in front of the camera
        List<CordovaHost.Result> r = host.await(scan, 1, 2000);
        assertTrue(r.get(0).message, r.get(0).message.startsWith("Failed to start camera: "));
    }
}
