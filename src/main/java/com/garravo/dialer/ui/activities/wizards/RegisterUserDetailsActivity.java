/*
 * Hosts a four-page profile wizard in the fragCont container: user details, then gallery, then
 * connection details, then invitations. One button moves it forward. Each click looks at which
 * page is visible and replaces it with the next one, adding each step to the back stack. The
 * details page only moves on once its name, title and company boxes are filled and saved. On the
 * invitations page the same button marks the wizard finished, texts every selected contact and
 * opens MainActivity. InvitationsFragment hands this activity its contacts and selection flags
 * through the two setters.
 */
package com.garravo.dialer.ui.activities.wizards;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravo.dialer.R;
import com.garravo.dialer.data.favorites.FavoriteContact;
import com.garravo.dialer.data.settings.UserInfo;
import com.garravo.dialer.ui.activities.MainActivity;
import com.garravo.dialer.ui.lib.Navigation;
import com.splunk.mint.Mint;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * *RegisterUserDetailsActivity* is container for edit user details
 * and connection details and finish profile details
 */
public class RegisterUserDetailsActivity extends FragmentActivity {
    private String callActivity = "";
    private UserDetailsFragment userDetailsFragment;
    private ConnectionDetailsFragment connectionDetailsFragment;
    private InvitationsFragment invitationsFragment;
    private UserGalleryFragment userGallery;
    private TextView btn;
    private ArrayList<FavoriteContact> inviteContacts;
    private boolean[] markedContacts;
    /**
     * Reused: the first transaction shows the details page, and each button click starts a new
     * one.
     */
    private FragmentTransaction ft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_user_details_activity_new);
        callActivity = getIntent().getStringExtra("type");
        userDetailsFragment = new UserDetailsFragment();
        connectionDetailsFragment = new ConnectionDetailsFragment();
        invitationsFragment = new InvitationsFragment();
        userGallery = new UserGalleryFragment();
        // All twelve start marked. Each time InvitationsFragment shows its page it replaces this
        // with that fragment's own array.
        markedContacts = new boolean[12];
        Arrays.fill(markedContacts, true);

        ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragCont, userDetailsFragment);
        // The first page is on the back stack too, so a count of one in onBackPressed means the
        // details page is showing.
        ft.addToBackStack("UserDetailsFragment");
        ft.commit();

        // The button block gets top and bottom margins of 8% of the screen width and side padding
        // of an eighth of it. On a 1080 px screen that is 86 px and 135 px.
        Double mar = getResources().getDisplayMetrics().widthPixels * 0.08;
        int m = mar.intValue();
        RelativeLayout.LayoutParams pBtn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout rlBtn = (RelativeLayout) findViewById(R.id.rlButton_FA);
        pBtn.setMargins(0, m, 0, m);
        pBtn.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pBtn.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlBtn.setLayoutParams(pBtn);
        int leftPadding = getResources().getDisplayMetrics().widthPixels / 8;
        rlBtn.setPadding(leftPadding, 0, leftPadding, 0);
        btn = (TextView) findViewById(R.id.btnFA);
        rlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.animator.slide_out_top, R.animator.slide_out,
                        R.animator.slide_in, R.animator.slide_in_top);
                // The transaction only runs at commit, so the later checks still see the page
                // shown before this click, and one click moves forward one page.
                if (userDetailsFragment.isVisible()) {
                    // When a box is empty the transaction stays empty and the details page
                    // remains.
                    if (saveUserDetails(userDetailsFragment)) {
                        ft.replace(R.id.fragCont, userGallery);
                        ft.addToBackStack("UserGalleryFragment");
                    }
                }
                if (userGallery.isVisible()){
                    ft.replace(R.id.fragCont, connectionDetailsFragment);
                    ft.addToBackStack("ConnectionDetailsFragment");
                }
                if (connectionDetailsFragment.isVisible()) {
                    ft.replace(R.id.fragCont, invitationsFragment);
                    ft.addToBackStack("InvitationFragment");
                    // The invitations page is the last one, so the button label changes to the
                    // finishing text.
                    btn.setText(getResources().getString(R.string.done));
                }
                // Finishing marks the wizard done in the profile before the SMS are sent and
                // MainActivity opens.
                if (invitationsFragment.isVisible()){
                    UserInfo.setWizardFinished();
                    sendInvitations();
                    Navigation.gotoActivity(RegisterUserDetailsActivity.this, MainActivity.class, true);
                }
                ft.commit();
            }
        });
    }

    private void sendInvitations() {
        String messageToSend=getString(R.string.invitation);
        int counter = 0;
        // counter walks inviteContacts and markedContacts in step, so entry n of the flags decides
        // whether contact n is texted. Both follow the grid order set up by InvitationsFragment.
        for (FavoriteContact item : inviteContacts) {
            if(markedContacts[counter]) {
                SmsManager smsManager = SmsManager.getDefault();
                // Each selected contact gets one plain-text SMS of the invitation string, with no
                // sent or delivery callbacks.
                smsManager.sendTextMessage((item.getNumber()), null, messageToSend, null, null);
            }
            counter++;
        }
    }
    /**
     * Back button override to navigate inner fragments in activity
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // Above the first page, back pops one page and resets the label, because only the
        // invitations page shows the finishing text. On the first page it leaves for MainActivity.
        if (fm.getBackStackEntryCount() > 1) {
            btn.setText(getResources().getString(R.string.next));
            fm.popBackStack();
            removeTopFragment();
        } else {
            Navigation.gotoActivity(this, MainActivity.class, true);
            super.onBackPressed();
        }
    }
    /**
     * Remove current visible fragment when onBackPressed
     */
    public void removeTopFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Looks up whatever fragment currently sits in fragCont and removes it in a separate
        // transaction.
        Fragment currentFrag = getSupportFragmentManager().findFragmentById(R.id.fragCont);
        if (currentFrag != null) {
            transaction.remove(currentFrag);
        }
        transaction.commit();
    }

    /**
     * Save user details to the user profile, stopping at the first empty box
     * @param fragment current visible fragment
     * @return true if all boxes filled
     */
    private boolean saveUserDetails(Fragment fragment) {
        boolean result = true;
        // The boxes are checked in order: name, title, company. If the name is empty, nothing is
        // saved and the title and company hints are not recoloured. If only the company is empty,
        // name and title are already saved when false is returned.
        EditText name = (EditText) fragment.getView().findViewById(R.id.etName_FUD);
        if(checkEditText(name)) {
            UserInfo.setProfileField("user/nameFirst", name.getText().toString());

            EditText title = (EditText) fragment.getView().findViewById(R.id.etTitle_FUD);
            if(checkEditText(title)) {
                UserInfo.setProfileField("user/title", title.getText().toString());

                EditText company = (EditText) fragment.getView().findViewById(R.id.etCompany_FUD);
                if(checkEditText(company)) {
                    UserInfo.setProfileField("user/company", company.getText().toString());
                }else{
                    result = false;
                }
            }else{
                result = false;
            }
        }else{
            result = false;
        }
        return result;
    }

    /**
     * Utility function for checking if editText boxes filled or empty
     * @param edittext edit text object
     * @return true if edit box filled
     */
    public boolean checkEditText(EditText edittext) {
        // Only an empty box fails, and text of just spaces passes. The hint colour shows the error
        // because a hint is only visible while the box is empty.
        if(edittext.getText()==null || edittext.getText().toString().length() ==0) {
            edittext.setHintTextColor(getResources().getColor(R.color.errorText));
            return false;
        }
        edittext.setHintTextColor(getResources().getColor(R.color.cardtext));
        return true;
    }

    public void setInviteContacts(ArrayList<FavoriteContact> contacts) {
        // Copies into a new list, so later changes to the fragment's list do not alter who gets
        // invited.
        inviteContacts = new ArrayList<>();
        inviteContacts.addAll(contacts);
    }
    public void setMarkedContacts (boolean[] markedContacts) {
        // Keeps the fragment's array itself, so each tap is already visible here before this
        // setter is called again.
        this.markedContacts=markedContacts;
    }
}
