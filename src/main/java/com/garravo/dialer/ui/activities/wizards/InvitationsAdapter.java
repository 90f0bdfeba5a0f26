/*
 * Fills a grid with up to twelve favourite contacts for invitations. Each cell shows the contact's
 * avatar, name and a check or uncheck icon. The selection comes from a boolean array indexed by
 * grid position. That array starts with every entry true and is replaced through updateFlag, which
 * the fragment calls after each tap. Avatar, check-mark and cell sizes are fractions of the screen
 * width, so the grid scales with the device.
 */
package com.garravo.dialer.ui.activities.wizards;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravo.dialer.R;
import com.garravo.dialer.data.contact.Contact;
import com.garravo.dialer.data.favorites.FavoriteContact;
import com.garravo.dialer.ui.views.contact.CircleAvatarImageView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * connection invitations grid adapter
 * Shows user top 12 contacts on grid view
 */
public class InvitationsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Indexed by grid position, so it must be at least as long as items; it has room for twelve.
     */
    private boolean[] markedContacts;
    /**
     * The list is kept by reference, not copied, so its order is the grid order.
     */
    private final ArrayList<FavoriteContact> items;

    public InvitationsAdapter(Context c,  ArrayList<FavoriteContact> items) {
        context = c;
        this.items = items;
        // Every contact starts selected until updateFlag supplies the caller's array.
        markedContacts = new boolean[12];
        Arrays.fill(markedContacts, true);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if(view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.invite_item, viewGroup, false);

            viewHolder = new ViewHolder();
            viewHolder.avatar = (CircleAvatarImageView) view.findViewById(R.id.avatar_II);
            viewHolder.inviteChecked = (ImageView) view.findViewById(R.id.checked_II);
            viewHolder.tvName = (TextView) view.findViewById(R.id.name_II);

            // Sizes are set only when a cell is first inflated, and recycled cells keep them. On a
            // 1080 px wide screen sWidth is 216, so the avatar is 216 − 43 = 173 px square.
            int sWidth = context.getResources().getDisplayMetrics().widthPixels / 5;
            RelativeLayout.LayoutParams pCardImage = new RelativeLayout.LayoutParams(sWidth - sWidth/5, sWidth - sWidth/5);
            pCardImage.addRule(RelativeLayout.CENTER_HORIZONTAL);
            viewHolder.avatar.setLayoutParams(pCardImage);

            // The check mark is a square of 7% of the screen width, for example 1080 × 0.07 =
            // 75.6, truncated to 75 px.
            Double sWidthcheck = context.getResources().getDisplayMetrics().widthPixels * 0.07;
            RelativeLayout.LayoutParams pCheck = new RelativeLayout.LayoutParams(sWidthcheck.intValue(), sWidthcheck.intValue());
            pCheck.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            pCheck.setMargins(65,10,0,0);
            viewHolder.inviteChecked.setLayoutParams(pCheck);

            // The cell is sWidth wide and a tenth taller, 216 × 237 px on a 1080 px screen,
            // leaving room for the name under the avatar.
            view.setLayoutParams(new AbsListView.LayoutParams(sWidth, sWidth+(sWidth/10)));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        FavoriteContact contact = items.get(i);
        String number = contact.getNumber();
        int idColor = Contact.Tools.getContactColorId(number);
        String name = Contact.Tools.getName(contact);
        String uri = contact.getImages().getAvatarBig();
        // A null or empty URI skips loading and goes straight to the coloured letter avatar.
        if (uri != null && uri.length() > 0) {
            viewHolder.avatar.setImageURICached(Uri.parse(uri));
            //if the image could not be loaded show colored background and contact letter
            if (viewHolder.avatar.getDrawable() == null) {
                viewHolder.avatar.setLetter(name);
                viewHolder.avatar.setAvatarBgCol(idColor);
            }
        } else {
            viewHolder.avatar.setLetter(name);
            viewHolder.avatar.setAvatarBgCol(idColor);
        }
        viewHolder.tvName.setText(name);

        // Set on every bind, because a recycled cell may still show the icon of the contact it
        // held before.
        if(!markedContacts[i]){
            viewHolder.inviteChecked.setImageResource(R.drawable.uncheck);
        }else {
            viewHolder.inviteChecked.setImageResource(R.drawable.check);
        }
        return view;
    }

    /**
     * To update marked contacts for invite
     * @param markedContacts boolean array with selected contacts info
     */
    public void updateFlag(boolean [] markedContacts){
        // Keeps the caller's array by reference, so later edits to it show up on the next redraw.
        this.markedContacts = markedContacts;
        this.notifyDataSetChanged();
    }

    private class ViewHolder {
        CircleAvatarImageView avatar;
        ImageView inviteChecked;
        TextView tvName;
    }
}
