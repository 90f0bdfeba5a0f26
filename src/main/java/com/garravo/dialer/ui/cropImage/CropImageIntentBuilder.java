package com.garravo.dialer.ui.cropImage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds the intent that starts the crop screen (CropImageActivity): the source picture, the
 * output Uri and size, the outline colours and the crop's shape. The screen writes the crop to
 * the output Uri and answers RESULT_OK.
 */
public class CropImageIntentBuilder {

    private final Intent extras = new Intent();
    private Uri sourceImage;

    /**
     * @param type what the picture is for: 1 an avatar, 2 a gallery photo; the crop follows
     *             the other settings alone
     */
    public CropImageIntentBuilder(int outputX, int outputY, Uri saveUri, int type) {
        extras.putExtra(CropImageActivity.OUTPUT_X, outputX);
        extras.putExtra(CropImageActivity.OUTPUT_Y, outputY);
        extras.putExtra(CropImageActivity.OUTPUT, saveUri);
    }

    public void setOutlineColor(int color) {
        extras.putExtra(CropImageActivity.OUTLINE_COLOR, color);
    }

    public void setOutlineCircleColor(int color) {
        extras.putExtra(CropImageActivity.OUTLINE_CIRCLE_COLOR, color);
    }

    public void setSourceImage(Uri source) {
        sourceImage = source;
    }

    public void setCircleCrop(boolean circleCrop) {
        extras.putExtra(CropImageActivity.CIRCLE_CROP, circleCrop);
    }

    public void setDoFaceDetection(boolean doFaceDetection) {
        extras.putExtra(CropImageActivity.FACE_DETECTION, doFaceDetection);
    }

    /** The name of a Bitmap.CompressFormat, e.g. "PNG". */
    public void setOutputFormat(String format) {
        extras.putExtra(CropImageActivity.OUTPUT_FORMAT, format);
    }

    public Intent getIntent(Context context) {
        Intent intent = new Intent(extras);
        intent.setClass(context, CropImageActivity.class);
        intent.setData(sourceImage);
        return intent;
    }
}
