package com.garravo.dialer.ui.tutorial;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garravo.dialer.R;
import com.garravo.dialer.data.settings.UserInfo;
import com.garravo.dialer.ui.activities.MainActivity;
import com.garravo.dialer.ui.lib.RollloTextView;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivity extends FragmentActivity {

	/**
	 * The number of pages (wizard steps) to show.
	 */
	private static final int NUM_PAGES = 5;

	/**
	 * The pager widget, which handles animation and allows swiping horizontally
	 * to access previous and next wizard steps.
	 */
	private ViewPager mPager;

	/**
	 * The pager adapter, which provides the pages to the view pager widget.
	 */
	private PagerAdapter mPagerAdapter;

	private boolean mode = false;
	
	private RollloTextView tvNext;
	private RelativeLayout mNext;

	private LinearLayout mIndicatorsContainer;
	private List<PageIndicator> mIndicators;

	private String callActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setStatusBarColor exists only from Lollipop on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();

			// draw the status bar background and clear FLAG_TRANSLUCENT_STATUS flag:
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			window.setStatusBarColor(getResources().getColor(R.color.bgTutorial));
		}
		setContentView(R.layout.activity_tutorial);

		Intent callingIntent = getIntent();
		callActivity = callingIntent.getStringExtra("type");

		// Instantiate a ViewPager and a PagerAdapter.
		mPager = (ViewPager) findViewById(R.id.vp_FSCA);
		mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				fillIndicator(position);
				// A swipe sets the label as the button does: go on the last page, skip before it.
				tvNext.setText(position == NUM_PAGES-1 ? R.string.go : R.string.skip_tutorial);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		mPager.setPageTransformer(true, new ZoomOutPageTransformer());

		mNext = (RelativeLayout) findViewById(R.id.rlButton_FSCA);
		tvNext= (RollloTextView) findViewById(R.id.btn_FSCA);
		mNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pressing the button on the last page opens MainActivity and closes the tutorial.
				if(mPager.getCurrentItem() == NUM_PAGES-1){
					Intent intent = new Intent(TutorialActivity.this, MainActivity.class);
					intent.putExtra("type", "tutorial");
					startActivity(intent);
					mPager.setPageTransformer(true, new DepthPageTransformer());
					finish();
				}
				else{
					// The label is set for the page being moved to: the last page shows the go
					// text, earlier pages the skip text.
					int index = mPager.getCurrentItem() + 1;
					if(index == NUM_PAGES-1)
						tvNext.setText(R.string.go);
					else
						tvNext.setText(R.string.skip_tutorial);

					mPager.setCurrentItem(index);
				}
			}
		});
		mIndicatorsContainer = (LinearLayout)findViewById(R.id.indicator_container);

		mIndicators = new ArrayList<>();

		loadIndicators();
	}

	// Initializes all indicators in LinearLayout set to view.
	private void loadIndicators() {
		// One dot per page. fillIndicator reads this list by page position, so its size must stay
		// NUM_PAGES.
		for (int i = 0; i < NUM_PAGES; i++) {
			PageIndicator indicator = new PageIndicator(TutorialActivity.this);
			mIndicators.add(indicator);
			mIndicatorsContainer.addView(indicator);
		}
		// Set the first indicator to full
		mIndicators.get(0).fillIndicator();
	}

	// Updates fill status of indicators.
	private void fillIndicator(int index) {
		// An index outside 0..NUM_PAGES-1 leaves every dot empty.
		for (int i = 0; i < NUM_PAGES; i++) {
			PageIndicator indicator = mIndicators.get(i);
			if (i!= index) {
				indicator.clearIndicator();
			}else {
				indicator.fillIndicator();
			}
		}
	}

	@Override
	protected void onPause() {
		// Any pause marks the wizard finished, including leaving partway or moving on to
		// MainActivity.
		super.onPause();
		// Save all info
		UserInfo.setWizardFinished();
	}

	@Override
	public void onBackPressed() {
		if (mPager.getCurrentItem() == 0) {
			// If the user is currently looking at the first step, allow the system to handle the
			// Back button. This calls finish() on this activity and pops the back stack.
			super.onBackPressed();
		} else {
			// Otherwise, select the previous step.
			mPager.setCurrentItem(mPager.getCurrentItem() - 1);
		}
	}
	/**
	 * A simple pager adapter that represents 5 TutorialFragment objects, in
	 * sequence.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The position travels in the arguments bundle, which is restored when this state
			// adapter rebuilds a dropped page.
			TutorialFragment tutorialFragment = new TutorialFragment();
			Bundle args = new Bundle();
			args.putInt(TutorialFragment.ARGUMENTS_POSITION, position);
			tutorialFragment.setArguments(args);
			return tutorialFragment;
		}

		@Override
		public int getCount() {
			return NUM_PAGES;
		}
	}
}
