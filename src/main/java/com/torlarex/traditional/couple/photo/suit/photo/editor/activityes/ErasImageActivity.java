/*
 * Lets the user erase parts of a bitmap passed in through setSourceBitmap, paint erased areas back
 * from the original, and pan, pinch-zoom and rotate the image. The edited pixels are then either
 * returned or the screen area is saved. The inner EraserView keeps a view matrix and its inverse,
 * so finger strokes in view coordinates are drawn into maskBitmap in bitmap pixels. Each finished
 * stroke is stored with its matrix and paint in the activity's strokes list, and undo, redo and
 * reset rebuild the mask by replaying that list over the base image. The toolbar button returns
 * the mask through the static resultBitmap, while the menu's apply item saves the captured layout
 * on a worker thread and then opens EditingActivity.
 */
package com.torlarex.traditional.couple.photo.suit.photo.editor.activityes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.torlarex.traditional.couple.photo.suit.photo.editor.R;
import com.torlarex.traditional.couple.photo.suit.photo.editor.model.DrawnPath;
import com.torlarex.traditional.couple.photo.suit.photo.editor.imageutil.AdLoader2;
import com.torlarex.traditional.couple.photo.suit.photo.editor.imageutil.BitmapHelper;

import java.util.ArrayList;

public class ErasImageActivity extends AppCompatActivity {
    /**
     * Set by the toolbar apply button to the view's mask object itself, so a caller reading it
     * after RESULT_OK gets the bitmap the view drew into.
     */
    public static Bitmap resultBitmap;
    /**
     * Read once in bindViews, so setSourceBitmap must run before onCreate; if it is null the view
     * has no mask and draws "No image".
     */
    public static Bitmap sourceBitmap;
    public static Activity activity;
    RelativeLayout captureLayout;
    LottieAnimationView lottieAnimationView;
    private Bitmap bitmap;
    EraserView eraserView;
    ImageView imgSuit;
    RelativeLayout ln1;
    private LinearLayout imgErase;
    private LinearLayout redo;
    private LinearLayout undo;
    private LinearLayout imgRepair;
    private LinearLayout imgZoom;
    /**
     * Strokes removed by undo, most recent last; redo takes from the end, and any new erase or
     * repair stroke empties the list.
     */
    ArrayList<DrawnPath> undoneStrokes = new ArrayList<>();
    private ImageView eraseIcon, redoIcon, undoIcon, repairIcon, zoomIcon;
    private TextView undoLabel, eraseLabel, redoLabel, repairLabel, zoomLabel;
    /**
     * Finished strokes in drawing order; redraw replays them over the base image, so their order
     * decides the mask's contents.
     */
    ArrayList<DrawnPath> strokes = new ArrayList<>();
    private SeekBar seekBar1, seekBar2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);

        activity = this;
        // Must run first, because the listeners and toolbar code use the views and the eraser view
        // it creates.
        bindViews();
        setupClickListeners();
        initToolbar();


        new AdLoader2().load(1);

    }

    private void bindViews() {
        // Shown unchanged in imgSuit, separate from the bitmap being erased.
        bitmap = MainActivity.suitBitmap;

        lottieAnimationView = (LottieAnimationView) findViewById(R.id.lottieAnimationView);
        captureLayout = (RelativeLayout) findViewById(R.id.rl_capture);

        imgErase = (LinearLayout) findViewById(R.id.imgErase);
        redo = (LinearLayout) findViewById(R.id.redo);
        undo = (LinearLayout) findViewById(R.id.undo);
        imgRepair = (LinearLayout) findViewById(R.id.imgRepair);
        imgZoom = (LinearLayout) findViewById(R.id.imgZoom);

        imgSuit = (ImageView) findViewById(R.id.iv_suit);
        eraseIcon = findViewById(R.id.image_erase);
        redoIcon = findViewById(R.id.image_redo);
        undoIcon = findViewById(R.id.image_undo);
        repairIcon = findViewById(R.id.image_repair);
        zoomIcon = findViewById(R.id.image_zoom);

        eraseLabel = findViewById(R.id.txt_erase);
        redoLabel = findViewById(R.id.txt_redo);
        undoLabel = findViewById(R.id.txt_undo);
        repairLabel = findViewById(R.id.txt_repair);
        zoomLabel = findViewById(R.id.txt_zoom);

        seekBar1 = (SeekBar) findViewById(R.id.seek1);
        seekBar2 = (SeekBar) findViewById(R.id.seek2);

        // Set before setupClickListeners attaches the listeners, so no callback fires; the view's
        // own defaults agree: a yOffset of 140 is this 70 doubled.
        seekBar1.setProgress(25);
        seekBar2.setProgress(70);
        ln1 = (RelativeLayout) findViewById(R.id.ln1);

        // Any exception here is dropped silently and the remaining setup steps are skipped.
        try {
            eraserView = new EraserView(this, getApplicationContext(), sourceBitmap);

            ln1.addView(eraserView);
            updateColors();
            zoomIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_amber));
            zoomLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_amber));
            // The screen opens in zoom mode, with that button highlighted, so touches move the
            // image until erase or repair is chosen.
            eraserView.enableZoomMode();
            // The view is not laid out yet, so viewWidth and viewHeight are still 0; onSizeChanged
            // runs setBitmap again once the real size is known.
            eraserView.setBitmap(sourceBitmap);
            imgSuit.setImageBitmap(bitmap);

        } catch (Exception e) {
        }

    }

    public void initToolbar() {
        ImageView applyView = findViewById(R.id.tv_applay);
        TextView titleView = findViewById(R.id.tv_tital);
        ImageView backView = findViewById(R.id.iv_back);

        // Finishes without setting any result.
        backView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                finish();


            }
        });
        titleView.setText("Eraser");

        applyView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // With erasing off, onDraw stops drawing the brush and the current path into the
                // mask.
                eraserView.enableZoomMode();

                // The mask holds the base image with every stroke applied, in source bitmap
                // pixels.
                resultBitmap = eraserView.maskBitmap;
                // No intent is attached; the edited bitmap travels only through resultBitmap.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Draws the mask under a view matrix and turns touches into brush strokes into the mask or
     * into pan, pinch-zoom and rotate gestures, depending on erasing.
     */
    public class EraserView extends View {
        /**
         * The constructor receives the enclosing activity, so the stroke lists reached through it
         * are the activity's own.
         */
        final ErasImageActivity owner;
        private int viewWidth;
        private int viewHeight;
        float touchX;
        float touchY;
        /**
         * Brush centre on screen: the touch point moved up by yOffset.
         */
        float circleX;
        float circleY;
        private float lastX;
        private float lastY;
        private Shader shader;
        Path path;
        private Bitmap inputBitmap;
        private Bitmap thumbBitmap;
        Canvas drawCanvas;
        /**
         * Maps bitmap pixels to view coordinates for display; zoom-mode gestures change it.
         */
        public Matrix matrix;
        /**
         * Maps view coordinates back to bitmap pixels; stroke paths, recorded in view coordinates,
         * reach the mask through it.
         */
        Matrix inverseMatrix;
        public Context context;
        public Bitmap maskBitmap;
        Paint erasePaint;
        Paint circlePaint;
        /**
         * 0 before any touch, 1 for a one-finger drag, 2 once a second finger lands more than 10
         * pixels from the first.
         */
        int mode;
        /**
         * Last good results of computeSpacing and computeAngle, returned when reading the second
         * pointer fails.
         */
        float lastSpacing;
        float lastAngle;
        PointF startPoint;
        PointF midPoint;
        float oldDistance;
        public Matrix savedMatrix;
        /**
         * Two-finger positions from the last ACTION_POINTER_DOWN; here only whether it is null is
         * checked, to choose rotation over a plain drag.
         */
        float[] touchPoints;
        float oldAngle;
        float newAngle;
        float scale;
        boolean erasing;
        private Matrix thumbMatrix;
        /**
         * Distance in pixels between the finger and the brush centre; seekBar2 sets it to twice
         * its progress.
         */
        int yOffset;
        /**
         * Half the stroke width of erasePaint; seekBar1 keeps the two in step.
         */
        float brushRadius;
        /**
         * The untouched image: reset, undo and redo redraw from it, and repair mode paints its
         * pixels back.
         */
        private Bitmap baseBitmap;

        public boolean isErasing() {
            return erasing;
        }

        public void enableZoomMode() {
            setToggle(false);
        }

        public void enableRepairMode() {
            setToggle(true);

            //Set paint to repair mode
            shader = new BitmapShader(baseBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(new Matrix(matrix));

            erasePaint.setShader(shader);
            // An opaque color, so the shader's pixels are drawn at full strength over cleared
            // areas.
            erasePaint.setColor(Color.WHITE);
            erasePaint.setXfermode(null);
        }

        public void undo() {
            if (owner.strokes.isEmpty()) return;

            // Moves the newest stroke to the redo list, then rebuilds the whole mask, since
            // cleared pixels can only come back from the base image.
            owner.undoneStrokes.add(owner.strokes.remove(owner.strokes.size() - 1));
            redraw();
            invalidate();
        }

        public void redo() {
            if (owner.undoneStrokes.isEmpty()) return;

            owner.strokes.add(owner.undoneStrokes.remove(owner.undoneStrokes.size() - 1));
            redraw();
            invalidate();
        }

        public void setToggle(boolean b) {
            // The only switch between drawing and gesture handling; onTouchEvent and onDraw both
            // branch on it.
            erasing = b;
            invalidate();
        }

        public void enableEraseMode() {
            //Set paint to erase mode
            setToggle(true);
            // CLEAR makes covered pixels transparent whatever the color; the shader is dropped so
            // a previous repair setup does not carry over.
            erasePaint.setColor(Color.TRANSPARENT);
            erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            erasePaint.setShader(null);
        }

        public void showResetDialog() {

            // Yes empties both stroke lists and redraws, leaving the mask equal to the base image;
            // No only closes the dialog.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(owner);
            alertDialog.setTitle("Reset");
            alertDialog.setMessage("Do you want to Reset?");


            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    undoneStrokes.clear();
                    strokes.clear();
                    redraw();
                    invalidate();

                    dialog.dismiss();
                }
            });

            alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.create().show();

        }

        public void redraw() {
            // Identity first, so the base image lands pixel for pixel; each stroke then brings its
            // own stored matrix.
            drawCanvas.setMatrix(new Matrix());
            drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            drawCanvas.drawBitmap(baseBitmap, 0, 0, null);

            // Order matters: an erase followed by a repair over the same spot ends restored, the
            // reverse ends cleared.
            for (DrawnPath stroke : owner.strokes) {
                drawCanvas.setMatrix(stroke.getMatrix());
                drawCanvas.drawPath(stroke.getPath(), stroke.getPaint());
            }
        }

        public EraserView(ErasImageActivity ownerActivity, Context context, Bitmap bitmap) {
            super(context);
            owner = ownerActivity;
            erasing = true;
            this.context = context;
            matrix = new Matrix();
            savedMatrix = new Matrix();
            mode = 0;
            startPoint = new PointF();
            midPoint = new PointF();
            oldDistance = 1.0f;
            touchPoints = null;
            oldAngle = 0.0f;
            newAngle = 0.0f;
            // 140 pixels, which equals seekBar2's initial progress of 70 doubled.
            yOffset = 140;
            brushRadius = 25.0f;
            inputBitmap = bitmap;
            scale = 0.0f;
            touchX = 50.0f;
            touchY = 100.0f;
            erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            erasePaint.setStyle(Paint.Style.STROKE);

            erasePaint.setColor(ContextCompat.getColor(getApplicationContext(), R.color.color_eraser1));


            erasePaint.setDither(true);
            erasePaint.setStrokeJoin(Paint.Join.ROUND);
            // Twice the radius: 50 pixels at the default of 25.
            erasePaint.setStrokeWidth(brushRadius * 2);
            erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setStrokeWidth(5.0f);
            circlePaint.setColor(ContextCompat.getColor(getApplicationContext(), R.color.color_eraser1));

            path = new Path();
            // Drawn over the brush circle, scaled to its diameter.
            thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.eraser_thumb);
            thumbMatrix = new Matrix();
        }

        @Override
        protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            super.onSizeChanged(width, height, oldWidth, oldHeight);
            viewWidth = width;
            viewHeight = height;

            // Re-fits the image; setBitmap also empties both stroke lists, so a size change
            // discards all edits.
            setBitmap(inputBitmap);
        }

        private void setBitmap(Bitmap bitmap) {
            float fitScale;
            try {
                // A null bitmap throws on the next line; on a first call maskBitmap then stays
                // null and onDraw shows "No image".
                baseBitmap = bitmap;

                // Sized in source pixels, not view pixels, so resultBitmap keeps the source's
                // resolution however the view is sized.
                maskBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

                float widthRatio = (float) viewWidth / bitmap.getWidth();
                float heightRatio = (float) viewHeight / bitmap.getHeight();
                // The larger ratio makes the image cover the whole view, cropping the other axis:
                // a 1080 by 1920 view and a 540 by 1280 bitmap give 2.0 and 1.5, so the scale is
                // 2.0 and the image is 2560 pixels tall.
                if (widthRatio > heightRatio) {
                    fitScale = widthRatio;
                } else {
                    fitScale = heightRatio;
                }

                // Scale only, no translation, so the image's top-left corner sits at the view's
                // top-left corner.
                matrix.setScale(fitScale, fitScale);

                drawCanvas = new Canvas(maskBitmap);
                inverseMatrix = new Matrix();
                matrix.invert(inverseMatrix);

                // Seeds the mask with the full image before any stroke.
                drawCanvas.drawBitmap(bitmap, 0.0f, 0.0f, null);

                shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                shader.setLocalMatrix(new Matrix(matrix));
            } catch (Exception e) {
            }
            // Runs even after a failure, so the lists never hold strokes made for an earlier
            // image.
            owner.strokes.clear();
            owner.undoneStrokes.clear();
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if (maskBitmap != null) {
                // The mask, not baseBitmap, is shown, so edits are visible.
                canvas.drawBitmap(maskBitmap, matrix, null);

                if (erasing) {
                    circleX = touchX;
                    circleY = touchY - yOffset;
                    // Makes the thumb as wide as the brush diameter: a radius of 25 and a
                    // 100-pixel-wide thumb give 0.5.
                    scale = brushRadius * 2.0f / thumbBitmap.getWidth();
                    thumbMatrix.setScale(scale, scale);
                    // Puts the thumb's top-left corner at the corner of the square around the
                    // brush circle.
                    thumbMatrix.postTranslate(circleX - brushRadius, circleY - brushRadius);
                    canvas.drawCircle(circleX, circleY, brushRadius, circlePaint);
                    canvas.drawBitmap(thumbBitmap, thumbMatrix, null);

                    // A small marker at the finger itself; viewWidth / 40 is integer division, 27
                    // for a 1080-pixel view.
                    canvas.drawCircle(touchX, touchY, viewWidth / 40, circlePaint);

                    // The in-progress path, in view coordinates, is drawn into the mask through
                    // the inverse on every frame while erasing; since the mask was already drawn
                    // above, new segments appear on the following frame.
                    drawCanvas.setMatrix(inverseMatrix);
                    drawCanvas.drawPath(path, erasePaint);
                }

            } else {

                // circlePaint, since erasePaint clears what it draws.
                circlePaint.setTextSize(50.0f);
                // Integer division places the text a quarter across and halfway down the view.
                canvas.drawText("No image", viewWidth / 4, viewHeight / 2, circlePaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            touchX = motionEvent.getX();
            touchY = motionEvent.getY();

            // The brush works yOffset pixels above the finger
            float brushX = touchX;
            float brushY = touchY - yOffset;
            // The mask drops the pointer index.
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                // A new stroke empties the redo list, so redo only restores strokes undone since
                // the last new stroke.
                case MotionEvent.ACTION_DOWN:

                    if (erasing) {
                        if (!owner.undoneStrokes.isEmpty()) {
                            owner.undoneStrokes.clear();
                        }
                        startStroke(brushX, brushY);
                        break;
                    }

                    // Drag baseline: each move rebuilds the matrix from this copy plus the
                    // finger's total offset.
                    savedMatrix.set(matrix);
                    startPoint.set(motionEvent.getX(), motionEvent.getY());
                    mode = 1;
                    break;
                // In zoom mode lifting the finger keeps the matrix; mode keeps its value until the
                // next ACTION_DOWN.
                case MotionEvent.ACTION_UP:

                    if (erasing) {
                        finishStroke();
                        break;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:

                    if (erasing) {
                        continueStroke(brushX, brushY);
                        break;
                    }


                    // Anything other than a pinch drags.
                    if (mode != 2) {
                        // Offset from the ACTION_DOWN point on the saved matrix: a 30-pixel move
                        // right translates by 30.
                        matrix.set(savedMatrix);
                        matrix.postTranslate(motionEvent.getX() - startPoint.x, motionEvent.getY() - startPoint.y);
                        break;
                    }
                    float spacing = computeSpacing(motionEvent);
                    Log.d("TAG", "onTouchEvent: " + spacing);
                    // Spacing of 10 pixels or less leaves the matrix unchanged; otherwise the
                    // scale is the ratio to the spacing at pointer down, so fingers going from 200
                    // to 300 pixels apart give 1.5 about the midpoint.
                    if (spacing > 10.0f) {
                        matrix.set(savedMatrix);
                        float scaleFactor = spacing / oldDistance;
                        matrix.postScale(scaleFactor, scaleFactor, midPoint.x, midPoint.y);
                    }
                    // Rotates by the angle change since pointer down, about the view's centre
                    // rather than the fingers' midpoint.
                    if (touchPoints != null) {
                        newAngle = computeAngle(motionEvent);
                        matrix.postRotate(newAngle - oldAngle, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
                        break;
                    }
                    matrix.set(savedMatrix);
                    matrix.postTranslate(motionEvent.getX() - startPoint.x, motionEvent.getY() - startPoint.y);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:

                    // Ignored while erasing, so strokes stay single-finger.
                    if (erasing) {
                        break;
                    }
                    // Fingers 10 pixels apart or closer do not start a pinch, but the angle below
                    // is still recorded.
                    oldDistance = computeSpacing(motionEvent);
                    if (oldDistance > 10.0f) {
                        savedMatrix.set(matrix);
                        computeMidPoint(midPoint, motionEvent);
                        mode = 2;
                    }
                    touchPoints = new float[4];
                    touchPoints[0] = motionEvent.getX(0);
                    touchPoints[1] = motionEvent.getX(1);
                    touchPoints[2] = motionEvent.getY(0);
                    touchPoints[3] = motionEvent.getY(1);
                    oldAngle = computeAngle(motionEvent);
                    break;
            }

            invalidate();
            // Consuming each event keeps the gesture's later events coming to this view.
            return true;

        }

        private void startStroke(float x, float y) {
            path.reset();
            path.moveTo(x, y);
            lastX = x;
            lastY = y;
        }

        private void continueStroke(float x, float y) {
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);
            // Moves under 4 pixels on both axes are skipped, leaving lastX and lastY unchanged.
            if (dx >= 4.0f || dy >= 4.0f) {
                // Curves to the midpoint with the last point as control: from (100,100) to
                // (110,100) the curve ends at (105,100).
                path.quadTo(lastX, lastY, (lastX + x) / 2.0f, (lastY + y) / 2.0f);
                lastX = x;
                lastY = y;
            }
        }

        private void finishStroke() {
            // Closes the gap from the last midpoint to the last accepted point.
            path.lineTo(lastX, lastY);

            //Save the finished stroke so it can be undone
            strokes.add(new DrawnPath(path, inverseMatrix, erasePaint));

            path.reset();
        }

        private float computeAngle(MotionEvent motionEvent) {
            try {
                // Direction from pointer 1 to pointer 0 in degrees, from -180 to 180.
                float angle = (float) Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), motionEvent.getX(0) - motionEvent.getX(1)));
                Log.d("TAG", "computeAngle: " + angle);
                lastAngle = angle;
                return angle;
            } catch (Exception e) {
                return lastAngle;
            }
        }

        @SuppressLint({"FloatMath"})
        private float computeSpacing(MotionEvent motionEvent) {

            try {
                float x = motionEvent.getX(0) - motionEvent.getX(1);
                float y = motionEvent.getY(0) - motionEvent.getY(1);
                // Euclidean distance: offsets of 30 and 40 pixels give 50.
                double squaredDistance = (x * x) + (y * y);
                Log.d("TAG", "computeSpacing: " + Math.sqrt(squaredDistance));
                lastSpacing = (float) Math.sqrt(squaredDistance);
                return lastSpacing;
            } catch (Exception e) {
                return lastSpacing;
            }
        }

        private void computeMidPoint(PointF pointF, MotionEvent motionEvent) {
            float x = motionEvent.getX(0) + motionEvent.getX(1);
            float y = motionEvent.getY(0) + motionEvent.getY(1);

            // The midpoint is the fixed point of the pinch scale.
            pointF.set(x / 2.0f, y / 2.0f);
        }
    }

    public static void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    private void setupClickListeners() {
        imgErase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Greys all five buttons, then highlights this one.
                updateColors();
                eraseIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_amber));
                eraseLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_amber));
                eraserView.enableEraseMode();

                // Refreshes inverseMatrix from the view matrix, which zoom gestures may have
                // changed, so new strokes land on the right mask pixels.
                if (eraserView.isErasing() && eraserView.maskBitmap != null)
                    eraserView.matrix.invert(eraserView.inverseMatrix);
            }
        });
        undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateColors();
                undoIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_amber));
                undoLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_amber));
                eraserView.undo();

                // Undo does not change erasing, so this refresh runs only if a drawing mode was
                // already on.
                if (eraserView.isErasing() && eraserView.maskBitmap != null)
                    eraserView.matrix.invert(eraserView.inverseMatrix);
            }
        });
        redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateColors();
                redoIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_amber));
                redoLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_amber));
                eraserView.redo();

                if (eraserView.isErasing() && eraserView.maskBitmap != null)
                    eraserView.matrix.invert(eraserView.inverseMatrix);
            }
        });
        imgRepair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateColors();
                repairIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_amber));
                repairLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_amber));
                eraserView.enableRepairMode();

                // enableRepairMode turns erasing on, so this refresh runs whenever a mask exists.
                if (eraserView.isErasing() && eraserView.maskBitmap != null)
                    eraserView.matrix.invert(eraserView.inverseMatrix);
            }
        });
        imgZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateColors();
                zoomIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_amber));
                zoomLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_amber));

                eraserView.enableZoomMode();

                // enableZoomMode turns erasing off, so this refresh never runs here.
                if (eraserView.isErasing() && eraserView.maskBitmap != null)
                    eraserView.matrix.invert(eraserView.inverseMatrix);
            }
        });

        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress of 25 or less leaves the brush unchanged; above it, progress is the
                // stroke width, so 60 gives width 60 and radius 30.
                if (i > 25) {
                    eraserView.erasePaint.setStrokeWidth(i);
                    eraserView.brushRadius = i / 2.0f;
                }
                eraserView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress 70 puts the brush 140 pixels above the finger.
                eraserView.yOffset = i * 2;
                eraserView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


    }

    public void updateColors() {

        Log.d("TAG", "setColor: " + eraseIcon);
        eraseIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_amber2));
        zoomIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_amber2));
        repairIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_amber2));
        redoIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_amber2));
        undoIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_amber2));
        eraseLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_amber2));
        undoLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_amber2));
        redoLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_amber2));
        zoomLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_amber2));
        repairLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_amber2));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.eraser_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();

        if (itemId == R.id.reset) {
            eraserView.showResetDialog();
        } else if (itemId == R.id.apply) {
            // Turns off erasing so the brush overlay is left out of the view's next drawing.
            eraserView.enableZoomMode();

            // The capture comes from the drawing cache of captureLayout, read in SaveTask's
            // onPreExecute, on the UI thread.
            captureLayout.setDrawingCacheEnabled(true);
            lottieAnimationView.setVisibility(View.VISIBLE);

            // The animation stays visible until openEditor hides it.
            new SaveTask().execute();
        }

        return true;
    }

    /**
     * Copies the layout capture on the UI thread, writes it through BitmapHelper on a worker
     * thread, then opens EditingActivity.
     */
    private class SaveTask extends AsyncTask<String, Void, String> {
        Bitmap capturedBitmap;

        @Override
        protected void onPreExecute() {
            // A copy, so that redrawing the layout's cache cannot change what the worker saves.
            capturedBitmap = Bitmap.createBitmap(captureLayout.getDrawingCache());
        }

        @Override
        protected String doInBackground(String... parameters) {
            return saveImage(parameters);
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs back on the UI thread.
            openEditor(result);
        }

        protected String saveImage(String... urls) {
            saveBitmap(capturedBitmap);

            // The string is only passed on to openEditor.
            return "Executed";
        }


        private void saveBitmap(Bitmap bitmap) {
            new BitmapHelper().saveProfileImage(getApplicationContext(), bitmap);
        }

        protected void openEditor(String result) {

            // Created on the UI thread, so the runnable runs there 1000 ms later; this activity is
            // not finished.
            new Handler().postDelayed(new Runnable() {
                public void run() {

                    lottieAnimationView.setVisibility(View.GONE);

                    startActivity(new Intent(getApplicationContext(), EditingActivity.class));
                }
            }, 1000);

        }


    }

}
