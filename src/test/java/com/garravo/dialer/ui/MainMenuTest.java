/*
 * Robolectric tests that drive the main screen's settings menu and its optional groups page from a
 * fresh app process. startApp seeds three contacts, two of them in one group, then builds the main
 * activity once the data service's contacts provider reports a revision. Each test reaches the
 * menu through chooseSetting, which opens the settings dialog and picks an item by index. The
 * groups test taps grid tiles with real touch events through tap and checks tile sizes with
 * assertFullSize. One test stands apart: it hosts a services grid in a bare activity and counts
 * data-change notices while scrolling.
 */
package com.garravo.dialer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garravo.dialer.AppRun;
import com.garravo.dialer.CommonAPI;
import com.garravo.dialer.R;
import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.data.service.ServiceAdapter;
import com.garravo.dialer.phone.Phone;
import com.garravo.dialer.ui.activities.MainActivity;
import com.garravo.dialer.ui.tutorial.TutorialActivity;
import com.garravo.dialer.ui.views.contact.AvatarImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The settings menu and the groups page, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * Built anew for each test by startApp, after the seed data is in place.
     */
    private MainActivity activity;

    @Before
    public void startApp() throws Exception {
        AppRun.newProcess();
        // Two of the three contacts join the group and one stays outside it, so a group search can
        // be checked to find its members and no one else.
        long climbing = Phone.addGroup("Climbing");
        Phone.addToGroup(Phone.addContact("Dana Cole", null, null, null, "+447700900400"), climbing);
        Phone.addContact("Eli Park", null, null, null, "+447700900401");
        Phone.addToGroup(Phone.addContact("Finn Ross", null, null, null, "+447700900402"), climbing);
        CommonAPI app = RollloDialerApp.getInstance();
        // The lambda checks for a null service first, so it can be polled before the service
        // exists; the activity is built only after the provider reports a revision of zero or
        // more.
        AppRun.waitUntil(() -> app.getDataService() != null && app.getDataService().getContactsProvider().getRevision() >= 0);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A finger's tap on the grid at the middle of the given tile. */
    private void tap(GridView grid, int tile) {
        // The index is a child index, not an adapter position, so the tile must already be laid
        // out and on screen.
        View v = grid.getChildAt(tile);
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart read as a tap, not a move or a long
        // press.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Moving the main looper on by 500 ms runs the click that the grid posts after the up
        // event, plus any delayed work that click starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Each group tile takes a fifth of the grid's inner width, as the favourites' tiles do. */
    private static void assertFullSize(GridView grid) {
        // Inner width split five ways: a 1080 px grid with 20 px padding on each side gives (1080
        // - 40) / 5 = 208. The check below that it is positive fails on a grid that was never laid
        // out.
        int width = (grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight()) / 5;
        assertTrue(width > 0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertEquals(width, grid.getChildAt(i).getWidth());
            // Every tile must also match the first tile's height.
            assertEquals(grid.getChildAt(0).getHeight(), grid.getChildAt(i).getHeight());
        }
    }

    /**
     * The item is an index into the latest alert dialog; in the test below 0 opens the tutorial, 1
     * toggles the groups page and 2 shares the link.
     */
    private void chooseSetting(int item) {
        activity.findViewById(R.id.ivSetting_CSB).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // Idling lets the chosen action run before the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsOpenTheTutorialToggleTheGroupsPageAndShareTheLink() {
        ViewPager pager = activity.findViewById(R.id.vp_MA);
        // Without the groups page the pager has two pages; choosing item 1 adds a third and
        // choosing it again removes it.
        assertEquals(2, pager.getAdapter().getCount());

        chooseSetting(0);
        Intent tutorial = shadowOf(activity).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());

        chooseSetting(1);
        assertEquals(3, pager.getAdapter().getCount());
        chooseSetting(1);
        assertEquals(2, pager.getAdapter().getCount());

        chooseSetting(2);
        // The started intent carries the send intent under EXTRA_INTENT, as a chooser intent does.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.invitation2), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Scrolling the services grid binds recycled rows, and that changes none of its data. */
    @Test
    public void servicesGridScrollsWithoutAnnouncingADataChange() {
        // A plain activity hosts the grid, so the adapter is exercised apart from the main screen.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        GridView grid = new GridView(screen);
        grid.setNumColumns(2);
        ServiceAdapter services = new ServiceAdapter(screen);
        grid.setAdapter(services);
        // A one-element array lets the anonymous observer change a counter that the method still
        // reads afterwards.
        int[] changes = { 0 };
        services.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        screen.setContentView(grid);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling by the grid's full height pushes the first rows off screen, so their views are
        // recycled and rebound.
        grid.scrollListBy(grid.getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        // With two columns, position 8 is the first cell of the fifth row (rows hold 0-1, 2-3,
        // 4-5, 6-7, 8-9).
        assertEquals(8, grid.getLastVisiblePosition());
        // Zero calls shows that rebinding rows notified no observer.
        assertEquals(0, changes[0]);
    }

    @Test
    public void groupsPageAddsSearchesAndRemovesGroups() throws Exception {
        // Enabling the groups page makes it the third page, index 2.
        chooseSetting(1);
        ViewPager pager = activity.findViewById(R.id.vp_MA);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.fixedGroupsGrid);

        // the only tile is "add group"
        assertFullSize(grid);
        // The first tap lands on the add tile; its dialog's view is the text field the group name
        // is typed into.
        tap(grid, 0);
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(add).getView()).setText("Climbing");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the add there are two tiles: the new group first and the add tile last, both still
        // a fifth of the width.
        assertEquals(2, grid.getChildCount());
        assertFullSize(grid);
        assertFalse(((AvatarImageView) grid.getChildAt(0).findViewById(R.id.ivAvatar_GI)).isAddButton());
        assertTrue(((AvatarImageView) grid.getChildAt(1).findViewById(R.id.ivAvatar_GI)).isAddButton());

        // the group's members, and no one else
        tap(grid, 0);
        // Tapping a group tile puts the group's name into the search box.
        EditText search = activity.findViewById(R.id.etSearch_CSB);
        assertEquals("Climbing", search.getText().toString());
        ListView found = activity.findViewById(R.id.lvSearchResultCards_SR);
        // Results arrive later, so the wait polls until the list has an adapter holding the two
        // members; the idle that follows lays out their rows.
        AppRun.waitUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, found.getChildCount());
        assertEquals("Dana Cole", ((TextView) found.getChildAt(0).findViewById(R.id.tvName_SCLI)).getText().toString());
        assertEquals("Finn Ross", ((TextView) found.getChildAt(1).findViewById(R.id.tvName_SCLI)).getText().toString());

        // The long-click listener is called directly for position 0 rather than through a long
        // touch.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, grid.getChildCount());
        // The app's own group list is checked as well as the grid, and holds one entry after the
        // removal.
        assertEquals(1, RollloDialerApp.getInstance().getNamesGroups().size());
    }
}
