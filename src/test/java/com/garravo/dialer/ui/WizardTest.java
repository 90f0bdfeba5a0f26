/*
 * Robolectric tests of the setup wizard, driven page by page through the current fragment in its
 * container: details, gallery, connections and invitations, then Done. Each test starts a new
 * process in start and builds the wizard with openWizard. The controller is kept so answerAndCrop
 * can remake the activity mid-flow. answerAndCrop answers the camera or picker intent with a
 * written PNG file, then runs the crop screen the wizard starts next and hands its result back.
 * callContacts seeds contacts and calls so the favourites that the invitations page lists have a
 * known order.
 */
package com.garravo.dialer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravo.dialer.AppRun;
import com.garravo.dialer.R;
import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.data.favorites.FavoriteContact;
import com.garravo.dialer.data.settings.UserInfo;
import com.garravo.dialer.phone.Phone;
import com.garravo.dialer.ui.activities.Launcher;
import com.garravo.dialer.ui.activities.MainActivity;
import com.garravo.dialer.ui.activities.TwitterActivity;
import com.garravo.dialer.ui.activities.wizards.ConnectionDetailsFragment;
import com.garravo.dialer.ui.activities.wizards.RegisterUserDetailsActivity;
import com.garravo.dialer.ui.activities.wizards.UserDetailsFragment;
import com.garravo.dialer.ui.activities.wizards.UserGalleryFragment;
import com.garravo.dialer.ui.cropImage.CropImageActivity;

import com.loopj.android.http.RequestParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;

import javax.imageio.ImageIO;

/** The setup wizard that registration opens: its four pages and Done. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {

    /**
     * Kept after setup so the wizard can be recreated, as on a rotation.
     */
    private ActivityController<RegisterUserDetailsActivity> controller;
    /**
     * Replaced whenever the controller recreates the activity.
     */
    private RegisterUserDetailsActivity wizard;

    @Before
    public void start() throws Exception {
        AppRun.newProcess();
    }

    private void openWizard() {
        controller = Robolectric.buildActivity(RegisterUserDetailsActivity.class).setup();
        wizard = controller.get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(int id) {
        wizard.findViewById(id).performClick();
        idle();
    }

    /**
     * The current page is whatever fragment occupies the container.
     */
    private Fragment page() {
        return wizard.getSupportFragmentManager().findFragmentById(R.id.fragCont);
    }

    /**
     * Looks inside the current page's view, so it works only while that page is shown.
     */
    private void type(int id, String text) {
        ((EditText) page().getView().findViewById(id)).setText(text);
    }

    /**
     * All three fields filled, so Next is accepted and the gallery page follows.
     */
    private void fillDetailsAndGoOn() {
        type(R.id.etName_FUD, "Dana Reyes");
        type(R.id.etTitle_FUD, "Engineer");
        type(R.id.etCompany_FUD, "Acme");
        press(R.id.rlButton_FA);
    }

    /** A picture as the camera or a gallery app leaves it. */
    private static void writePicture(File file, int width, int height) throws Exception {
        // A blank RGB image of the given size written as PNG; 640x480 stands in for a landscape
        // photo and 480x640 for a portrait one.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    private File answerAndCrop() throws Exception {
        return answerAndCrop(false);
    }

    /**
     * Answers the camera or picker intent the page started as that app would, then runs the crop
     * screen the page starts next and hands its result back. Returns the crop screen's output. With
     * remade, the wizard is made anew (as on a rotation) while that app is open.
     */
    private File answerAndCrop(boolean remade) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(wizard).getNextStartedActivityForResult();
        Intent answer = new Intent();
        // The camera is told where to write through EXTRA_OUTPUT, so the picture is written to
        // that path and the answer carries no data.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.intent.getAction())) {
            writePicture(new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 640, 480);
        } else {
            // The picker is a chooser wrapping a GET_CONTENT intent; the picked file goes back as
            // the answer's data.
            assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) asked.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
            File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
            writePicture(picked, 480, 640);
            answer.setData(Uri.fromFile(picked));
        }
        if (remade) {
            // Recreating before the result arrives makes the new wizard receive it under the
            // original request code.
            wizard = controller.recreate().get();
        }
        shadowOf(wizard).callOnActivityResult(asked.requestCode, Activity.RESULT_OK, answer);
        idle();
        // The crop screen must be the next activity started for a result after the answer is
        // handled.
        Intent crop = shadowOf(wizard).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        cropper.findViewById(R.id.save_CIA).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The crop result goes back with the wizard's own crop intent and no data, and the output
        // file is read from that intent's "output" extra.
        shadowOf(wizard).receiveResult(crop, Activity.RESULT_OK, null);
        idle();
        return new File(((Uri) crop.getParcelableExtra("output")).getPath());
    }

    private static int drawableRes(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void detailsPageSavesTheFieldsMarksAnEmptyOneAndTakesACroppedAvatar() throws Exception {
        openWizard();
        type(R.id.etName_FUD, "Dana Reyes");
        type(R.id.etTitle_FUD, "Engineer");
        // Next with the company left empty keeps the details page and colours the company hint as
        // an error.
        press(R.id.rlButton_FA);
        assertTrue(page() instanceof UserDetailsFragment);
        EditText company = page().getView().findViewById(R.id.etCompany_FUD);
        assertEquals(wizard.getResources().getColor(R.color.errorText), company.getCurrentHintTextColor());

        press(R.id.bgAvatar_FUD);
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_GC).performClick();
        File avatar = answerAndCrop();
        // the crop is the asked size: 80% of the screen's width, square
        int side = (int) (wizard.getResources().getDisplayMetrics().widthPixels * 0.8);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the size is read and no bitmap is built.
        BitmapFactory.decodeFile(avatar.getPath(), size);
        assertEquals(side + "x" + side, size.outWidth + "x" + size.outHeight);
        assertEquals(avatar.getPath(), UserInfo.getProfileField(UserInfo.USER_AVATAR));
        assertTrue(((ImageView) page().getView().findViewById(R.id.ivAvatar_FUD)).getDrawable() instanceof BitmapDrawable);

        type(R.id.etCompany_FUD, "Acme");
        press(R.id.rlButton_FA);
        assertTrue(page() instanceof UserGalleryFragment);
        assertEquals("Dana Reyes/Engineer/Acme", UserInfo.getProfileField(UserInfo.USER_NAME_FIRST) + "/"
                + UserInfo.getProfileField(UserInfo.USER_TITLE) + "/" + UserInfo.getProfileField(UserInfo.USER_COMPANY));
    }

    /** True when the slot shows a photo rather than the add placeholder. */
    private boolean filled(int slot) {
        GridView grid = page().getView().findViewById(R.id.gvGallery_UGF);
        // A fresh view is bound for the slot instead of reading an on-screen child; a visible plus
        // mark means the slot is empty.
        return grid.getAdapter().getView(slot, null, grid).findViewById(R.id.plus_GI).getVisibility() != View.VISIBLE;
    }

    private void tapSlot(int slot) {
        GridView grid = page().getView().findViewById(R.id.gvGallery_UGF);
        // The click is made with no view, so the page's handling must rely on the position alone.
        grid.performItemClick(null, slot, slot);
    }

    @Test
    public void galleryPageAddsPhotosAndDeletesOneForGood() throws Exception {
        openWizard();
        fillDetailsAndGoOn();
        for (int slot = 0; slot < 2; slot++) {
            tapSlot(slot);
            ShadowDialog.getLatestDialog().findViewById(R.id.gallery_GC).performClick();
            File photo = answerAndCrop();
            // Slot n's photo is saved as gallery_n.png.
            assertTrue(photo.getName().equals("gallery_" + slot + ".png") && filled(slot));
        }

        tapSlot(0);
        // Tapping a filled slot offers a delete option.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_DI).performClick();
        assertFalse(filled(0));
        // the page is made anew on the way back from the next one: the photo stays deleted and the
        // other stays in its slot
        press(R.id.rlButton_FA);
        // Going forward and then back rebuilds the gallery page from stored state.
        wizard.onBackPressed();
        idle();
        assertTrue(page() instanceof UserGalleryFragment);
        assertFalse(filled(0));
        assertTrue(filled(1));
    }

    /** A picture whose app returns to a wizard made anew still becomes the avatar, or the tapped slot's photo. */
    @Test
    public void aPictureReturningToAWizardMadeAnewIsCroppedAndKept() throws Exception {
        openWizard();
        press(R.id.bgAvatar_FUD);
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_GC).performClick();
        // The wizard is rebuilt while the camera is open, and the avatar is still saved.
        File avatar = answerAndCrop(true);
        assertEquals(avatar.getPath(), UserInfo.getProfileField(UserInfo.USER_AVATAR));

        fillDetailsAndGoOn();
        tapSlot(3);
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_GC).performClick();
        File photo = answerAndCrop(true);
        // Slot 3 is the fourth slot, so its photo is gallery_3.png and is stored under
        // GALLERY_FOUR.
        assertEquals("gallery_3.png", photo.getName());
        assertEquals(photo.getPath(), UserInfo.getProfileField(UserInfo.GALLERY_FOUR));
    }

    @Test
    public void connectionsPageStoresEachConnectionAndColoursItsIcon() throws Exception {
        openWizard();
        fillDetailsAndGoOn();
        press(R.id.rlButton_FA);
        assertTrue(page() instanceof ConnectionDetailsFragment);
        View view = page().getView();

        // Each pair holds a view id name, looked up with getIdentifier, and the text typed into
        // that button's dialog.
        String[][] dialogs = { { "email_FCD", "dana@example.com" }, { "linkedin_FCD", "dana-reyes" } };
        for (String[] d : dialogs) {
            view.findViewById(wizard.getResources().getIdentifier(d[0], "id", wizard.getPackageName())).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText(d[1]);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // These two buttons take no typed entry here; a single press stores their value.
        press(R.id.facebook_FCD);
        press(R.id.instagram_FCD);
        press(R.id.twitter_FCD);
        // This button starts its own screen for a result; it is run with a typed name, returns OK,
        // and its result is then handed back to the wizard.
        Intent twitter = shadowOf(wizard).getNextStartedActivityForResult().intent;
        assertEquals(TwitterActivity.class.getName(), twitter.getComponent().getClassName());
        TwitterActivity connect = Robolectric.buildActivity(TwitterActivity.class, twitter).setup().get();
        ((EditText) connect.findViewById(R.id.etName_TA)).setText("danareyes");
        connect.findViewById(R.id.btnConnect_TA).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(connect).getResultCode());
        shadowOf(wizard).receiveResult(twitter, Activity.RESULT_OK, null);
        idle();

        // Five stored fields joined with spaces in a fixed order: email, LinkedIn, Facebook,
        // Instagram, Twitter.
        assertEquals("dana@example.com dana-reyes 100000000000001 https://instagram.com/standin_user danareyes",
                UserInfo.getProfileField(UserInfo.USER_EMAIL) + " " + UserInfo.getProfileField(UserInfo.USER_CON_LINKEDIN) + " "
                        + UserInfo.getProfileField(UserInfo.USER_CON_FACEBOOK) + " " + UserInfo.getProfileField(UserInfo.USER_CON_INSTAGRAM)
                        + " " + UserInfo.getProfileField(UserInfo.USER_CON_TWITTER));
        // the LinkedIn login goes into the profile that the sync sends, as the others do
        RequestParams profile = new RequestParams();
        UserInfo.putUserProfile(profile);
        // Wrapping the query in & makes the match a whole key=value pair, not part of a longer
        // one.
        assertTrue(profile.toString(), ("&" + profile + "&").contains("&linkedIn=dana-reyes&"));
        assertEquals(R.drawable.con_email_on, drawableRes(((ImageView) view.findViewById(R.id.email_FCD)).getDrawable()));
        // This button shows its state in its background; the others show it in their image.
        assertEquals(R.drawable.con_facebook_on, drawableRes(view.findViewById(R.id.facebook_FCD).getBackground()));
        assertEquals(R.drawable.con_linkedin_on, drawableRes(((ImageView) view.findViewById(R.id.linkedin_FCD)).getDrawable()));
        assertEquals(R.drawable.con_twitter_on, drawableRes(((ImageView) view.findViewById(R.id.twitter_FCD)).getDrawable()));
        assertEquals(R.drawable.con_instagram_on, drawableRes(((ImageView) view.findViewById(R.id.instagram_FCD)).getDrawable()));
        // A connection never set keeps the off icon.
        assertEquals(R.drawable.con_off, drawableRes(((ImageView) view.findViewById(R.id.skype_FCD)).getDrawable()));
    }

    /** Contacts called count, count - 1, ... times, so the first is the top favourite. */
    private static void callContacts(int count, int unknownCalls) throws Exception {
        long now = System.currentTimeMillis();
        for (int i = 0; i < count; i++) {
            // Contact i gets number +4479111234 followed by 10 + i: A is +447911123410 and B is
            // +447911123411.
            String number = "+4479111234" + (10 + i);
            Phone.addContact("Contact " + (char) ('A' + i), null, null, null, number);
            // With count 3, A is called 3 times, B twice and C once.
            for (int c = 0; c < count - i; c++) {
                // Call c is c + 1 hours old and is shifted i more minutes back per contact, so no
                // two calls share a time.
                Phone.addCall(number, Calls.OUTGOING_TYPE, now - (c + 1) * 3600_000L - i * 60_000L, 30);
            }
        }
        for (int c = 0; c < unknownCalls; c++) {
            // Calls to a number that belongs to no contact add unknown favourites that the wait
            // ignores.
            Phone.addCall("+447911999999", Calls.OUTGOING_TYPE, now - (c + 1) * 3600_000L, 30);
        }
        // The wait ends once exactly count known contacts appear among the top favourites.
        AppRun.waitUntil(() -> {
            RollloDialerApp app = (RollloDialerApp) RollloDialerApp.getInstance();
            if (app.getDataService() == null || app.getDataService().getFavoritesProvider() == null) {
                return false;
            }
            int known = 0;
            for (Iterator<FavoriteContact> it = app.getDataService().getFavoritesProvider().iterateTop(); it.hasNext(); ) {
                known += it.next().knownContact() ? 1 : 0;
            }
            return known == count;
        });
    }

    private GridView invitations() {
        return page().getView().findViewById(R.id.gvInvite_FID);
    }

    private int mark(int position) {
        GridView grid = invitations();
        // Reads the resource behind the check mark of a freshly bound view for the position.
        return drawableRes(((ImageView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.checked_II)).getDrawable());
    }

    private void goToInvitations() {
        openWizard();
        fillDetailsAndGoOn();
        // Two more Next presses pass the gallery and connections pages to reach invitations.
        press(R.id.rlButton_FA);
        press(R.id.rlButton_FA);
    }

    @Test
    public void invitationsPageShowsTwelveKnownTopFavouritesAndATapTogglesOne() throws Exception {
        // Thirteen known contacts plus twenty unknown calls, yet the page lists twelve, with the
        // most-called first.
        callContacts(13, 20);
        goToInvitations();
        GridView grid = invitations();
        assertEquals(12, grid.getAdapter().getCount());
        assertEquals("Contact A", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.name_II)).getText().toString());
        // On the last page the wizard's button reads Done.
        assertEquals(wizard.getString(R.string.done), ((TextView) wizard.findViewById(R.id.btnFA)).getText().toString());
        // Contacts start marked, and each tap flips the mark.
        assertEquals(R.drawable.check, mark(3));
        grid.performItemClick(null, 3, 3);
        assertEquals(R.drawable.uncheck, mark(3));
        grid.performItemClick(null, 3, 3);
        assertEquals(R.drawable.check, mark(3));
    }

    private String lastSmsTo() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress();
    }

    @Test
    public void doneInvitesTheMarkedContactsAndTheNextLaunchOpensTheMainScreen() throws Exception {
        callContacts(2, 0);
        goToInvitations();
        // Tapping position 1 unmarks B, so the invitation goes to A alone.
        invitations().performItemClick(null, 1, 1);
        press(R.id.rlButton_FA);
        assertEquals("+447911123410", lastSmsTo());
        assertEquals(wizard.getString(R.string.invitation), shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertEquals(MainActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(wizard.isFinishing());

        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Once the wizard has finished, the launcher opens the main screen instead of
        // registration.
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aContactShownMarkedAgainAfterBackAndNextIsInvited() throws Exception {
        callContacts(2, 0);
        goToInvitations();
        // B is unmarked; going back and forward rebuilds the page, which shows B marked again and
        // invites it on Done.
        invitations().performItemClick(null, 1, 1);
        wizard.onBackPressed();
        idle();
        press(R.id.rlButton_FA);
        assertEquals(R.drawable.check, mark(1));
        press(R.id.rlButton_FA);
        assertEquals("+447911123411", lastSmsTo());
    }

    @Test
    public void backAfterARefusedNextLeavesTheWizardFromTheFirstPage() throws Exception {
        openWizard();
        // Next with empty fields is refused and the details page stays.
        press(R.id.rlButton_FA);
        assertTrue(page() instanceof UserDetailsFragment);
        wizard.onBackPressed();
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        // Back starts the main screen exactly once and nothing after it.
        assertNull(shadowOf(wizard).getNextStartedActivity());
    }
}
