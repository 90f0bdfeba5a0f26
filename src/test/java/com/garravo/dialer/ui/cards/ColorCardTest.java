/*
 * Robolectric tests of the screens that show server cards. Setup starts a local HTTP server that
 * answers every path with a generated PNG, writes contacts and cards JSON into the cache directory
 * with image URLs pointing at that server, and feeds both files to the data service once the
 * contacts provider has a revision. Tests then cache a contact or card, or start from the main
 * screen or feed, and build ColorCardActivity, GalleryActivity, CardFeedActivity or MainActivity.
 * They drive the main looper by hand so that posted work and Picasso's deliveries run. The server
 * is stopped after each test.
 */
package com.garravo.dialer.ui.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garravo.dialer.AppRun;
import com.garravo.dialer.CommonAPI;
import com.garravo.dialer.R;
import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.data.card.FullFeedImageActivity;
import com.garravo.dialer.data.contact.Contact;
import com.garravo.dialer.data.io.FileDescriptor;
import com.garravo.dialer.phone.Phone;
import com.garravo.dialer.ui.activities.CardFeedActivity;
import com.garravo.dialer.ui.activities.ColorCardActivity;
import com.garravo.dialer.ui.activities.MainActivity;
import com.garravo.dialer.ui.activities.gallery.GalleryActivity;
import com.garravo.dialer.ui.activities.wizards.RegisterUserDetailsActivity;
import com.garravo.dialer.ui.tutorial.TutorialActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import javax.imageio.ImageIO;

/** Cards from the server: the colour card, its gallery and the card feed. */
@RunWith(RobolectricTestRunner.class)
public class ColorCardTest {

    CommonAPI app;
    /**
     * Bound to port 0 so the system picks a free port, which setup reads back into the card URLs
     * once the server has started.
     */
    HttpServer server;
    /** Width of each served picture; the full pictures differ in size. */
    final Map<String, Integer> pictures = Map.of("/t1.png", 8, "/t2.png", 9, "/t3.png", 7, "/f1.png", 30, "/f2.png", 40, "/f3.png", 50);

    @Before
    public void startApp() throws Exception {
        AppRun.newProcess();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Mapped paths get a picture of the mapped width and every other path a 1-pixel-wide
            // one, all 10 pixels high, so the loaded picture can be told by its width.
            byte[] png = png(pictures.getOrDefault(exchange.getRequestURI().getPath(), 1));
            // The content length is the exact byte count and is sent before the body; close() ends
            // the exchange.
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        Phone.addContact("Ann Lee", null, null, null, "+447700900200");
        app = RollloDialerApp.getInstance();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        // Contact 7, Ann, has one number and an e-mail; contact 8, Bob, has two numbers and no
        // e-mail.
        write("contacts.json", "{\"contacts\":[{\"RollloId\":7,\"Name\":\"Ann Lee\",\"HasPhoneNum\":true,"
                + "\"Phones\":[{\"PhoneType\":2,\"Value\":\"+447700900200\"}],\"Emails\":[{\"EmailType\":1,\"Value\":\"ann@example.com\"}]},"
                + "{\"RollloId\":8,\"Name\":\"Bob Stone\",\"HasPhoneNum\":true,"
                + "\"Phones\":[{\"PhoneType\":2,\"Value\":\"+447700900300\"},{\"PhoneType\":3,\"Value\":\"+447700900301\"}]}]}");
        // Card 11 belongs to contact 7, with title, company, 42 connections, Facebook and Twitter
        // ids and three images, each with a thumbnail and a full picture on the local server. Card
        // 12 belongs to contact 8 and has no images and no e-mail.
        write("cards.json", "{\"Cards\":[{\"CardRollloId\":11,\"ContactRollloId\":7,\"FirstName\":\"Ann\",\"LastName\":\"Lee\","
                + "\"Phone\":\"+447700900200\",\"Title\":\"CTO\",\"Company\":\"Globex\",\"ConnectionNum\":42,"
                + "\"Facebook\":\"4242\",\"Twitter\":\"annlee\",\"Images\":["
                + "{\"ImageNumber\":1,\"Thumb\":\"" + url + "/t1.png\",\"FileName\":\"" + url + "/f1.png\"},"
                + "{\"ImageNumber\":2,\"Thumb\":\"" + url + "/t2.png\",\"FileName\":\"" + url + "/f2.png\"},"
                + "{\"ImageNumber\":3,\"Thumb\":\"" + url + "/t3.png\",\"FileName\":\"" + url + "/f3.png\"}]},"
                + "{\"CardRollloId\":12,\"ContactRollloId\":8,\"FirstName\":\"Bob\",\"LastName\":\"Stone\","
                + "\"Phone\":\"+447700900300\",\"ConnectionNum\":12,\"Facebook\":\"77\",\"Twitter\":\"bobs\"}]}");
        // once the phone's contacts are in, server contacts and cards arrive as the push messages store them
        AppRun.waitUntil(() -> app.getDataService() != null && app.getDataService().getContactsProvider().getRevision() >= 0);
        // Both updates must report success; the contacts are stored before the cards that name
        // them by ContactRollloId.
        assertTrue(app.getDataService().updateRollloContacts(file("contacts.json")));
        assertTrue(app.getDataService().updateRollloCards(file("cards.json")));
    }

    void write(String name, String json) throws java.io.IOException {
        // The JSON is written into the app's cache directory, which is where file() points the
        // data service.
        Files.writeString(new File(app.getAppContext().getCacheDir(), name).toPath(), json);
    }

    FileDescriptor file(String name) {
        return new FileDescriptor(1, app.getAppContext().getCacheDir().getPath(), name);
    }

    Contact contact(long rollloId) {
        // Looks the contact up by its RollloId and loads the first result.
        return app.getDataService().getContactsProvider().findContactByID(rollloId, null).load();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static byte[] png(int width) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An all-black RGB image encoded as PNG in memory; only its width varies between calls.
        ImageIO.write(new BufferedImage(width, 10, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    static String text(android.app.Activity a, int id) {
        TextView view = a.findViewById(id);
        // A view that is not VISIBLE reads as null, so asserting text on a hidden field fails
        // instead of passing on text it still holds.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /** Picasso hands decoded pictures on in batches, 200 ms (of the clock) apart. */
    static boolean picasso() {
        // idleFor moves the main looper's clock on by 250 ms, past one 200 ms batch interval, and
        // runs what falls due. It returns true so it can open an && chain inside waitUntil.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return true;
    }

    static void idle() {
        // Runs only what is already due on the main looper, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Tapping a contact that has a card: the card merged with the contact, its tiles and its thumbnails. */
    @Test
    public void contactWithCardShowsTheCardItsConnectionsAndOpensTheGalleryAtATappedThumbnail() {
        Contact ann = contact(7);
        app.cacheContact(ann);
        // The card found by Ann's primary id is cached as well, and the activity reads both
        // caches.
        app.cacheCard(app.getDataService().getCardProvider().findCardByContactID(ann.getIdentity().getPrimaryID(), null).load());
        ColorCardActivity a = Robolectric.buildActivity(ColorCardActivity.class).setup().get();
        // Runs the work posted during setup, so the fields are filled before they are read.
        idle();
        // The name shown is the card's FirstName "Ann", not the contact's full name "Ann Lee".
        assertEquals("Ann", text(a, R.id.tvName_CCA));
        assertEquals("CTO", text(a, R.id.tvTitle_CCA));
        assertEquals("Globex", text(a, R.id.tvCompany_CCA));
        assertEquals("42", text(a, R.id.tvNumberConnections_CCA));

        GridView tiles = a.findViewById(R.id.gvConnections_CCA);
        // Nine tiles; the ones tapped below are 0 for call, 3 for mail, 4 for Facebook and 6 for
        // Twitter.
        assertEquals(9, tiles.getChildCount());
        tiles.performItemClick(null, 0, 0);
        // In the raw data string the "+" of the number appears percent-encoded as %2B.
        assertEquals("tel:%2B447700900200", shadowOf(a).getNextStartedActivity().getDataString());
        // the card has no e-mail: the contact's
        tiles.performItemClick(null, 3, 3);
        assertEquals("mailto:ann@example.com", shadowOf(a).getNextStartedActivity().getDataString());
        tiles.performItemClick(null, 4, 4);
        assertEquals("https://www.facebook.com/4242", shadowOf(a).getNextStartedActivity().getDataString());
        tiles.performItemClick(null, 6, 6);
        assertEquals("https://twitter.com/annlee", shadowOf(a).getNextStartedActivity().getDataString());

        GridView gallery = a.findViewById(R.id.gwGallery_CCA);
        // One gallery child for each of card 11's three images.
        assertEquals(3, gallery.getChildCount());
        gallery.getChildAt(1).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), open.getComponent().getClassName());
        // Tapping the second thumbnail passes index 1 as the "position" extra.
        assertEquals(1, open.getIntExtra("position", -1));
    }

    /**
     * The card's pictures are fetched into the cache when it is stored, five at a time (the sixth once
     * one has ended); the gallery shows them from there.
     */
    @Test
    public void galleryShowsTheCachedFullPictureAtTheGivenPosition() throws Exception {
        // The full pictures are cached as cards/<card id>/full<image number> under the cache
        // directory.
        File full2 = new File(app.getAppContext().getCacheDir(), "cards/11/full2");
        File full3 = new File(full2.getParent(), "full3");
        // Expected sizes are the byte lengths of the same PNGs the server sends for f2 (40 wide)
        // and f3 (50 wide), so equal lengths mean both downloads are complete.
        long size = png(40).length, lastSize = png(50).length;
        AppRun.waitUntil(() -> full2.length() == size && full3.length() == lastSize);
        // With the server stopped, the picture the gallery shows can only come from the cache.
        server.stop(0);
        app.cacheCard(app.getDataService().getCardProvider().findCardByCardID(11, null).load());
        GalleryActivity a = Robolectric.buildActivity(GalleryActivity.class,
                new Intent(app.getAppContext(), GalleryActivity.class).putExtra("position", 1)).setup().get();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.vp_GA)).getCurrentItem());
        Fragment page = null;
        // Keeps the pager fragment whose "position" argument is 1; page stays null if none
        // matches.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("position") == 1) {
                page = f;
            }
        }
        ImageView image = page.getView().findViewById(R.id.image_FGSP);
        // Each check first moves the clock on through picasso(), then tests whether a bitmap has
        // arrived.
        AppRun.waitUntil(() -> picasso() && image.getDrawable() instanceof BitmapDrawable);
        // Width 40 is f2.png, the full picture of image 2 at position 1; its thumbnail would be 9
        // wide.
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    /** The feed row that shows the given name. */
    static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are matched by their name text, so the test does not depend on the order of the
            // cards in the feed.
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.tvName_CFI)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // A missing name becomes a test failure instead of a null row.
        throw new AssertionError(name + " is not in the feed");
    }

    /**
     * The main screen's control opens the feed, which lists each card with its connection count and opens
     * each card, pictures or none; its settings open my card (the wizard), the tutorial, share, and toggle
     * the groups page, which the main screen shows on its return.
     */
    @Test
    public void mainScreenOpensTheFeedWhichListsAndOpensEachCardAndItsSettingsWork() throws Exception {
        // The controller is kept so the main screen can be paused and stopped while the feed is
        // open, then restarted.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = main.get().findViewById(R.id.vp_MA);
        // The loop runs twice, and each pass toggles the groups page from the feed's settings, so
        // the pager must have 3 pages after the first return and 2 after the second.
        for (int pages : new int[] { 3, 2 }) {
            // The feed's intent is taken from the shadow and the feed built from it, because
            // Robolectric does not start activities on its own.
            main.get().findViewById(R.id.ivCardFeed_SM).performClick();
            Intent feed = shadowOf(main.get()).getNextStartedActivity();
            main.pause().stop();
            CardFeedActivity a = Robolectric.buildActivity(CardFeedActivity.class, feed).setup().get();
            ListView list = a.findViewById(R.id.lvCards_CFA);
            // Waits until the adapter is set and both cards, Ann's and Bob's, have rows.
            AppRun.waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
            assertEquals("42", ((TextView) row(list, "Ann Lee").findViewById(R.id.tvNumberConnections_CFI)).getText().toString());
            assertEquals("12", ((TextView) row(list, "Bob Stone").findViewById(R.id.tvNumberConnections_CFI)).getText().toString());
            row(list, "Bob Stone").performClick();
            // The card screen is built from the intent that clicking Bob's row started.
            ColorCardActivity card = Robolectric.buildActivity(ColorCardActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
            idle();
            assertEquals("Bob", text(card, R.id.tvName_CCA));

            // Settings items 0 and 1 must open the registration wizard and the tutorial, each with
            // the "type" extra "card".
            String[] expected = { RegisterUserDetailsActivity.class.getName(), TutorialActivity.class.getName() };
            for (int item = 0; item < 2; item++) {
                a.findViewById(R.id.llSettings_CFA).performClick();
                // Every settings click opens a new dialog, so the latest one is the one clicked.
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
                Intent next = shadowOf(a).getNextStartedActivity();
                assertEquals(expected[item], next.getComponent().getClassName());
                assertEquals("card", next.getStringExtra("type"));
            }
            a.findViewById(R.id.llSettings_CFA).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
            // Item 3 starts an intent that carries the share intent under EXTRA_INTENT, and its
            // text must be the invitation2 string.
            Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(a.getString(R.string.invitation2), share.getStringExtra(Intent.EXTRA_TEXT));

            a.findViewById(R.id.llSettings_CFA).performClick();
            // Item 2 toggles the groups page and finishes the feed.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
            assertTrue(a.isFinishing());
            // Brings the main screen back through restart, start and resume, as on return from the
            // feed; idle() runs what that posted before the page count is read.
            main.restart().start().resume();
            idle();
            assertEquals(pages, pager.getAdapter().getCount());
        }
    }

    /** A feed row that showed a card without pictures, handed back for a card with pictures, shows them at full height. */
    @Test
    public void feedRowReusedForACardWithPicturesShowsThem() throws Exception {
        CardFeedActivity feed = Robolectric.buildActivity(CardFeedActivity.class).setup().get();
        ListView list = feed.findViewById(R.id.lvCards_CFA);
        AppRun.waitUntil(() -> list.getChildCount() == 2);
        View ann = row(list, "Ann Lee");
        // as the list does with a row scrolled out of sight
        View reused = list.getAdapter().getView(list.getPositionForView(ann), row(list, "Bob Stone"), list);
        assertEquals("Ann Lee", ((TextView) reused.findViewById(R.id.tvName_CFI)).getText().toString());
        assertEquals(View.VISIBLE, reused.findViewById(R.id.llImages_CFI).getVisibility());
        assertEquals(View.VISIBLE, reused.findViewById(R.id.iv_three_CFI).getVisibility());
        // The reused row's card9 height must equal the height Ann's own row got, not a height left
        // over from Bob's row.
        assertEquals(ann.findViewById(R.id.card9_CFI).getLayoutParams().height, reused.findViewById(R.id.card9_CFI).getLayoutParams().height);
    }

    /** A card opened from the feed is not filled in from the contact that was opened before it. */
    @Test
    public void cardFromTheFeedTakesNothingFromTheContactCachedBefore() throws Exception {
        // Bob, who has two numbers, is cached as the current contact before the feed opens.
        app.cacheContact(contact(8));
        CardFeedActivity feed = Robolectric.buildActivity(CardFeedActivity.class).setup().get();
        ListView list = feed.findViewById(R.id.lvCards_CFA);
        AppRun.waitUntil(() -> list.getChildCount() == 2);
        row(list, "Ann Lee").performClick();
        Intent intent = shadowOf(feed).getNextStartedActivity();
        ColorCardActivity a = Robolectric.buildActivity(ColorCardActivity.class, intent).setup().get();
        idle();
        // Ann has one number: the card's number is called, no choice among Bob's two
        ((GridView) a.findViewById(R.id.gvConnections_CCA)).performItemClick(null, 0, 0);
        assertEquals("tel:%2B447700900200", shadowOf(a).getNextStartedActivity().getDataString());
    }

    /** Made anew in a new process, where no card is cached, the card screen closes instead of failing. */
    @Test
    public void restoredWithNoCachedCardTheCardScreenCloses() {
        app.cacheCard(null);
        app.cacheContact(null);
        // Both caches are cleared; built with a saved-state bundle, the screen must finish.
        assertTrue(Robolectric.buildActivity(ColorCardActivity.class).setup(new Bundle()).get().isFinishing());
    }

    @Test
    public void fullFeedImageShowsThePassedBitmapAndClosesOnTap() {
        // A 12 by 7 bitmap is passed as the "imagebitmap" extra; its width 12 identifies it on
        // screen.
        Bitmap bitmap = Bitmap.createBitmap(12, 7, Bitmap.Config.ARGB_8888);
        FullFeedImageActivity a = Robolectric.buildActivity(FullFeedImageActivity.class,
                new Intent(app.getAppContext(), FullFeedImageActivity.class).putExtra("imagebitmap", bitmap)).setup().get();
        ImageView image = a.findViewById(R.id.ivFull_AFI);
        assertEquals(12, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // A tap on the picture finishes the activity.
        image.performClick();
        assertTrue(a.isFinishing());
    }
}
