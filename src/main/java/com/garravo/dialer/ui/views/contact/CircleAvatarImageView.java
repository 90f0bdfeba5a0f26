/*
 * Draws a circular contact avatar: a cropped photo when an image is set, otherwise a coloured disc
 * with the first letter or a plus icon, then optional border, shadow overlay and add-button layers
 * on top. init builds the paints and decodes the shared icon bitmaps, the setters update a paint
 * and invalidate, and onDraw combines these with the flags kept by AvatarImageView. onBgColorSet
 * maps the stored colour index onto a resource palette.
 */
package com.garravo.dialer.ui.views.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.garravo.dialer.R;
import com.garravo.dialer.data.tools.BitmapHandler;

public class CircleAvatarImageView extends AvatarImageView {

    public static final int DEFAULT_PAINT_STROKE_COLOR = Color.parseColor("#ffffff");
    public static final int DEFAULT_PAINT_BG_COLOR = Color.parseColor("#770000");
    public static final int DEFAULT_PAINT_TEXT_COLOR = Color.parseColor("#FFFFFF");
    public static final float DEFAULT_PAINT_STROKE = 4.0f;
    public static final float DEFAULT_PAINT_TEXT_SIZE = 160.0f;

    private int strokeColor;
    private int bgColor;
    private int textColor;

    private float textSize;
    private float strokeWidth;

    private Paint strokePaint;
    private Paint bgPaint;
    private Paint bgShadowPaint;
    private Paint textPaint;
    private boolean hasBorder;


    private static Bitmap bmpUnknown;
    private static Bitmap bmpGroupPlus;
    private static Bitmap bmpShadow;

    public CircleAvatarImageView(Context context) {
        super(context);
    }

    public CircleAvatarImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CircleAvatarImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called from the base constructor, so this runs before this class's own field initializers;
     * none of the fields here has one, so the values set below survive.
     */
    @Override
    public void init(Context context, AttributeSet attrs, int defStyleAttr) {

        bgColor = DEFAULT_PAINT_BG_COLOR;
        strokeColor = DEFAULT_PAINT_STROKE_COLOR;
        strokeWidth = DEFAULT_PAINT_STROKE;
        textColor = DEFAULT_PAINT_TEXT_COLOR;
        textSize = DEFAULT_PAINT_TEXT_SIZE;

        strokePaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        bgPaint = new Paint();
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.FILL);
        bgShadowPaint = new Paint();
        bgShadowPaint.setColor(getResources().getColor(R.color.transparent));
        bgShadowPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint();
        textPaint.setColor(textColor);
        hasBorder = false;

        // decoded once and shared by all instances
        if (bmpUnknown == null)
            bmpUnknown = BitmapFactory.decodeResource(getResources(), R.drawable.white_plus);
        if (bmpGroupPlus == null)
            bmpGroupPlus = BitmapFactory.decodeResource(getResources(), R.drawable.add_contact);
        if (bmpShadow == null) bmpShadow = BitmapFactory.decodeResource(getResources(),
                R.drawable.avatar_shadow);
    }

    protected void onDraw(Canvas canvas)    {

        final int w = canvas.getWidth();
        // Height is taken from the width so the circle always fits it: with w = 200, cx = cy = 100
        // and radius = 100.
        final int h = w;    // force to be circle

        final int cx = w / 2;
        final int cy = h / 2;

        final int diameter = w > h ? h : w;
        final int radius = diameter / 2;

        if (!isImageSet())    {

            final String letter = getLetter();

            // getLetter returns "+" when no letter is stored, and a stored letter is never empty,
            // so reading its first character is always in range.
            if (!letter.startsWith("+"))    {
                canvas.drawCircle(cx, cy, radius, bgPaint);
                textSize = Math.min(w, h);
                textPaint.setTextSize(textSize / 2);
                textPaint.setTextAlign(Paint.Align.CENTER);
                Rect bounds = new Rect();
                textPaint.getTextBounds(letter, 0, 1, bounds);

                int x = w/2;
                // The baseline sits half the glyph height below the centre so the glyph is
                // vertically centred; with w = 200 the text size is 100, and a 70 px tall glyph
                // gets y = 135.
                int y = h/2 + bounds.height()/2;
                canvas.drawText(getLetter(), 0, 1, x, y, textPaint);
            }
            else    {

                canvas.drawCircle(cx, cy, radius, bgPaint);

                // The placeholder is scaled to 40% of the width and centred: w = 200 gives an 80
                // px icon drawn at (60, 60).
                Bitmap bmp = BitmapHandler.getResizedBitmap(
                        bmpUnknown, (int)(w*.4), (int)(h*.4));

                canvas.drawBitmap(bmp, cx - bmp.getWidth()/2, cy - bmp.getHeight()/2, null);
            }

        } else {
            Drawable drawable = getDrawable();

            if (drawable != null)   {

                final Bitmap b = ((BitmapDrawable) drawable).getBitmap();

                if (b != null)   {
                    // The drawable must be a BitmapDrawable; its bitmap is copied into a mutable
                    // ARGB_8888 bitmap before being cropped to the circle's diameter.
                    final Bitmap bitmap = b.copy(Bitmap.Config.ARGB_8888, true);
                    final Bitmap roundBitmap = getCroppedBitmap(bitmap, diameter);
                    canvas.drawBitmap(roundBitmap, cx - radius, cy - radius, null);
                }
            }
        }

        if (hasBorder)  {
            // A stroke straddles its path, so adding half its width puts the stroke's inner edge
            // on the avatar's rim.
            canvas.drawCircle(cx, cy, radius + (strokeWidth / 2), strokePaint);
        }
        // The shadow bitmap, stretched to the full width and height, is overlaid only when the
        // shadow-image flag is false.
        if (!isShadowImage())   {
            canvas.drawCircle(cx, cy, radius, bgShadowPaint);
            Bitmap bmp = BitmapHandler.getResizedBitmap(
                    bmpShadow, w, h);
            canvas.drawBitmap(bmp, cx - bmp.getWidth()/ 2, cy - bmp.getHeight()/ 2, null);
        }
        // The add-button layer is drawn last and repaints the background disc, so it hides the
        // photo or letter beneath it.
        if (isAddButton())   {

            canvas.drawCircle(cx, cy, radius, bgPaint);

            Bitmap bmp = BitmapHandler.getResizedBitmap(
                    bmpGroupPlus, (int)(w*.4), (int)(h*.4));

            canvas.drawBitmap(bmp, cx - bmp.getWidth()/ 2, cy - bmp.getHeight()/ 2, null);

        }
    }

    /**
     * Returns a new ARGB_8888 bitmap with transparent corners: it paints an opaque circle, then
     * draws the bitmap with SRC_IN so only pixels inside that circle are kept, the circle's colour
     * serving purely as a mask.
     */
    public static Bitmap getCroppedBitmap(Bitmap bmp, int diameter) {

        Bitmap sbmp;

        // After this step the bitmap is always diameter by diameter, which is why the circle below
        // can use the width for both centre coordinates.
        if (bmp.getWidth() != diameter ||
                bmp.getHeight() != diameter)
            sbmp = Bitmap.createScaledBitmap(bmp, diameter, diameter, false);
        else sbmp = bmp;

        Bitmap output = Bitmap.createBitmap(sbmp.getWidth(), sbmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = Color.parseColor("#BAB399");
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, sbmp.getWidth(), sbmp.getHeight());

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawCircle(sbmp.getWidth() / 2 + 0.7f, sbmp.getWidth() / 2 + 0.7f,
                sbmp.getWidth() / 2 + 0.1f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sbmp, rect, rect, paint);

        return output;
    }

    private Paint getBgPaint()  {
        return null;
    }

    public boolean hasBorder()  {
        return hasBorder;
    }

    public void setHasBorder(boolean hasBorder) {
        this.hasBorder = hasBorder;
        invalidate();
    }

    @Override
    public void onBgColorSet()    {

        final int[] palette = getResources().getIntArray(R.array.arrContactBgColor);

        // An index of -1 selects the white resource colour; any other index is wrapped onto the
        // palette, so with eight palette entries index 10 picks entry 2.
        if (getAvatarBgCol() == -1) bgPaint.setColor(getResources().getColor(R.color.bgWhite));
        else bgPaint.setColor(palette[getAvatarBgCol()%palette.length]);

        invalidate();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {

        this.strokeColor = strokeColor;
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        invalidate();
    }

}
