package com.garravo.dialer.ui.cropImage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.garravo.dialer.R;
import com.garravo.dialer.utils.L;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen that CropImageIntentBuilder starts: shows the source picture (the intent's data)
 * with the crop outline, a square or a circle, which the user drags into place. Save writes the
 * crop, scaled to outputX x outputY, to the output Uri (a file Uri) and answers RESULT_OK.
 */
public class CropImageActivity extends NoSearchActivity {

    static final String OUTPUT_X = "outputX";
    static final String OUTPUT_Y = "outputY";
    static final String OUTPUT = "output";
    static final String OUTLINE_COLOR = "outlineColor";
    static final String OUTLINE_CIRCLE_COLOR = "outlineCircleColor";
    static final String CIRCLE_CROP = "circleCrop";
    static final String FACE_DETECTION = "faceDetection";
    static final String OUTPUT_FORMAT = "outputFormat";

    /** The longest side a source picture is decoded at. */
    private static final int MAX_SIDE = 2048;

    private CropImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_crop_image);
        final Intent intent = getIntent();
        Bitmap source = load(intent.getData());
        if (source == null) {
            finish();
            return;
        }
        image = (CropImageView) findViewById(R.id.image_CIA);
        image.setImage(source, intent.getIntExtra(OUTPUT_X, 1), intent.getIntExtra(OUTPUT_Y, 1),
                intent.getBooleanExtra(CIRCLE_CROP, false),
                intent.getIntExtra(OUTLINE_COLOR, Color.WHITE), intent.getIntExtra(OUTLINE_CIRCLE_COLOR, Color.WHITE));
        if (intent.getBooleanExtra(FACE_DETECTION, false)) {
            PointF face = findFace(source);
            if (face != null) {
                image.centerOn(face.x, face.y);
            }
        }
        findViewById(R.id.cancel_CIA).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.save_CIA).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(intent);
            }
        });
    }

    /** Decodes the picture, sampled down so that its longest side is at most MAX_SIDE. */
    private Bitmap load(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            L.EXCEPTION(e, "failed to read the picture to crop");
            return null;
        }
    }

    /** The middle of the first face found, in the picture's pixels, or null. */
    private PointF findFace(Bitmap source) {
        // the detector takes RGB_565 pictures of an even width
        Bitmap even = Bitmap.createScaledBitmap(source, source.getWidth() & ~1, source.getHeight(), false)
                .copy(Bitmap.Config.RGB_565, false);
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        if (new FaceDetector(even.getWidth(), even.getHeight(), 1).findFaces(even, faces) < 1) {
            return null;
        }
        PointF middle = new PointF();
        faces[0].getMidPoint(middle);
        return middle;
    }

    private void save(Intent intent) {
        Bitmap crop = image.crop();
        Uri output = intent.getParcelableExtra(OUTPUT);
        try {
            OutputStream out = new FileOutputStream(output.getPath());
            crop.compress(Bitmap.CompressFormat.valueOf(intent.getStringExtra(OUTPUT_FORMAT)), 100, out);
            out.close();
            setResult(RESULT_OK);
        } catch (IOException e) {
            L.EXCEPTION(e, "failed to write the cropped picture");
        }
        finish();
    }
}
