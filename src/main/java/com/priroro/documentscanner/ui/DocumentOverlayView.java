/*
 * Draws detected four-corner document outlines over a camera preview and lets the user pick one of
 * them. Each setContours call maps source-frame quadrilaterals into view space and pairs them with
 * the existing tracks by nearest center. Matched tracks are smoothed, unmatched detections start
 * new tracks, and tracks missed too often are dropped. Only tracks seen in at least three calls
 * are copied into the display lists that onDraw and onTouchEvent read, so positions in those lists
 * are the indices exposed to callers. A tap near a displayed center changes the selection and
 * notifies the listener. Any other tap is mapped back into frame coordinates for the focus
 * listener, which needs setFrameDimensions to have been called first.
 */
package com.priroro.documentscanner.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;

public class DocumentOverlayView extends View {

    private static final String TAG = "DocumentOverlayView";

    /**
     * One document followed across successive setContours calls, keyed by an id from
     * nextTrackingId, which only grows and is not reset by clearContour.
     */
    private static class TrackedDocument {
        int trackingId;
        PointF[] corners; // in view coordinates
        PointF center;    // in view coordinates
        int framesVisible;
        int framesMissing;
        /**
         * Latest unsmoothed contour in source-frame coordinates, handed out by getSelectedContour.
         */
        MatOfPoint originalContour;

        TrackedDocument(int trackingId, PointF[] corners, PointF center, MatOfPoint originalContour) {
            this.trackingId = trackingId;
            this.corners = corners;
            this.center = center;
            this.framesVisible = 1;
            this.framesMissing = 0;
            this.originalContour = originalContour;
        }

        /**
         * Moves each corner and the center 30% of the way toward the new detection, an exponential
         * moving average that damps jitter. For example, a corner at x=100 seen at x=200 moves to
         * 130, then closer to 200 on later frames. Corners are paired by index, so both arrays
         * must hold four points in the same corner order. The point objects are changed in place,
         * and the display lists hold these same objects.
         */
        void updatePosition(PointF[] newCorners, PointF newCenter, MatOfPoint contour) {
            float alpha = 0.3f;
            for (int i = 0; i < 4; i++) {
                corners[i].x += alpha * (newCorners[i].x - corners[i].x);
                corners[i].y += alpha * (newCorners[i].y - corners[i].y);
            }
            center.x += alpha * (newCenter.x - center.x);
            center.y += alpha * (newCenter.y - center.y);
            framesVisible++;
            framesMissing = 0;
            originalContour = contour;
        }

        void markMissing() {
            framesMissing++;
        }

        /**
         * A track survives five consecutive misses and is dropped on the sixth; any match resets
         * the count in updatePosition.
         */
        boolean shouldRemove() {
            return framesMissing > 5;
        }

        /**
         * Counts every matched call, including the one that created the track, so a track shows
         * from its third sighting. framesVisible never decreases, so a track stays stable even
         * while it is missing.
         */
        boolean isStable() {
            return framesVisible >= 3;
        }
    }

    /**
     * Live tracks in creation order; this order decides which track claims a detection first and
     * which one is auto-selected.
     */
    private List<TrackedDocument> trackedDocuments = new ArrayList<>();
    private int nextTrackingId = 0;

    // Rendered on the UI thread
    private List<PointF[]> displayContours = new ArrayList<>();
    /**
     * displayContours, displayCenters, displayPaths and displayTrackingIds are parallel lists:
     * index i in each describes the same stable track. updateDisplayLists rebuilds all four
     * together.
     */
    private List<PointF> displayCenters = new ArrayList<>();
    private List<Path> displayPaths = new ArrayList<>();
    private List<Integer> displayTrackingIds = new ArrayList<>();

    /**
     * Accepted input contours from the latest setContours call, in the same order as that call's
     * local corner list.
     */
    private List<MatOfPoint> originalContours = new ArrayList<>();
    /**
     * -1 means no selection; otherwise a tracking id, which may belong to a track that is not yet
     * stable and so not displayed.
     */
    private int selectedTrackingId = -1;

    private Paint strokePaintSelected;
    private Paint strokePaintUnselected;
    private Paint fillPaintSelected;
    private Paint fillPaintUnselected;
    private Paint cornerPaint;
    private Paint cornerStrokePaint;

    private Paint dotPaintSelected;
    private Paint dotPaintUnselected;
    private Paint dotStrokePaint;
    private Paint dotStrokePaintUnselected;

    /**
     * Frame size in upright orientation, used only to map taps back for tap-to-focus; a zero
     * dimension disables that mapping.
     */
    private int frameWidth = 0;
    private int frameHeight = 0;

    private OnDocumentSelectedListener listener;
    private OnTapFocusListener tapFocusListener;

    /**
     * Selected documents get a thicker stroke, corner handles and a stronger fill than unselected
     * ones. The top byte of each ARGB color is alpha, so both fill colors are mostly transparent.
     */
    private void init() {
        int selectedPrimaryColor = 0xFF0075B8;
        int selectedFillColor = 0x320075B8;
        int unselectedStrokeColor = 0xFF90A4AE;
        int unselectedFillColor = 0x1E90A4AE;

        strokePaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaintSelected.setColor(selectedPrimaryColor);
        strokePaintSelected.setStyle(Paint.Style.STROKE);
        strokePaintSelected.setStrokeWidth(6f);
        strokePaintSelected.setStrokeJoin(Paint.Join.ROUND);
        strokePaintSelected.setStrokeCap(Paint.Cap.ROUND);

        strokePaintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaintUnselected.setColor(unselectedStrokeColor);
        strokePaintUnselected.setStyle(Paint.Style.STROKE);
        strokePaintUnselected.setStrokeWidth(3f);
        strokePaintUnselected.setStrokeJoin(Paint.Join.ROUND);
        strokePaintUnselected.setStrokeCap(Paint.Cap.ROUND);

        fillPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaintSelected.setColor(selectedFillColor);
        fillPaintSelected.setStyle(Paint.Style.FILL);

        fillPaintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaintUnselected.setColor(unselectedFillColor);
        fillPaintUnselected.setStyle(Paint.Style.FILL);

        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStyle(Paint.Style.FILL);

        cornerStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerStrokePaint.setColor(selectedPrimaryColor);
        cornerStrokePaint.setStyle(Paint.Style.STROKE);
        cornerStrokePaint.setStrokeWidth(5f);

        dotPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaintSelected.setColor(selectedPrimaryColor);
        dotPaintSelected.setStyle(Paint.Style.FILL);

        dotPaintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaintUnselected.setColor(Color.WHITE);
        dotPaintUnselected.setStyle(Paint.Style.FILL);

        dotStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotStrokePaint.setColor(Color.WHITE);
        dotStrokePaint.setStyle(Paint.Style.STROKE);
        dotStrokePaint.setStrokeWidth(5f);

        dotStrokePaintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotStrokePaintUnselected.setColor(selectedPrimaryColor);
        dotStrokePaintUnselected.setStyle(Paint.Style.STROKE);
        dotStrokePaintUnselected.setStrokeWidth(5f);
    }

    public DocumentOverlayView(Context context) {
        super(context);
        init();
    }

    public DocumentOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DocumentOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Swaps width and height for 90 and 270 degree rotations so the stored size matches the
     * upright picture. For example, a 1920x1080 frame at 90 degrees is stored as 1080x1920.
     */
    public void setFrameDimensions(int width, int height, int rotationDegrees) {
        if (rotationDegrees == 90 || rotationDegrees == 270) {
            this.frameWidth = height;
            this.frameHeight = width;
        } else {
            this.frameWidth = width;
            this.frameHeight = height;
        }
    }

    public void setCameraDimensions(int width, int height, boolean isPortrait) {
        setFrameDimensions(width, height, 0);
    }

    public void setOnDocumentSelectedListener(OnDocumentSelectedListener listener) {
        this.listener = listener;
    }

    public void setOnTapFocusListener(OnTapFocusListener listener) {
        this.tapFocusListener = listener;
    }

    /**
     * Inverse of transformToView: it undoes the centered fit-inside scaling. With a 1000x2000 view
     * and a 1000x1000 frame, scale is 1 and offsetY is 500, so a tap at (100, 600) maps to (100,
     * 100). A tap in the bar above the picture clamps to y=0. Before layout, or with no frame
     * size, the view point is returned unchanged.
     */
    private PointF transformToFrame(float viewX, float viewY, int frameW, int frameH) {
        int viewW = getWidth();
        int viewH = getHeight();

        if (viewW <= 0 || viewH <= 0 || frameW <= 0 || frameH <= 0) {
            return new PointF(viewX, viewY);
        }

        float scale = Math.min((float) viewW / frameW, (float) viewH / frameH);
        float displayW = frameW * scale;
        float displayH = frameH * scale;
        float offsetX = (viewW - displayW) / 2f;
        float offsetY = (viewH - displayH) / 2f;

        float frameX = (viewX - offsetX) / scale;
        float frameY = (viewY - offsetY) / scale;

        // Clamp to frame bounds
        frameX = Math.max(0, Math.min(frameW, frameX));
        frameY = Math.max(0, Math.min(frameH, frameY));

        return new PointF(frameX, frameY);
    }

    /**
     * Contours must be in the sourceWidth by sourceHeight space given here. Only contours with
     * exactly four rows are used; others are skipped silently. A null or empty list marks every
     * existing track as missing.
     */
    public void setContours(List<MatOfPoint> contours, int sourceWidth, int sourceHeight) {
        originalContours.clear();

        // Convert contours to PointF arrays
        List<PointF[]> newCorners = new ArrayList<>();
        List<PointF> newCenters = new ArrayList<>();

        if (contours != null) {
            for (MatOfPoint contour : contours) {
                // updatePosition pairs corners by index, so the detector's point order must stay
                // consistent from frame to frame.
                if (contour == null || contour.empty() || contour.rows() != 4) continue;

                Point[] points = contour.toArray();
                PointF[] corners = new PointF[4];
                float cx = 0, cy = 0;
                for (int i = 0; i < 4; i++) {
                    corners[i] = transformToView(points[i], sourceWidth, sourceHeight);
                    cx += corners[i].x;
                    cy += corners[i].y;
                }
                newCorners.add(corners);
                // The center is the plain mean of the four view-space corners.
                newCenters.add(new PointF(cx / 4, cy / 4));
                // Kept in step with newCorners so indices match
                originalContours.add(contour);
            }
        }

        // Match new detections with existing tracked documents by center proximity
        boolean[] matched = new boolean[newCorners.size()];

        for (TrackedDocument doc : trackedDocuments) {
            float bestDist = Float.MAX_VALUE;
            int bestIdx = -1;

            for (int i = 0; i < newCenters.size(); i++) {
                if (matched[i]) continue;

                float dx = doc.center.x - newCenters.get(i).x;
                float dy = doc.center.y - newCenters.get(i).y;
                float dist = (float) Math.sqrt(dx * dx + dy * dy);

                if (dist < bestDist && dist < 150) {
                    bestDist = dist;
                    bestIdx = i;
                }
            }

            if (bestIdx >= 0) {
                matched[bestIdx] = true;
                MatOfPoint contour = bestIdx < originalContours.size() ? originalContours.get(bestIdx) : null;
                doc.updatePosition(newCorners.get(bestIdx), newCenters.get(bestIdx), contour);
            } else {
                // With no detection in range, the track keeps its last smoothed position and, if
                // stable, stays on screen until it is removed.
                doc.markMissing();
            }
        }

        // Add new detections as new tracked documents
        for (int i = 0; i < newCorners.size(); i++) {
            if (!matched[i]) {
                MatOfPoint contour = i < originalContours.size() ? originalContours.get(i) : null;
                // New tracks get their own copies of the corner and center points, because
                // updatePosition later modifies them in place.
                TrackedDocument newDoc = new TrackedDocument(
                        nextTrackingId++,
                        copyCorners(newCorners.get(i)),
                        new PointF(newCenters.get(i).x, newCenters.get(i).y),
                        contour);
                trackedDocuments.add(newDoc);
            }
        }

        // Remove dead tracks
        trackedDocuments.removeIf(TrackedDocument::shouldRemove);

        // Auto-select a stable document if current selection is gone
        if (selectedTrackingId < 0 || !hasTrackedDocument(selectedTrackingId)) {
            // The first stable track in creation order wins. The fallback to the first track of
            // any age applies only while no id is set. So after a selected track disappears, its
            // stale id stays until some track becomes stable.
            for (TrackedDocument doc : trackedDocuments) {
                if (doc.isStable()) {
                    selectedTrackingId = doc.trackingId;
                    break;
                }
            }
            if (selectedTrackingId < 0 && !trackedDocuments.isEmpty()) {
                selectedTrackingId = trackedDocuments.get(0).trackingId;
            }
        }

        // Update display lists for rendering
        updateDisplayLists();
        // postInvalidate schedules a redraw and, unlike invalidate, may be called from a thread
        // other than the UI thread.
        postInvalidate();
    }

    private boolean hasTrackedDocument(int trackingId) {
        for (TrackedDocument doc : trackedDocuments) {
            if (doc.trackingId == trackingId) return true;
        }
        return false;
    }

    private PointF[] copyCorners(PointF[] corners) {
        PointF[] copy = new PointF[4];
        for (int i = 0; i < 4; i++) {
            copy[i] = new PointF(corners[i].x, corners[i].y);
        }
        return copy;
    }

    /**
     * Rebuilds the parallel display lists from stable tracks only, so a newly seen document stays
     * hidden for its first two calls. Corner and center objects are shared with the tracks, not
     * copied, and each Path is built from the corners as they are now.
     */
    private void updateDisplayLists() {
        displayContours.clear();
        displayCenters.clear();
        displayPaths.clear();
        displayTrackingIds.clear();

        for (TrackedDocument doc : trackedDocuments) {
            if (!doc.isStable()) continue; // Only show stable documents
            displayContours.add(doc.corners);
            displayCenters.add(doc.center);
            displayPaths.add(buildPath(doc.corners));
            displayTrackingIds.add(doc.trackingId);
        }
    }

    /**
     * Wraps one contour into a list for setContours. Null goes through normal miss counting, so
     * stable tracks remain drawn until their sixth consecutive miss.
     */
    public void setContour(MatOfPoint contour, int sourceWidth, int sourceHeight) {
        if (contour == null) {
            setContours(null, sourceWidth, sourceHeight);
        } else {
            java.util.List<MatOfPoint> list = new ArrayList<>();
            list.add(contour);
            setContours(list, sourceWidth, sourceHeight);
        }
    }

    /**
     * Uses the stored frame size as the source size, so setFrameDimensions must describe the same
     * space as the contour.
     */
    public void setContour(MatOfPoint contour) {
        setContour(contour, frameWidth, frameHeight);
    }

    /**
     * Drops all tracks at once and clears the selection, unlike passing null, which only counts a
     * miss; tracking ids keep counting up.
     */
    public void clearContour() {
        trackedDocuments.clear();
        displayContours.clear();
        displayCenters.clear();
        displayPaths.clear();
        displayTrackingIds.clear();
        originalContours.clear();
        selectedTrackingId = -1;
        postInvalidate();
    }

    /**
     * Searches all tracks, stable or not, so it can return the contour of a selected track that is
     * not displayed. The returned contour is unsmoothed and in source-frame coordinates.
     */
    public MatOfPoint getSelectedContour() {
        for (TrackedDocument doc : trackedDocuments) {
            if (doc.trackingId == selectedTrackingId && doc.originalContour != null) {
                return doc.originalContour;
            }
        }
        return null;
    }

    /**
     * Position of the selection among the displayed stable tracks, or -1 when nothing is selected
     * or the selected track is hidden.
     */
    public int getSelectedIndex() {
        for (int i = 0; i < displayTrackingIds.size(); i++) {
            if (displayTrackingIds.get(i) == selectedTrackingId) return i;
        }
        return -1;
    }

    /**
     * Out-of-range indices are ignored, with no redraw and no callback.
     */
    public void setSelectedIndex(int index) {
        if (index >= 0 && index < displayTrackingIds.size()) {
            selectedTrackingId = displayTrackingIds.get(index);
            postInvalidate();
            notifySelection();
        }
    }

    /**
     * Scales the source frame to fit inside the view while keeping its aspect ratio, then centers
     * it. For example, a 1000x2000 view and a 1000x1000 source give scale min(1, 2) = 1 and
     * offsetY 500, so point (100, 100) lands at (100, 600). Before layout, the raw frame point is
     * used.
     */
    private PointF transformToView(Point pt, int sourceW, int sourceH) {
        int viewW = getWidth();
        int viewH = getHeight();

        if (viewW <= 0 || viewH <= 0 || sourceW <= 0 || sourceH <= 0) {
            return new PointF((float) pt.x, (float) pt.y);
        }

        float scale = Math.min((float) viewW / sourceW, (float) viewH / sourceH);
        float displayW = sourceW * scale;
        float displayH = sourceH * scale;
        float offsetX = (viewW - displayW) / 2f;
        float offsetY = (viewH - displayH) / 2f;

        float x = (float) pt.x * scale + offsetX;
        float y = (float) pt.y * scale + offsetY;

        return new PointF(x, y);
    }

    /**
     * Corners are joined in their stored order, so they must run around the quadrilateral for the
     * outline to be a simple shape.
     */
    private Path buildPath(PointF[] corners) {
        Path path = new Path();
        if (corners == null || corners.length != 4) return path;

        path.moveTo(corners[0].x, corners[0].y);
        for (int i = 1; i < corners.length; i++) {
            path.lineTo(corners[i].x, corners[i].y);
        }
        path.close();
        return path;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down event is examined; every other action goes to View.onTouchEvent.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float touchX = event.getX();
            float touchY = event.getY();

            // Check if a dot was tapped — select that document
            float cancelZone = 80f;
            int closestIndex = -1;
            float closestDist = Float.MAX_VALUE;

            for (int i = 0; i < displayCenters.size(); i++) {
                PointF center = displayCenters.get(i);
                float dx = touchX - center.x;
                float dy = touchY - center.y;
                float dist = (float) Math.sqrt(dx * dx + dy * dy);
                if (dist < closestDist && dist < cancelZone) {
                    closestDist = dist;
                    closestIndex = i;
                }
            }

            if (closestIndex >= 0 && closestIndex < displayTrackingIds.size()) {
                int newTrackingId = displayTrackingIds.get(closestIndex);
                // Tapping the center of the document that is already selected falls through to the
                // default handling and triggers no focus request.
                if (newTrackingId != selectedTrackingId) {
                    selectedTrackingId = newTrackingId;
                    postInvalidate();
                    notifySelection();
                    return true;
                }
            } else if (tapFocusListener != null && frameWidth > 0 && frameHeight > 0) {
                // A tap away from every center is sent as tap-to-focus in frame coordinates. This
                // needs a listener and a nonzero frame size from setFrameDimensions.
                PointF frameCoords = transformToFrame(touchX, touchY, frameWidth, frameHeight);
                tapFocusListener.onTapFocus(frameCoords.x, frameCoords.y);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Fires only when the selected track has a contour and is displayed, so selecting a hidden
     * track produces no callback.
     */
    private void notifySelection() {
        if (listener != null) {
            MatOfPoint contour = getSelectedContour();
            int index = getSelectedIndex();
            if (contour != null && index >= 0) {
                listener.onDocumentSelected(index, contour);
            }
        }
    }

    public interface OnTapFocusListener {
        void onTapFocus(float frameX, float frameY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (displayContours.isEmpty()) return;

        for (int i = 0; i < displayContours.size(); i++) {
            boolean isSelected = displayTrackingIds.get(i) == selectedTrackingId;
            PointF[] corners = displayContours.get(i);
            Path path = displayPaths.get(i);
            PointF center = displayCenters.get(i);

            // Fill
            canvas.drawPath(path, isSelected ? fillPaintSelected : fillPaintUnselected);

            // Stroke border
            canvas.drawPath(path, isSelected ? strokePaintSelected : strokePaintUnselected);

            // Corner handles for selected document
            if (isSelected) {
                // Each corner handle is a white filled circle with a ring in the selection color,
                // drawn only on the selected outline.
                float radius = 16f;
                for (PointF c : corners) {
                    canvas.drawCircle(c.x, c.y, radius, cornerPaint);
                    canvas.drawCircle(c.x, c.y, radius, cornerStrokePaint);
                }
            }

            // Dot at center (for tapping)
            if (displayContours.size() > 1) {
                // Center dots appear only when two or more documents are shown. Selected and
                // unselected dots swap the fill and ring colors.
                Paint dotFill = isSelected ? dotPaintSelected : dotPaintUnselected;
                Paint dotStroke = isSelected ? dotStrokePaint : dotStrokePaintUnselected;
                float dotRadius = 24f;
                canvas.drawCircle(center.x, center.y, dotRadius, dotFill);
                canvas.drawCircle(center.x, center.y, dotRadius, dotStroke);
            }
        }
    }

    public interface OnDocumentSelectedListener {
        void onDocumentSelected(int index, MatOfPoint contour);
    }

    /**
     * Counts displayed, that is stable, documents only; tracks still being confirmed are not
     * included.
     */
    public boolean hasDocument() {
        return !displayContours.isEmpty();
    }

    public int getDocumentCount() {
        return displayContours.size();
    }
}
