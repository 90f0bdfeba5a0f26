/*
 * UI tests of MainActivity's favourites pager, its tiles and drag compass, the search bar, and
 * some custom views built in code. Each test starts a fresh process with two contacts and 17
 * numbers, where number i is called 17 − i times. It waits for the favourites to exist, then
 * builds the activity and idles the main looper so the pages are laid out. page() finds a pager
 * page's grid, touch() sends one event, tap() waits out the double-tap window, and started() pops
 * the next activity intent the activity started.
 */
package com.garravo.dialer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog.Calls;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garravo.dialer.AppRun;
import com.garravo.dialer.CommonAPI;
import com.garravo.dialer.R;
import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.data.card.RollloCard;
import com.garravo.dialer.data.sql.RollloSQLiteDB;
import com.garravo.dialer.phone.Phone;
import com.garravo.dialer.ui.activities.BlackWhiteActivity;
import com.garravo.dialer.ui.activities.ColorCardActivity;
import com.garravo.dialer.ui.activities.MainActivity;
import com.garravo.dialer.ui.lib.AbcSearchBar;
import com.garravo.dialer.ui.lib.DialKey;
import com.garravo.dialer.ui.lib.DialPadRow;
import com.garravo.dialer.ui.lib.NavigationListener;
import com.garravo.dialer.ui.lib.NavigationTransition;
import com.garravo.dialer.ui.views.SearchBar;
import com.garravo.dialer.ui.views.Tab;
import com.garravo.dialer.ui.views.TabBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.json.JSONObject;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The favourites pages of the main screen, on a phone with 17 called numbers, two of them contacts. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    MainActivity activity;
    long alice;

    @Before
    public void startApp() throws Exception {
        AppRun.newProcess();
        // The e-mail address is what the mail drag direction opens.
        alice = Phone.addContact("Alice Turner", null, null, "alice@example.com", "+447700900100");
        Phone.addContact("Ben Okafor", null, null, null, "+447700900101");
        long now = System.currentTimeMillis();
        // number i is called 17 - i times
        for (int i = 0; i < 17; i++) {
            for (int c = 0; c < 17 - i; c++) {
                // Call c is placed 40 − c days back and moved back another i minutes, so the
                // counts alone decide the order.
                Phone.addCall("+4477009001" + (i < 10 ? "0" : "") + i, Calls.OUTGOING_TYPE, now - (40 - c) * 3600000L * 24 - i * 60000, 30);
            }
        }
        CommonAPI app = RollloDialerApp.getInstance();
        AppRun.waitUntil(() -> app.getDataService() != null && app.getDataService().getFavoritesProvider().iterateTop().hasNext());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String name(View tile) {
        return ((TextView) tile.findViewById(R.id.tvName_CV)).getText().toString();
    }

    GridView page(int n) {
        ViewPager pager = activity.findViewById(R.id.vp_MA);
        // Assumes the pager's children are in page order, with page 0 for top and page 1 for
        // trending.
        return (GridView) pager.getChildAt(n).findViewById(R.id.fixedContactsGrid);
    }

    void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same uptime, with no meta state.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** A tap, after the double-tap window of an earlier touch has closed. */
    void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        touch(v, MotionEvent.ACTION_DOWN, 40, 40);
        touch(v, MotionEvent.ACTION_UP, 40, 40);
    }

    Intent started() throws Exception {
        AppRun.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void topPageShowsTheMostCalledAndSwipesToTrending() {
        GridView top = page(0);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals("Alice Turner", name(top.getChildAt(0)));
        assertEquals("Ben Okafor", name(top.getChildAt(1)));
        // The third tile's number has no contact, so the number itself is shown as its name.
        assertEquals("+447700900102", name(top.getChildAt(2)));

        List<NavigationTransition> moves = new ArrayList<>();
        // Records every page change reported through the app's event bus, so the test can check
        // that the swipe gives exactly one.
        RollloDialerApp.getInstance().subscribe(CommonAPI.EVENT_FRAGMENT_CHANGED, (sid, data) -> moves.add((NavigationTransition) data));
        ViewPager pager = activity.findViewById(R.id.vp_MA);
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        // Seven moves of 40 px each, 10 ms apart, from x 280 down to x 40, before the finger lifts
        // at 20.
        for (int x = 280; x >= 20; x -= 40) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 20, 200, 0));
        // One second of looper time lets the pager finish settling on its new page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, moves.size());
        assertEquals(0, moves.get(0).from);
        assertEquals(1, moves.get(0).to);
        // With 15 top favourites, numbers 15 and 16 are the only trending ones.
        assertEquals("+447700900115", name(page(1).getChildAt(0)));
        assertEquals("+447700900116", name(page(1).getChildAt(1)));
    }

    @Test
    public void dialPadAndHistoryTilesOpenTheDialerAndTheCallLog() throws Exception {
        // the tile follows the 15 top favourites, and the 2 trending ones
        page(0).getChildAt(15).performClick();
        assertEquals(Intent.ACTION_DIAL, started().getAction());
        // On the trending page the call-log tile follows its two favourites.
        page(1).getChildAt(2).performClick();
        Intent log = started();
        assertEquals(Intent.ACTION_VIEW, log.getAction());
        assertEquals(Calls.CONTENT_TYPE, log.getType());
    }

    @Test
    public void tapOnAFavouriteOpensItsCard() throws Exception {
        tap(page(0).getChildAt(0));
        assertEquals(BlackWhiteActivity.class.getName(), started().getComponent().getClassName());
        // A contact without a server card opens the black-and-white screen, and the contact is
        // cached for it.
        assertEquals("Alice Turner", RollloDialerApp.getInstance().uncacheContact().getNames().getPrimaryName());

        tap(page(0).getChildAt(2));
        Intent add = started();
        assertEquals(android.provider.ContactsContract.Intents.Insert.ACTION, add.getAction());
        // A number with no contact opens the phone's add-contact screen, with the number filled
        // in.
        assertEquals("+447700900102", add.getStringExtra(android.provider.ContactsContract.Intents.Insert.PHONE));

        // a card from the server for Alice
        RollloSQLiteDB cards = (RollloSQLiteDB) RollloDialerApp.getInstance().getDataService().getCardProvider();
        // Once the contact has a stored card, the same tile opens the colour card.
        assertTrue(new RollloCard(cards, new JSONObject().put("ContactRollloId", alice).put("FirstName", "Alice")).insert());
        tap(page(0).getChildAt(0));
        assertEquals(ColorCardActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("Alice", RollloDialerApp.getInstance().uncacheCard().getFirstName());
    }

    @Test
    public void dragFromAFavouriteShowsTheCompassAndReleaseStartsTheAction() throws Exception {
        View tile = page(0).getChildAt(0);
        View compass = activity.findViewById(R.id.vp_MA).findViewById(R.id.compassRose_SF);
        // Drag ends relative to the (40, 40) touch-down: 80 px up, right, down and left. Each
        // index matches the URI prefix and target package below it.
        float[][] ends = { { 40, -40 }, { 120, 40 }, { 40, 120 }, { -40, 40 } };
        String[] uris = { "tel:%2B447700900100", "smsto:%2B447700900100", "smsto:", "mailto:alice@example.com" };
        // Only the downward drag names a target package; the others leave the choice to the
        // system.
        String[] apps = { null, null, "com.whatsapp", null };
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
            touch(tile, MotionEvent.ACTION_DOWN, 40, 40);
            // A 250 ms hold between touch-down and the move.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            touch(tile, MotionEvent.ACTION_MOVE, ends[i][0], ends[i][1]);
            assertEquals(View.VISIBLE, compass.getVisibility());
            PopupWindow mini = shadowOf(activity.getApplication()).getLatestPopupWindow();
            assertTrue(mini.isShowing());
            assertEquals("Alice Turner", ((TextView) mini.getContentView().findViewById(R.id.name_MC)).getText().toString());

            touch(tile, MotionEvent.ACTION_UP, ends[i][0], ends[i][1]);
            assertEquals(View.GONE, compass.getVisibility());
            Intent action = started();
            // Only the prefix is compared, and the actual URI is the failure message.
            assertTrue(action.getDataString(), action.getDataString().startsWith(uris[i]));
            assertEquals(apps[i], action.getPackage());
        }
    }

    @Test
    public void searchListsMatchingContactsAndRecentCallsUntilBackOrCancel() throws Exception {
        EditText field = activity.findViewById(R.id.etSearch_CSB);
        ListView cards = activity.findViewById(R.id.lvSearchResultCards_SR);
        LinearLayout recents = activity.findViewById(R.id.llSearchInRecents_FCR);
        View results = activity.findViewById(R.id.rlSearchInContacts_SR);
        field.performClick();
        field.setText("Alice");
        // The card list and the recent-calls row fill in asynchronously, so the test waits for
        // both.
        AppRun.waitUntil(() -> cards.getAdapter() != null && recents.getChildCount() == 1);
        assertEquals(1, cards.getAdapter().getCount());
        assertEquals("Alice Turner", name(recents.getChildAt(0)));
        assertEquals(View.VISIBLE, results.getVisibility());

        // all 17 numbers match; four recent calls are shown, and none from a search typed over
        // before its result came
        field.setText("Ben");
        // The earlier search is typed over at once, and the assertions after the pause check that
        // its late result did not replace this one.
        field.setText("77009001");
        AppRun.waitUntil(() -> recents.getChildCount() == 4);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, recents.getChildCount());
        // Both contacts' numbers match the digits, so two cards are listed.
        assertEquals(2, cards.getAdapter().getCount());

        activity.findViewById(R.id.ivCancel_CSB).performClick();
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, recents.getVisibility());
        // Cancel only clears the text and hides the recents, while back closes the results and
        // shows the settings icon again.
        activity.findViewById(R.id.ivBack_CSB).performClick();
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivSetting_CSB).getVisibility());
    }

    /** The search bar, a group that tracks its children, can be emptied like any layout. */
    @Test
    public void searchBarEmptiesLikeAnyLayout() {
        SearchBar bar = activity.findViewById(R.id.rlSearchBar_SM);
        bar.removeAllViews();
        assertEquals(0, bar.getChildCount());
        // Both the group's own children and those tracked by its views manager must drop to zero.
        assertEquals(0, bar.getRollloViewsManager().getChildCount());
    }

    /**
     * Views the screens can build in code: an A-Z bar made with only a context draws and takes a touch;
     * a tab bar drops only the removed tab; a dial key whose press is cancelled reports no long press
     * and shows unpressed.
     */
    @Test
    public void viewsMadeInCodeDrawRemoveTheirChildAndEndACancelledPress() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        AbcSearchBar abc = new AbcSearchBar(activity);
        List<Object> letters = new ArrayList<>();
        abc.setListPosition(letters::add);
        abc.setSearchItems("ABC".toCharArray());
        content.addView(abc, new ViewGroup.LayoutParams(100, 300));
        abc.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        abc.layout(0, 0, 100, 300);
        touch(abc, MotionEvent.ACTION_DOWN, 90, 10);
        touch(abc, MotionEvent.ACTION_UP, 90, 10);
        abc.draw(new Canvas(Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888)));
        // A touch near the top of the 300 px bar reports only the first letter.
        assertEquals(List.of('A'), letters);

        TabBar tabs = new TabBar(activity);
        Tab[] tab = { new Tab(activity, R.string.tutorial), new Tab(activity, R.string.tutorial), new Tab(activity, R.string.tutorial) };
        for (int i = 0; i < 3; i++) {
            tabs.addTab(i, tab[i]);
        }
        // Removing the tab at index 0 shifts the other two down while keeping their order.
        tabs.removeTab(0, tab[0]);
        assertEquals(2, tabs.getChildCount());
        assertEquals(tab[1], tabs.getChildAt(0));
        assertEquals(tab[2], tabs.getChildAt(1));
        tabs.setAllActive(true);
        assertEquals(activity.getColor(R.color.txtGrayLight), ((TextView) tab[0].findViewById(R.id.tvTabText)).getCurrentTextColor());

        DialPadRow row = new DialPadRow(activity);
        DialKey key = DialKey.create(activity);
        List<String> pressed = new ArrayList<>();
        row.setSelectListener(new NavigationListener() {
            @Override
            public void onSelected(int itemID, boolean longPress) {
                pressed.add(itemID + (longPress ? " long" : ""));
            }

            @Override
            public void onClick(Object data, int action) {
            }
        });
        row.addKey(5, key);
        content.addView(row);
        touch(key, MotionEvent.ACTION_DOWN, 10, 10);
        // A cancel straight after the down press, followed by two seconds of looper time for any
        // long-press timer.
        touch(key, MotionEvent.ACTION_CANCEL, 10, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The key reports its id 5 once, with no long-press flag.
        assertEquals(List.of("5"), pressed);
        // After the cancel the primary label is opaque white, its unpressed colour.
        assertEquals(0xFFFFFFFF, ((TextView) key.findViewById(R.id.tvKeyPrimary_DK)).getCurrentTextColor());
    }
}
