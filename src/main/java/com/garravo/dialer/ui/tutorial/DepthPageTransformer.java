package com.garravo.dialer.ui.tutorial;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The page leaving to the right stays in place, fading and shrinking, as if the next one slid
 * over it; a page leaving to the left slides as usual.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(View page, float position) {
		if (position > 0f && position < 1f) {
			float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - position);
			page.setAlpha(1f - position);
			page.setTranslationX(page.getWidth() * -position);
			page.setScaleX(scale);
			page.setScaleY(scale);
		} else {
			page.setAlpha(1f);
			page.setTranslationX(0f);
			page.setScaleX(1f);
			page.setScaleY(1f);
		}
	}
}
