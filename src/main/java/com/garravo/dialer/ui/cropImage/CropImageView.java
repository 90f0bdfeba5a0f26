/*
 * Fits a picture to the view, draws a crop outline over it and lets a finger drag that outline,
 * then cuts the outlined part out at the output size. setImage must come first: it stores the
 * picture and sizes and places the crop, which every later step needs. The crop rectangle is kept
 * in picture pixels; onDraw maps it to the screen through toView, and onTouchEvent uses the same
 * matrix to turn finger movement back into picture pixels before moveBy clamps it inside the
 * picture.
 */
package com.garravo.dialer.ui.cropImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted to the view with the crop outline over it. The crop keeps the output's
 * proportions at the largest size the picture allows; dragging moves it.
 */
public class CropImageView extends View {

    private Bitmap bitmap;
    private int outputX, outputY;
    private boolean circle;
    /** The crop, in the picture's pixels. */
    private final RectF crop = new RectF();
    /**
     * Rebuilt on every draw from the current view and picture sizes; until the first draw it is
     * the identity.
     */
    private final Matrix toView = new Matrix();
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlineCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The previous touch point in view pixels, stored on every event so the first MOVE of a drag
     * measures from its DOWN.
     */
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outline.setStyle(Paint.Style.STROKE);
        // Three density-independent pixels, so the outline looks equally thick on any screen.
        outline.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        // The circle paint copies the stroke style and width; its own colour is set in setImage.
        outlineCircle.set(outline);
    }

    void setImage(Bitmap bitmap, int outputX, int outputY, boolean circle, int outlineColor, int outlineCircleColor) {
        this.bitmap = bitmap;
        this.outputX = outputX;
        this.outputY = outputY;
        this.circle = circle;
        outline.setColor(outlineColor);
        outlineCircle.setColor(outlineCircleColor);
        // The largest scale at which the output's shape fits inside the picture: a 1000x600
        // picture with a 200x200 output gives min(5, 3) = 3, so the crop is 600x600.
        float scale = Math.min((float) bitmap.getWidth() / outputX, (float) bitmap.getHeight() / outputY);
        crop.set(0, 0, outputX * scale, outputY * scale);
        // The 600x600 crop in a 1000x600 picture ends up from x 200 to 800 and y 0 to 600.
        centerOn(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
    }

    /** Moves the crop's middle as near to the point (picture pixels) as the picture allows. */
    void centerOn(float x, float y) {
        moveBy(x - crop.centerX(), y - crop.centerY());
    }

    private void moveBy(float dx, float dy) {
        // Limits the move so the crop stays inside the picture: with left 200 and right 800 in a
        // 1000 wide picture, dx is clamped to between -200 and 200.
        dx = Math.max(-crop.left, Math.min(dx, bitmap.getWidth() - crop.right));
        dy = Math.max(-crop.top, Math.min(dy, bitmap.getHeight() - crop.bottom));
        crop.offset(dx, dy);
        invalidate();
    }

    /** The crop scaled to outputX x outputY; outside the circle transparent for a circle crop. */
    Bitmap crop() {
        Bitmap out = Bitmap.createBitmap(outputX, outputY, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        if (circle) {
            Path path = new Path();
            path.addOval(new RectF(0, 0, outputX, outputY), Path.Direction.CW);
            canvas.clipPath(path);
        }
        Rect source = new Rect();
        // Rounds to whole pixels, as drawBitmap takes an integer source rectangle.
        crop.round(source);
        // Filtering smooths the picture while it is scaled from the crop's size to the output
        // size.
        canvas.drawBitmap(bitmap, source, new Rect(0, 0, outputX, outputY), new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // CENTER keeps the picture's proportions and centres it, leaving bars on the longer side
        // of the view.
        toView.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(bitmap, toView, null);
        RectF shown = new RectF();
        toView.mapRect(shown, crop);
        canvas.drawRect(shown, outline);
        if (circle) {
            canvas.drawOval(shown, outlineCircle);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE && bitmap != null) {
            // View pixels per picture pixel: a 1000 pixel wide picture shown 500 wide gives 0.5,
            // so a 10 pixel drag moves the crop 20 picture pixels.
            float scale = toView.mapRadius(1f);
            moveBy((event.getX() - lastX) / scale, (event.getY() - lastY) / scale);
        }
        lastX = event.getX();
        lastY = event.getY();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
