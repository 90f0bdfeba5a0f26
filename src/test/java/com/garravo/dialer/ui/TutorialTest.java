/*
 * A Robolectric test that walks the tutorial's five pages by pressing its button on each. On every
 * page it checks that the pager is on that page, that exactly that page's dot is full and that the
 * button reads skip, or go on the last page. It also gathers each page's title; after the last
 * press the tutorial must have started the main screen and be finishing.
 */
package com.garravo.dialer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravo.dialer.R;
import com.garravo.dialer.ui.activities.MainActivity;
import com.garravo.dialer.ui.tutorial.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tutorial the settings menu opens. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Test
    public void tutorialShowsFivePagesWithTheirDotAndGoesToTheMainScreen() {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.vp_FSCA);
        LinearLayout dots = tutorial.findViewById(R.id.indicator_container);
        TextView button = tutorial.findViewById(R.id.btn_FSCA);
        String[] titles = new String[5];
        for (int page = 0; page < 5; page++) {
            // Idling first lets the page change from the previous press settle before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
            // instantiateItem returns the fragment that the adapter holds for the page, whose view
            // supplies the title.
            Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, page);
            titles[page] = ((TextView) shown.getView().findViewById(R.id.title_FTSP)).getText().toString();
            assertEquals(5, dots.getChildCount());
            for (int d = 0; d < 5; d++) {
                // A dot is identified by the resource its drawable was made from.
                int dot = shadowOf(((ImageView) dots.getChildAt(d)).getDrawable()).getCreatedFromResId();
                assertEquals(d == page ? R.drawable.dot_full : R.drawable.dot_empty, dot);
            }
            assertEquals(tutorial.getString(page == 4 ? R.string.go : R.string.skip_tutorial), button.getText().toString());
            // Pressing the button moves on one page; on the last page it opens the main screen
            // instead.
            tutorial.findViewById(R.id.rlButton_FSCA).performClick();
        }
        // The five titles are compared in page order, joined with "|".
        assertEquals("Your top contacts, ranked by your calls|Trending: who you call most lately|Search any contact by name or number|Call, text or write from a contact's card|Group your contacts your way",
                String.join("|", titles));
        Intent main = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }
}
