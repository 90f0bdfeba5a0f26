package com.garravo.dialer.ui.activities.wizards;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Decoding and scaling of pictures to a wanted size.
 */
public class ScalingUtilities {

    /**
     * CROP: the picture fills the wanted size, and what sticks out is cut off evenly.
     */
    public enum ScalingLogic {
        CROP
    }

    /**
     * Decodes the picture sampled down as far as it can be while still filling the wanted size.
     */
    public static Bitmap decodeImage(byte[] bytes, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= dstWidth
                && options.outHeight / (options.inSampleSize * 2) >= dstHeight) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * A new bitmap of the wanted size with the middle of the picture, scaled to fill it.
     */
    public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        int width = unscaledBitmap.getWidth();
        int height = unscaledBitmap.getHeight();
        Rect src;
        if ((float) width / height > (float) dstWidth / dstHeight) {
            int srcWidth = height * dstWidth / dstHeight;
            src = new Rect((width - srcWidth) / 2, 0, (width + srcWidth) / 2, height);
        } else {
            int srcHeight = width * dstHeight / dstWidth;
            src = new Rect(0, (height - srcHeight) / 2, width, (height + srcHeight) / 2);
        }
        Bitmap scaled = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        new Canvas(scaled).drawBitmap(unscaledBitmap, src, new Rect(0, 0, dstWidth, dstHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaled;
    }
}
