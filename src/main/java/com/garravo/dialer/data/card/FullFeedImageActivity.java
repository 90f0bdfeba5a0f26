/*
 * Displays the bitmap passed in the launching intent's extras under "imagebitmap" in a single
 * image view, and finishes the activity when that image is tapped.
 */
package com.garravo.dialer.data.card;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garravo.dialer.R;

public class FullFeedImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_fullimage);
		ImageView image = (ImageView) this.findViewById(R.id.ivFull_AFI);
		Bitmap bmp = getIntent().getExtras().getParcelable("imagebitmap");
		image.setImageBitmap(bmp);
		// A tap anywhere on the image closes the activity and returns to the screen that launched
		// it.
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
