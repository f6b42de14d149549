/*
 * Turns raw touch events into translation, scale and rotation of the touched view through a small
 * state machine. ACTION_DOWN starts a drag, a second finger far enough away switches to zoom, and
 * any finger lifting ends both. Each gesture stores the view's values at its start and sets
 * absolute values from there rather than adding small steps.
 */
package com.torlarex.traditional.couple.photo.suit.photo.editor.imageutil;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lets a person move the touched view with one finger, and scale and turn it with two. Touch
 * points are taken in the parent's coordinates, so the view's own move, scale and turn do not
 * change them.
 */
public class FaceTouchListener implements View.OnTouchListener {
    /**
     * NONE ignores moves until the next ACTION_DOWN, so the finger left after a pinch does not
     * drag.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;
    /** Fingers closer than this (10 dp) give no usable scale. */
    private final int minSpacing;
    private int mode = NONE;
    private float[] startPoint;
    private float startTranslationX, startTranslationY;
    private float startSpacing, startAngle, startScale, startRotation;

    public FaceTouchListener(Context context) {
        minSpacing = BitmapHelper.dpToPx(context, 10);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startPoint = pointInParent(view, event, 0);
                startTranslationX = view.getTranslationX();
                startTranslationY = view.getTranslationY();
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpacing = spacing(view, event);
                // Below the threshold the mode stays DRAG, which also keeps the later division by
                // startSpacing away from values near zero.
                if (startSpacing > minSpacing) {
                    startAngle = angle(view, event);
                    startScale = view.getScaleX();
                    startRotation = view.getRotation();
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    float[] point = pointInParent(view, event, 0);
                    // Example: a finger down at parent point (105, 205) with translation 0, then
                    // moved to (125, 205), sets translation X to 20.
                    view.setTranslationX(startTranslationX + point[0] - startPoint[0]);
                    view.setTranslationY(startTranslationY + point[1] - startPoint[1]);
                } else if (mode == ZOOM && event.getPointerCount() > 1) {
                    // Example: startScale 1 with fingers 100 px apart at the start and 150 px now
                    // gives scale 1.5 on both axes.
                    float scale = startScale * spacing(view, event) / startSpacing;
                    float rotation = startRotation + angle(view, event) - startAngle;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setRotation(rotation);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
        }
        // Consuming every event, even one that changes nothing, keeps the following MOVE and UP
        // events coming to this listener.
        return true;
    }

    private static float[] pointInParent(View view, MotionEvent event, int index) {
        float[] point = {event.getX(index), event.getY(index)};
        // The view's matrix carries its translation, scale and rotation, and adding left and top
        // moves the point from the view's box into the parent.
        view.getMatrix().mapPoints(point);
        point[0] += view.getLeft();
        point[1] += view.getTop();
        return point;
    }

    private static float spacing(View view, MotionEvent event) {
        float[] first = pointInParent(view, event, 0);
        float[] second = pointInParent(view, event, 1);
        return (float) Math.hypot(first[0] - second[0], first[1] - second[1]);
    }

    private static float angle(View view, MotionEvent event) {
        float[] first = pointInParent(view, event, 0);
        float[] second = pointInParent(view, event, 1);
        return (float) Math.toDegrees(Math.atan2(first[1] - second[1], first[0] - second[0]));
    }
}
