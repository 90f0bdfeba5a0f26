package com.garravo.dialer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;

import com.garravo.dialer.AppRun;
import com.garravo.dialer.R;
import com.garravo.dialer.RollloDialerApp;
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

/** The settings menu and the groups page, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    private MainActivity activity;

    @Before
    public void startApp() throws Exception {
        AppRun.newProcess();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void chooseSetting(int item) {
        activity.findViewById(R.id.ivSetting_CSB).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsOpenTheTutorialToggleTheGroupsPageAndShareTheLink() {
        ViewPager pager = activity.findViewById(R.id.vp_MA);
        assertEquals(2, pager.getAdapter().getCount());

        chooseSetting(0);
        Intent tutorial = shadowOf(activity).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());

        chooseSetting(1);
        assertEquals(3, pager.getAdapter().getCount());
        chooseSetting(1);
        assertEquals(2, pager.getAdapter().getCount());

        chooseSetting(2);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.invitation2), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void groupsPageAddsSearchesAndRemovesGroups() {
        chooseSetting(1);
        ViewPager pager = activity.findViewById(R.id.vp_MA);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.fixedGroupsGrid);

        // the only tile is "add group"
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(add).getView()).setText("Family");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getChildCount());
        assertFalse(((AvatarImageView) grid.getChildAt(0).findViewById(R.id.ivAvatar_GI)).isAddButton());
        assertTrue(((AvatarImageView) grid.getChildAt(1).findViewById(R.id.ivAvatar_GI)).isAddButton());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        EditText search = activity.findViewById(R.id.etSearch_CSB);
        assertEquals("Family", search.getText().toString());

        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, grid.getChildCount());
        assertEquals(1, RollloDialerApp.getInstance().getNamesGroups().size());
    }
}
