/*
 * Gathers at most twelve known contacts from the favourites provider's top list and shows them in
 * an InvitationsAdapter grid, each one selected at first. Tapping a cell flips that contact's
 * entry in markedContacts. The fragment then passes the same array to the adapter and to the
 * hosting RegisterUserDetailsActivity, which later sends invitations to the selected entries. It
 * must be hosted by RegisterUserDetailsActivity, because it casts getActivity() to that class.
 */
package com.garravo.dialer.ui.activities.wizards;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.garravo.dialer.R;
import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.data.favorites.FavoriteContact;
import com.garravo.dialer.data.favorites.FavoritesProvider;
import com.garravo.dialer.services.ldb.LocalData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Fragment class showing top 12 user contact in grid view for sending invites
 */
public class InvitationsFragment extends Fragment implements AdapterView.OnItemClickListener {
    private GridView gvInvite;
    private InvitationsAdapter ciAdapter;
    private ArrayList<FavoriteContact> contacts;
    private boolean[] markedContacts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invintation_details, container, false);
        // Top padding of 7% of the screen width, truncated to int, goes on both the page and the
        // grid, so the grid sits that much lower again.
        Double pad = getResources().getDisplayMetrics().widthPixels * 0.07;
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.FID);
        parent.setPadding(0, pad.intValue(), 0,0);
        gvInvite = (GridView)view.findViewById(R.id.gvInvite_FID);
        gvInvite.setPadding(0, pad.intValue(),0,0);
        // A new, fully selected array is made each time the view is built, so coming back to this
        // page selects every contact again.
        markedContacts = new boolean[12];
        Arrays.fill(markedContacts, true);

        RollloDialerApp app = (RollloDialerApp) RollloDialerApp.getInstance();
        LocalData ds = app.getDataService();
        if (ds != null) {
            FavoritesProvider provider = ds.getFavoritesProvider();
            if (provider != null) {
                contacts = new ArrayList<>();
                Iterator<FavoriteContact> it = provider.iterateTop();
                while(it.hasNext()){
                    FavoriteContact favorite = it.next();
                    // Only known contacts are kept, and adding stops once twelve are held,
                    // matching the size of markedContacts.
                    if(favorite.knownContact() && contacts.size()<12) {
                        contacts.add(favorite);
                    }
                }
            }
        }
        // contacts stays null when the data service or the favourites provider is missing; the
        // grid then gets no adapter and the activity gets no contacts.
        if(contacts!=null) {
            ((RegisterUserDetailsActivity)getActivity()).setInviteContacts(contacts);
            ((RegisterUserDetailsActivity)getActivity()).setMarkedContacts(markedContacts);
            ciAdapter = new InvitationsAdapter(getActivity(),  contacts);
            gvInvite.setAdapter(ciAdapter);
            gvInvite.setOnItemClickListener(this);
        }
        return view;
    }

    /**
     * Click listener for selecting contacts
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Flips the entry at the tapped position, which is also the contact's index in contacts.
        if(!markedContacts[i]){
            markedContacts[i] = true;
        }else {
            markedContacts[i] = false;
        }
        // The same array object goes to both adapter and activity, so all three share one
        // selection.
        ciAdapter.updateFlag(markedContacts);
        ((RegisterUserDetailsActivity)getActivity()).setMarkedContacts(markedContacts);
    }
}
