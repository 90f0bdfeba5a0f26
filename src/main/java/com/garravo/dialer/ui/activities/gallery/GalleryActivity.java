/*
 * Pages through the full pictures of the card that RollloDialerApp.uncacheCard returns. The page
 * count is that card's image count, read once in onCreate, and each page is a FullPictureFragment
 * given only its position in the arguments.
 */
package com.garravo.dialer.ui.activities.gallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.garravo.dialer.R;
import com.garravo.dialer.RollloDialerApp;

/**
 * The full pictures of the card cached on the app, one page each, opened at the "position" extra.
 */
public class GalleryActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        final int count = RollloDialerApp.getInstance().uncacheCard().getImages().size();
        ViewPager pager = (ViewPager) findViewById(R.id.vp_GA);
        // FragmentStatePagerAdapter destroys the fragments of pages out of reach and keeps only
        // their saved state, so full-size pictures are not all held at once.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = new FullPictureFragment();
                Bundle args = new Bundle();
                args.putInt(FullPictureFragment.ARGUMENTS_POSITION, position);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return count;
            }
        });
        // A missing extra opens the first page; ViewPager clamps a position past the last page to
        // the last one.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
