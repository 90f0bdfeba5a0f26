/*
 * Robolectric tests of the black/white card screen. Each test adds phone contacts through Phone,
 * waits until the app's contacts provider finds them by pattern, and puts the found contact into
 * the app's contact cache before building BlackWhiteActivity, which reads that cached contact when
 * it is set up. Taps on the card's tile grid are checked through the intent the activity starts
 * next. The invite is checked through the last text the shadow SmsManager recorded. The cache must
 * be filled before the activity is built, and the last test empties it to check that the screen
 * closes.
 */
package com.garravo.dialer.ui.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravo.dialer.AppRun;
import com.garravo.dialer.CommonAPI;
import com.garravo.dialer.R;
import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.data.contact.Contact;
import com.garravo.dialer.data.contact.ContactConnection;
import com.garravo.dialer.data.contact.ContactResultSet;
import com.garravo.dialer.phone.Phone;
import com.garravo.dialer.ui.activities.BlackWhiteActivity;
import com.garravo.dialer.ui.views.contact.AvatarImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

/** The black/white card of a contact that has no server card, opened as the main screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class BlackWhiteCardTest {

    /**
     * The app instance, fetched after the phone contacts are added; its data service can still be
     * null, which found() allows for.
     */
    CommonAPI app;
    /**
     * Phone's id of Ann's contact; the edit test builds the expected contacts lookup URI from it.
     */
    long ann;

    @Before
    public void startApp() throws Exception {
        AppRun.newProcess();
        ann = Phone.addContact("Ann Lee", "Engineer", "Acme", "ann@example.com", "+447700900200");
        // The profile tiles read these account ids: 4242 becomes the Facebook link at tile 4 and
        // ann.lee the Skype call at tile 8.
        Phone.addAccount(ann, "com.facebook.katana", "4242");
        Phone.addAccount(ann, "com.skype", "ann.lee");
        app = RollloDialerApp.getInstance();
        // Setup waits until the search finds Ann, so every test starts with her already in the
        // provider.
        AppRun.waitUntil(() -> found() != null);
    }

    /** Ann, as the search finds her. */
    Contact found() {
        return found("Lee");
    }

    /**
     * Returns null while the data service is not up or the search matches nothing, otherwise the
     * loaded first result; so it can serve directly as a waitUntil condition.
     */
    Contact found(String pattern) {
        ContactResultSet rs = app.getDataService() == null ? null : app.getDataService().getContactsProvider().findContactByPattern(pattern, null);
        return rs == null || rs.size() < 1 ? null : rs.load();
    }

    BlackWhiteActivity open() {
        // The activity takes its contact from the app's cache, so the contact is cached first;
        // setup() then runs the activity through to resumed.
        app.cacheContact(found());
        return Robolectric.buildActivity(BlackWhiteActivity.class).setup().get();
    }

    static String text(BlackWhiteActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    Intent tap(BlackWhiteActivity a, int tile) {
        GridView grid = a.findViewById(R.id.gwTableCard_BWA);
        // The tile index serves as both position and id; getNextStartedActivity removes the intent
        // it returns, so each tap sees only the intent it caused, or null if none was started.
        grid.performItemClick(null, tile, tile);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void showsTheContactAndItsTilesStartCallSmsWhatsAppEmailAndProfiles() {
        BlackWhiteActivity a = open();
        assertEquals("Ann Lee", text(a, R.id.tvName_BWA));
        assertEquals("Engineer", text(a, R.id.tvTitle_BWA));
        assertEquals("Acme", text(a, R.id.tvCompany_BWA));
        assertEquals("Ann Lee", ((AvatarImageView) a.findViewById(R.id.ivAvatar_BWA)).getLetter());

        Intent call = tap(a, 0);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Compared as the tel URI's scheme-specific part, so the percent-encoding of "+" in the
        // raw data string does not matter.
        assertEquals("+447700900200", call.getData().getSchemeSpecificPart());
        // Uri.decode undoes the encoding of "+", so the smsto data string reads
        // "smsto:+447700900200".
        assertEquals("smsto:+447700900200", Uri.decode(tap(a, 1).getDataString()));
        Intent whatsApp = tap(a, 2);
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals("smsto:+447700900200", Uri.decode(whatsApp.getDataString()));
        assertEquals("mailto:ann@example.com", tap(a, 3).getDataString());
        assertEquals("https://www.facebook.com/4242", tap(a, 4).getDataString());
        assertEquals("skype:ann.lee?call", tap(a, 8).getDataString());
    }

    @Test
    public void inviteSendsTheInvitationSmsAndShowsInvited() {
        BlackWhiteActivity a = open();
        // Clicking the connect row sends the invitation, and the SMS shadow keeps the parameters
        // of the last text sent.
        a.findViewById(R.id.rlConnect_BWA).performClick();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("+447700900200", sms.getDestinationAddress());
        assertEquals(a.getString(R.string.invitation), sms.getText());
        assertEquals(a.getString(R.string.invited), text(a, R.id.tvConnect_BWA));
    }

    @Test
    public void editOpensTheContactInTheSystemEditor() {
        BlackWhiteActivity a = open();
        a.findViewById(R.id.llEditDelegate_BWA).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        // The expected data is the lookup URI the contacts provider gives for Ann's id, not the
        // plain content URI with the id appended.
        assertEquals(ContactsContract.Contacts.getLookupUri(RuntimeEnvironment.getApplication().getContentResolver(),
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, ann)), edit.getData());
    }

    /**
     * A stored default phone and e-mail replace the contact's; the loop over the defaults ends, and the
     * e-mail tile stays coloured and writes to the default address.
     */
    @Test
    public void defaultPhoneIsTheOneCalledAndDefaultEmailTheOneWritten() throws Exception {
        boolean[] stored = { false };
        // Stores a default number and e-mail for Ann's primary id; the callback sets the flag that
        // the next wait polls.
        app.getDataService().getCardProvider().setDefaultConn(0, 0, found().getIdentity().getPrimaryID(),
                r -> stored[0] = true, new ContactConnection(9, "+447700900999"), new ContactConnection(8, "ann.work@example.com"));
        AppRun.waitUntil(() -> stored[0]);
        BlackWhiteActivity a = open();
        // The tap is repeated until the call goes to the default +447700900999 instead of Ann's
        // own +447700900200.
        AppRun.waitUntil(() -> "+447700900999".equals(tap(a, 0).getData().getSchemeSpecificPart()));
        assertEquals("mailto:ann.work@example.com", tap(a, 3).getDataString());
        GridView grid = a.findViewById(R.id.gwTableCard_BWA);
        // Builds tile 3's view straight from the adapter to read its icon; the shadow drawable
        // tells which resource it was created from.
        ImageView icon = grid.getAdapter().getView(3, null, grid).findViewById(R.id.ivCard_CI);
        assertEquals(R.drawable.gmail_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** A contact with no number: the invite sends nothing and does not claim the contact invited. */
    @Test
    public void inviteOfAContactWithoutANumberSendsNothing() throws Exception {
        // Cy has an e-mail but no phone number.
        Phone.addContact("Cy Moss", null, null, "cy@example.com");
        AppRun.waitUntil(() -> found("Moss") != null);
        app.cacheContact(found("Moss"));
        BlackWhiteActivity a = Robolectric.buildActivity(BlackWhiteActivity.class).setup().get();
        // The SMS record is cleared first, so a text sent earlier cannot make the null check below
        // fail.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        a.findViewById(R.id.rlConnect_BWA).performClick();
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        assertNotEquals(a.getString(R.string.invited), text(a, R.id.tvConnect_BWA));
    }

    /** Made anew in a new process, where no contact is cached, the card closes instead of failing. */
    @Test
    public void restoredWithNoCachedContactTheCardCloses() {
        app.cacheContact(null);
        // setup(Bundle) passes the bundle as saved state, as when the activity is recreated; with
        // the cache empty the activity must finish.
        assertTrue(Robolectric.buildActivity(BlackWhiteActivity.class).setup(new Bundle()).get().isFinishing());
    }
}
