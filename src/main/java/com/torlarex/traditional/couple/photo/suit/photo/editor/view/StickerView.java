/*
 * Draws one bitmap through a Matrix that holds its position, scale and turn, and edits that matrix
 * from touch events. setImageResource must run before the first layout and draw, because
 * onSizeChanged, onDraw and the hit tests all read the bitmap. The operation listener must be set
 * before a touch reaches the image. Hit tests map the touch back through the inverted matrix, and
 * the frame and delete control are drawn at the mapped corners, so both follow any scale and turn.
 */
package com.torlarex.traditional.couple.photo.suit.photo.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.torlarex.traditional.couple.photo.suit.photo.editor.imageutil.BitmapHelper;

/**
 * A sticker over the photo: one finger moves it, two scale and turn it. In edit mode it shows a
 * frame and a delete control at its top-left corner; out of edit mode it shows the image alone.
 * Touches that miss the image pass on to the views below.
 */
public class StickerView extends View {

    /**
     * Implemented by the screen that holds the stickers: onDeleteClick for the delete control,
     * onEdit and onTop when a sticker not in edit mode is touched. The view never sets inEdit
     * itself, so the holder must call setInEdit.
     */
    public interface StickerOperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    private static final int NONE = 0, DRAG = 1, ZOOM = 2;
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint framePaint;
    private final Paint deletePaint;
    private final float deleteRadius;
    private final int minSpacing;
    private boolean inEdit;
    private StickerOperationListener operationListener;
    private int mode = NONE;
    /**
     * Values from the previous touch event: the gesture is applied in steps from these, not from
     * its start.
     */
    private float lastX, lastY, lastSpacing, lastAngle;
    /**
     * Pivot for scale and turn, fixed where the two fingers were when the second one touched down.
     */
    private final PointF midPoint = new PointF();

    public StickerView(Context context) {
        super(context);
        deleteRadius = BitmapHelper.dpToPx(context, 12);
        minSpacing = BitmapHelper.dpToPx(context, 10);
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(BitmapHelper.dpToPx(context, 2));
        framePaint.setColor(Color.WHITE);
        deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        deletePaint.setColor(Color.RED);
    }

    public void setImageResource(int resId) {
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Placed in the middle on its first layout; later size changes keep where it was moved.
        if (oldw == 0 && oldh == 0) {
            // Example: a 400 by 600 view and a 64 by 64 bitmap give a shift of (168, 268).
            matrix.setTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] c = corners();
            // drawLines takes four numbers per segment, so the corners are listed as four edges
            // that close the frame.
            canvas.drawLines(new float[]{c[0], c[1], c[2], c[3], c[2], c[3], c[4], c[5],
                    c[4], c[5], c[6], c[7], c[6], c[7], c[0], c[1]}, framePaint);
            canvas.drawCircle(c[0], c[1], deleteRadius, deletePaint);
            float cross = deleteRadius / 2;
            canvas.drawLine(c[0] - cross, c[1] - cross, c[0] + cross, c[1] + cross, framePaint);
            canvas.drawLine(c[0] - cross, c[1] + cross, c[0] + cross, c[1] - cross, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // This is checked before the image hit test because, when the image is not turned,
                // three quarters of the delete disc lie outside it.
                if (inEdit && Math.hypot(event.getX() - c[0], event.getY() - c[1]) <= deleteRadius) {
                    operationListener.onDeleteClick();
                    return true;
                }
                if (!onImage(event.getX(), event.getY())) {
                    // Returning false from ACTION_DOWN lets the parent offer the touch to the
                    // views beneath this one.
                    return false;
                }
                if (!inEdit) {
                    operationListener.onEdit(this);
                    operationListener.onTop(this);
                }
                lastX = event.getX();
                lastY = event.getY();
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpacing = spacing(event);
                if (lastSpacing > minSpacing) {
                    lastAngle = angle(event);
                    midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                } else if (mode == ZOOM && event.getPointerCount() > 1) {
                    float spacing = spacing(event);
                    float angle = angle(event);
                    // Scale is applied as a ratio to the last spacing, so each step compounds on
                    // the matrix: going from 100 to 120 px scales this step by 1.2.
                    matrix.postScale(spacing / lastSpacing, spacing / lastSpacing, midPoint.x, midPoint.y);
                    matrix.postRotate(angle - lastAngle, midPoint.x, midPoint.y);
                    lastSpacing = spacing;
                    lastAngle = angle;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture, and the remaining finger moves nothing
                // until a new ACTION_DOWN.
                mode = NONE;
                break;
        }
        return true;
    }

    /**
     * The image's corners on the view, clockwise from the top left, as x, y pairs.
     */
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    private boolean onImage(float x, float y) {
        Matrix inverse = new Matrix();
        // Maps the touch back into bitmap pixels: after a shift of (100, 100), the touch (120,
        // 130) becomes (20, 30), inside a 64 px bitmap.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }
}
