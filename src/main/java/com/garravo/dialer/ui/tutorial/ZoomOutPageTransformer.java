/*
 * Scales and fades each page by its distance from the centre, capped at one page: at position 0 a
 * page is full size and opaque, at one page or more it is 0.85 scale and half alpha.
 */
package com.garravo.dialer.ui.tutorial;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages shrink and fade as they slide away from the middle.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.5f;

	@Override
	public void transformPage(View page, float position) {
		// At position -0.4, away is 0.4, giving scale 0.94 and alpha 0.8.
		float away = Math.min(Math.abs(position), 1f);
		float scale = 1f - (1f - MIN_SCALE) * away;
		page.setScaleX(scale);
		page.setScaleY(scale);
		page.setAlpha(1f - (1f - MIN_ALPHA) * away);
	}
}
