package com.garravo.dialer.ui.tutorial;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garravo.dialer.R;

/**
 * Dot for one tutorial page. It starts empty and is sized by the screen's whole-number density.
 */
public class PageIndicator extends ImageView {

	public static final int DENSITY_XXXHDPI = 4;
	public static final int DENSITY_XHDPI = 2;

	public static final int DENSITY_XXXHDPI_VALUE = 40;
	public static final int DENSITY_XHDPI_VALUE = 25;
	public static final int DENSITY_DEFAULT_VALUE = 20;

    public static final int DEFAULT_INDICATOR_MARGIN = 5;

	public PageIndicator(Context context) {
		super(context);
        clearIndicator();
		LinearLayout.LayoutParams params = null;
		// Density is truncated, so 2.625 becomes 2 and gets 25 px, while 3.0 falls through to the
		// default 20 px.
		int density = (int)getResources().getDisplayMetrics().density;
		switch (density) {
		case DENSITY_XXXHDPI:
			params = new LinearLayout.LayoutParams(DENSITY_XXXHDPI_VALUE, DENSITY_XXXHDPI_VALUE);
			break;
		case DENSITY_XHDPI:
			params = new LinearLayout.LayoutParams(DENSITY_XHDPI_VALUE, DENSITY_XHDPI_VALUE);
			break;
		default:
			params = new LinearLayout.LayoutParams(DENSITY_DEFAULT_VALUE, DENSITY_DEFAULT_VALUE);
			break;
		}
        // The margin uses the full system density: at 2.0, 5 dp gives 10 px on each side.
        params.rightMargin= dpToPx(DEFAULT_INDICATOR_MARGIN);
        params.leftMargin = dpToPx(DEFAULT_INDICATOR_MARGIN);
		setLayoutParams(params);
	}

	public void fillIndicator() {
		setImageResource(R.drawable.dot_full);
	}

	public void clearIndicator() {
		setImageResource(R.drawable.dot_empty);
	}
	/**
	 * This method converts density independent pixels to device specific pixels.
	 *
	 * @param dp A value in dp (density independent pixels) unit. Which we need to convert into pixels
	 * @return An int value to represent px equivalent to dp depending on device density
	 */
	private int dpToPx(int dp){
		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
		int px = (int) (dp * (displayMetrics.density));
		return px;
	}
}
