package com.garravo.dialer.data.tools;

import android.graphics.Bitmap;

public class BitmapHandler {

    /**
     * Scales the bitmap to the given size, at least 1 x 1 pixel.
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(width, 1), Math.max(height, 1), true);
    }
}
