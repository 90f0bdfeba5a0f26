package com.garravo.dialer.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garravo.dialer.CommonAPI;
import com.garravo.dialer.R;
import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.ui.fragments.GroupsFragment;
import com.garravo.dialer.ui.fragments.TopFragment;
import com.garravo.dialer.ui.fragments.TrendingFragment;
import com.garravo.dialer.ui.lib.Navigation;
import com.garravo.dialer.ui.lib.NavigationTransition;
import com.garravo.dialer.ui.screens.MainScreen;
import com.garravo.dialer.ui.views.RollloViewPager;

/**
 * Main screen: the search bar over a pager of the Top, Trending and (with 3 pages) Groups pages.
 */
public class MainActivity extends FragmentActivity {

    private MainScreen mainScreen;
    private RollloViewPager pager;
    private FragmentPagerAdapter adapter;
    private int pages;
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainScreen = (MainScreen) getLayoutInflater().inflate(R.layout.activity_main, null);
        setContentView(mainScreen);
        mainScreen.onCreate();

        // 0 means no pager yet: the groups page is off until the settings menu adds it.
        if (RollloDialerApp.getInstance().getNumOfPages() == 0) {
            RollloDialerApp.getInstance().setNumOfPages(2);
        }
        pages = RollloDialerApp.getInstance().getNumOfPages();

        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0: return new TopFragment();
                    case 1: return new TrendingFragment();
                    default: return new GroupsFragment();
                }
            }

            @Override
            public int getCount() {
                return pages;
            }

            @Override
            public int getItemPosition(Object object) {
                // A groups page no longer wanted is taken out of the pager.
                return object instanceof GroupsFragment && pages < 3 ? POSITION_NONE : POSITION_UNCHANGED;
            }
        };
        pager = (RollloViewPager) findViewById(R.id.vp_MA);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                RollloDialerApp.getInstance().publish(CommonAPI.EVENT_FRAGMENT_CHANGED, new NavigationTransition(page, position));
                page = position;
            }
        });
        findViewById(R.id.ivCardFeed_SM).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation.gotoActivity(MainActivity.this, CardFeedActivity.class);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The card feed's settings may have changed the number of pages.
        updateViewGroups();
    }

    public MainScreen getMainScreen() {
        return mainScreen;
    }

    /**
     * Shows or hides the groups page after the number of pages has changed.
     */
    public void updateViewGroups() {
        pages = RollloDialerApp.getInstance().getNumOfPages();
        adapter.notifyDataSetChanged();
    }
}
