/*
 * Turns the swipe and tap states reported by contact views into phone actions and on-screen
 * feedback. Subclasses supply the compass rose view ID and where the mini card goes; onCreate must
 * run before any event, since it binds the compass rose and reads the screen height and status bar
 * height that later calls use. A drag shows a popup mini card for the contact and marks the chosen
 * direction on the compass rose; leaving in a direction hides both and calls, texts, emails or
 * opens WhatsApp through ContactScreen. A single tap on a known favorite looks up its card
 * asynchronously and opens a card activity, while other contacts go to an add-contact intent.
 */
package com.garravo.dialer.ui.screens;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.data.ResultSet;
import com.garravo.dialer.data.card.Card;
import com.garravo.dialer.data.card.CardProvider;
import com.garravo.dialer.data.card.CardResultSet;
import com.garravo.dialer.data.contact.Contact;
import com.garravo.dialer.data.contact.ContactEmail;
import com.garravo.dialer.data.contact.ContactEmails;
import com.garravo.dialer.data.contact.ContactIds;
import com.garravo.dialer.data.favorites.FavoriteContact;
import com.garravo.dialer.services.ldb.DataListener;
import com.garravo.dialer.services.ldb.LocalData;
import com.garravo.dialer.ui.activities.BlackWhiteActivity;
import com.garravo.dialer.ui.activities.ColorCardActivity;
import com.garravo.dialer.ui.views.MarkView;
import com.garravo.dialer.ui.views.MiniContactView;
import com.garravo.dialer.ui.views.contact.CompassRoseView;
import com.garravo.dialer.ui.views.contact.ContactView;
import com.garravo.dialer.ui.views.contact.MovementStateListener;
import com.garravo.dialer.utils.Android;
import com.garravo.dialer.utils.L;

import java.util.Iterator;

public abstract class CompassRoseScreen extends ContactScreen implements MovementStateListener {

    /**
     * Bound in onCreate from the subclass's resource ID; every movement state shows, hides or
     * re-marks it, so it must be set before events arrive.
     */
    protected CompassRoseView compassRoseView;

    /**
     * Created on the first showMiniContact call and then reused, with new data, for every later
     * contact.
     */
    private MiniContactView miniContactView;
    /**
     * The status bar height in pixels, used as the top offset of the mini card. It stays 0 when no
     * such dimension exists.
     */
    private int height, width, statusBarHeight = 0 ;
    /**
     * Wraps miniContactView and is created once, so its full-width, content-height size comes from
     * that first call.
     */
    private PopupWindow miniContactPopup;
    /**
     * Written by both getNumber and onSingleClick, so it holds whichever number was resolved most
     * recently.
     */
    private String number;
    private Context context;

    public CompassRoseScreen(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public CompassRoseScreen(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        // The cast assumes the resource ID names a CompassRoseView in this screen's layout.
        compassRoseView = (CompassRoseView) findViewById(getCompassRoseResID());
        // Full display height in pixels; onMovementStateChanged uses a third of it as the compass
        // rose padding.
        height= this.getResources().getDisplayMetrics().heightPixels;
        width= this.getResources().getDisplayMetrics().widthPixels;

        // get StatusBar height
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen","android");
        // getIdentifier returns 0 when the platform has no such dimension, and the offset then
        // stays 0.
        if (resourceId > 0) {
            statusBarHeight = this.getResources().getDimensionPixelSize(resourceId);
        }
    }

    /* ACTIONS */
    protected void onActionLeft(ContactView cview) {

        Contact contact = cview.getContact();

        // Only the first address the iterator yields is used; no contact, no email list or an
        // empty one means nothing is sent.
        if (contact != null) {
            ContactEmails emails = contact.getEmails();
            if (emails != null ) {
                Iterator <ContactEmail> it = emails.iterator();
                if(it != null && it.hasNext()) {
                    ContactEmail n = it.next();
                    sendEmail(n.getAddress());
                }
            }
        }
    }


    protected void onActionUp(ContactView cview) {
        Contact contact = cview.getContact();
        if (contact != null) {

            // getNumber also stores the number in the shared field; a null number skips the call.
            String number = getNumber(contact);
            if(number != null) {
                callPhone(number);
            }
        }
    }

    protected void onActionRight(ContactView cview) {
        Contact contact = cview.getContact();
        if (contact != null) {
            // Same lookup as onActionUp, but the number goes to an SMS intent.
            String number = getNumber(contact);
            if(number != null) {
                sendSMS(number);
            }
        }
    }

    protected void onActionDown(ContactView cview) {
        Contact contact = cview.getContact();
        if (contact != null) {
            String number = getNumber(contact);
            // The resolved number is passed through Contact.Tools.getFavoriteNumber, and WhatsApp
            // starts only if that returns non-null.
            number = Contact.Tools.getFavoriteNumber(number);
            if (number != null) {
                startWhatsapp(number);
            }
        }

    }

    /**
     * Empty hook: a double tap only hides the compass rose unless a subclass overrides this.
     */
    protected void onDoubleClick(ContactView cview) {}

    protected void onSingleClick(final ContactView cview) {

        final Contact contact = cview.getContact();

        // Nothing happens unless the contact, the app's data service and its card provider all
        // exist.
        if (contact != null){
            LocalData ld = RollloDialerApp.getInstance().getDataService();
            if(ld != null) {
                CardProvider pcards = ld.getCardProvider();
                if(pcards != null) {

                    // Favorites take their number from the favorite itself and store it in the
                    // shared field before branching on whether a matching contact is known.
                    if(contact.getOrigin() == ContactIds.ORIGIN_FAVORITE)
                    {
                        // Relies on ORIGIN_FAVORITE meaning a FavoriteContact; any other class with that
                        // origin fails this cast.
                        FavoriteContact favorite = (FavoriteContact)contact;
                        number = favorite.getNumber();
                        if(favorite.knownContact()) {
                            // The lookup by primary ID is asynchronous; this method returns at
                            // once and the callback opens the next activity.
                            pcards.findCardByContactID(contact.getIdentity().getPrimaryID(),
                                    new DataListener() {
                                        @Override
                                        public void onDataFound(int status, ResultSet results) {
                                            // Status 3 or an empty result caches only the contact
                                            // and opens BlackWhiteActivity; status 1 with results
                                            // loads a card, caches both and opens
                                            // ColorCardActivity; any other status opens nothing.
                                            if(status==3 || results.size() < 1) {
                                                RollloDialerApp.getInstance().cacheContact(contact);
                                                Intent intent = new Intent(getContext(), BlackWhiteActivity.class);
                                                getContext().startActivity(intent);
                                            } else if(status==1) {
                                                CardResultSet cresults = (CardResultSet)results;
                                                Card card = cresults.load();
                                                RollloDialerApp.getInstance().cacheContact(contact);
                                                RollloDialerApp.getInstance().cacheCard(card);
                                                Intent intent = new Intent(getContext(), ColorCardActivity.class);
                                                getContext().startActivity(intent);
                                            }
                                        }
                                    });
                        } else {
                            // favorite contact is not contact
                            L.ERROR(" favorite contact is not contact , number is name ");
                            // The favorite's stored number goes to the add-contact confirmation
                            // intent.
                            getContext().startActivity(Android.addAsContactConfirmed(number));
                        }
                    } else if (contact != null) {
                        // Every non-favorite contact goes to the add-contact intent with the
                        // number from Contact.Tools.getNumber, which also overwrites the shared
                        // number field.
                        number = Contact.Tools.getNumber(contact);
                        getContext().startActivity(Android.addAsContactConfirmed(number));
                    }
                }

            }
        }
    }

    /* MINI CARDS */
    public void showMiniContact (int state, Contact c) {
        // A null contact leaves the mini card as it was.
        if (c != null) {

            if (miniContactView == null)
                miniContactView = new MiniContactView(this.getContext());

            // Each of uri, name, phone and email stays null when the contact lacks that part, and
            // setData receives the nulls as they are.
            Uri uri = null;

            if( c.getImages() != null) {
                    if (c.getImages().getAvatarSmall() != null) {
                        uri = Uri.parse(c.getImages().getAvatarSmall());
                    }
                }

            String name = null;

            if (c.getNames() != null){
                if(c.getNames().getPrimaryName() != null){
                    name = c.getNames().getPrimaryName();
                }
            }

            String phone = null;

            // Favorites show their stored number, as in getNumber; other contacts show the primary
            // phone's number.
            if (c.getOrigin() == ContactIds.ORIGIN_FAVORITE){
                FavoriteContact favorite = (FavoriteContact)c;
                phone = favorite.getNumber();
            } else if(c.getPhones() != null) {
                if(c.getPhones().getPrimaryNumber() != null) {
                    if(c.getPhones().getPrimaryNumber().getNumber() != null) {
                        phone = c.getPhones().getPrimaryNumber().getNumber();
                    }
                }
            }

            String email = null;

            if(c.getEmails()!= null){
                ContactEmails emails = c.getEmails();
                if (emails != null) {
                    Iterator <ContactEmail> it = emails.iterator();
                    // Only the first email address is shown.
                    if(it.hasNext()) {
                        ContactEmail n = it.next();
                        email = n.getAddress();
                    }
                }
            }

            miniContactView.setData(uri,name,phone,email);
            miniContactView.setState(state);

            // The popup is built once around miniContactView, so later calls only refresh the
            // view's data and state.
            if (miniContactPopup == null)
                miniContactPopup = new PopupWindow(miniContactView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            miniContactPopup.setOutsideTouchable(true);

            // A popup that is already showing is not moved; only its content changes, so after
            // STATE_TOUCHED opens it the FULL_ states just swap the mark inside it.
            if (!miniContactPopup.isShowing()) {
                // Mini information window for ContactHelper.
                int loc = getMiniCardLocation();

                // top
                if (loc == 0) {
                    // Top placement is shifted down by the status bar height and keeps the compass
                    // rose visible.
                    miniContactPopup.showAtLocation(CompassRoseScreen.this, Gravity.TOP, 0, statusBarHeight);
                    compassRoseView.setVisibility(View.VISIBLE);
                }

                // center
                else {
                    // Any location other than 0 centres the card and hides the compass rose.
                    miniContactPopup.showAtLocation(CompassRoseScreen.this, Gravity.CENTER, 0, 0);
                    compassRoseView.setVisibility(View.GONE);
                }
            }
        }
    }

    public void hideMiniContact(){
        // Does nothing until a popup has been created by showMiniContact.
        if (miniContactPopup != null){
            miniContactPopup.dismiss();
        }
    }

    /**
     * Overriding MovementStateChanged Of ActionListener of ContactView.
     * Here basically we are just handling actions from ContactView
     * and disabling some views according to compass actions
     * @see com.garravo.dialer.ui.views.contact.MovementStateListener
     * @param state State Flag
     * @param view current view, for which we capturing events
     */
    @Override
    public void onMovementStateChanged(int state, ContactView view){

        // Read before the switch, but only the STATE_TOUCHED case uses it.
        int pos = view.getPosition();

        // Exit states hide the compass rose and the mini card and then run that direction's
        // action; clicks hide only the compass rose; FULL_ states update the mini card and mark a
        // direction; STATE_TOUCHED starts a new gesture; any state without a case is ignored.
        switch (state){

            // double tap
            case STATE_DOUBLECLICK:
                compassRoseView.setVisibility(View.GONE);
                onDoubleClick(view);
            break;

            // single tap
            case STATE_CLICK:
                compassRoseView.setVisibility(View.GONE);
                onSingleClick(view);
            break;

            // up action
            case STATE_TOP_EXIT:
                // Invisible helper
                compassRoseView.setVisibility(View.GONE);
                // Hiding miniContact
                hideMiniContact();
                // Perform action
                onActionUp(view);
            break;

            // down action
            case STATE_BOT_EXIT:
                // Invisible helper
                compassRoseView.setVisibility(View.GONE);
                // Hiding miniContact
                hideMiniContact();
                // Perform action
                onActionDown(view);
            break;

            // right action
            case STATE_RIGHT_EXIT:
                // Invisible helper
                compassRoseView.setVisibility(View.GONE);
                // Hiding miniContact
                hideMiniContact();
                // Perform action
                onActionRight(view);
            break;

            // left action
            case STATE_LEFT_EXIT:
                // Invisible helper
                compassRoseView.setVisibility(View.GONE);
                // Hiding miniContact
                hideMiniContact();
                // Perform action
                onActionLeft(view);
            break;

            // The touch ended without a direction: everything is hidden and no action runs.
            case STATE_TOUCHED_EXIT:
                // Invisible helper
                compassRoseView.setVisibility(View.GONE);
                // Hiding miniContact
                hideMiniContact();
            break;

            // top area active
            case STATE_FULL_TOP:
                // Show current contact mini version
                showMiniContact(MarkView.CALL,view.getContact());
                // Move Compass
                compassRoseView.markTop();
            break;

            // right area active
            case STATE_FULL_RIGHT:
                // Show current contact mini version
                showMiniContact(MarkView.SMS,view.getContact());
                // Move Compass
                compassRoseView.markRight();
            break;

            // bottom area active
            case STATE_FULL_BOT:
                // Show current contact mini version
                showMiniContact(MarkView.WAPP,view.getContact());
                // Move Compass
                compassRoseView.markBot();
            break;

            // left area active
            case STATE_FULL_LEFT:
                // Show current contact mini version
                showMiniContact(MarkView.GMAIL,view.getContact());
                // Move Compass
                compassRoseView.markLeft();
            break;

            // swipe started
            case STATE_TOUCHED:

                // Remove previous mark
                compassRoseView.clearMark();

                // If current item is upper, then compassRose move to bottom
                int crvPadding = height /3;

                // Positions below 7 get top padding, shifting the compass rose down, and the rest
                // get bottom padding; with a 1920-pixel display the padding is 640.
                if (pos < 7) compassRoseView.setPadding(0,crvPadding,0,0);
                else compassRoseView.setPadding(0,0,0, crvPadding);

                // Opens the mini card with no mark; the FULL_ states that follow update it in
                // place.
                showMiniContact(MarkView.NONE,view.getContact());

            break;
        }
    }

    /**
     * Movement control requests are ignored here.
     */
    @Override
    public void needControlOnMovement(boolean needControl) {}

    /**
     * Dereferences contact, so callers check it for null first; besides returning the number it
     * stores it in the shared number field.
     */
    public String getNumber(Contact contact){
        if(contact.getOrigin() == ContactIds.ORIGIN_FAVORITE){
            FavoriteContact favorite = (FavoriteContact)contact;
            number = favorite.getNumber();
        } else {
            number = Contact.Tools.getNumber(contact);
        }
        return number;
    }

    /**
     * Layout ID of the CompassRoseView, looked up once in onCreate.
     */
    abstract protected int getCompassRoseResID();

    /**
     * Should specify location for the working MiniCard.
     * @return 0 to show it at the top, anything else to center it
     */
    protected abstract int getMiniCardLocation();
}
