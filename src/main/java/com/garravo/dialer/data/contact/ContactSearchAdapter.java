/*
 * Binds a ContactResultSet to contact list rows. Each row shows a name, a number, an optional
 * letter header and an avatar, and a click on it goes to the navigation listener. scrollTo shares
 * the adapter's cursor with binding: it walks that cursor to find the first contact whose primary
 * name starts with a given character, then leaves the cursor there and reports the new row. The
 * cursor passed in must be a ContactResultSet, because bindView and scrollTo cast to it.
 */
package com.garravo.dialer.data.contact;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.garravo.dialer.R;
import com.garravo.dialer.data.adapter.IListPosition;
import com.garravo.dialer.ui.lib.NavigationListener;
import com.garravo.dialer.ui.views.contact.AvatarImageView;

//==============================================================================
public class ContactSearchAdapter extends CursorAdapter implements IListPosition {

    //data
    private NavigationListener listener;
    /**
     * Used only to look up the fallback strings for a missing name or number.
     */
    private Resources resources;

    //last bound contact
    private Contact previous;

    //==========================================================================
    public ContactSearchAdapter(Context context, ContactResultSet cursor, NavigationListener listener) {
        // Flags 0 sets neither auto-requery nor content-observer registration, so a data change
        // only shows after a new cursor is supplied.
        super(context, cursor, 0);
        this.listener = listener;
        resources = context.getResources();
    }

    //==========================================================================
    private static class ViewHolder {
        /**
         * Caches the child views that newView finds, stored as the row's tag, so bindView on a
         * recycled row skips the findViewById lookups.
         */
        public TextView letter;
        public AvatarImageView avatar;
        public TextView tvName, tvNumber;
    }

    //==========================================================================
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Passing the parent with false takes its layout params without attaching the view,
        // because the list attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.contact_list_item, parent, false);

        //create holder
        ViewHolder holder = new ViewHolder();
        holder.letter = (TextView) view.findViewById(R.id.tvNewLetter_CLI);
        holder.avatar = (AvatarImageView) view.findViewById(R.id.ivAvatar_CLI);
        holder.tvName = (TextView) view.findViewById(R.id.tvName_CLI);
        holder.tvNumber = (TextView) view.findViewById(R.id.tvNumber_CLI);
        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(final View v, Context context, Cursor cursor) {
        //get holder
        final ViewHolder holder = (ViewHolder) v.getTag();

        // The holder is missing only if the view was not built by newView; such a view is left
        // unbound.
        if(holder != null){
            //get contact
            final Contact contact = ((ContactResultSet)cursor).load();
            ContactFlags flags =  contact.getFlags();

            //get the name
            String cname = Contact.Tools.getName(contact);
            // The fallback makes cname non-null for everything below, including the letter header
            // and the avatar letter.
            if(cname == null) cname = resources.getString(R.string.unknown_name);
            //get number
            String number = Contact.Tools.getNumber(contact);
            // When the name itself is a phone number, the number line below is cleared so the same
            // digits do not appear twice.
            if(number == null) number = resources.getString(R.string.unknown_number);

            //set contact name
            holder.tvName.setText(cname);

            //set contact number
            if(!Contact.Tools.isPhoneNumber(cname))
                holder.tvNumber.setText(number);
            else
                holder.tvNumber.setText("");

            //set a letter if new letter
            if(flags.startsNewLetter()){
                // The header is the first character of the name, upper-cased; for example, "anna"
                // gives "A".
                holder.letter.setText("" + cname.toUpperCase().charAt(0));
                holder.letter.setVisibility(View.VISIBLE);
            }
            else {
                // Rows are recycled, so the header must be hidden again here, or it would remain
                // from an earlier contact.
                holder.letter.setVisibility(View.GONE);
            }

            //set an avatar
            int position = cursor.getPosition();
            // A non-empty big avatar URI loads an image. Otherwise the avatar shows the name's
            // letter with a background chosen from the row position, so the colour depends on
            // where the row sits in the list.
            String avatar_uri = contact.getImages().getAvatarBig();
            if(avatar_uri != null && avatar_uri.length() > 0)
                holder.avatar.setImageURICached(Uri.parse(avatar_uri));
            else {
                holder.avatar.setLetter(cname);
                holder.avatar.setAvatarBgCol(position);
            }

            //store current as previous
            previous = contact;

            //react on a click on the contact entry
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the contact captured for this bind. A new click handler is
                    // set on every bind so that a recycled view never reports an older contact.
                    listener.onClick(contact, NavigationListener.ACTION_CLICK_CONTACT);
                }
            });
        }
    }

    //==============================================================================
    @Override
    public void scrollTo(Object positionIndicator) {
        // The indicator must be a Character: any other type fails the cast, and null fails when it
        // is unboxed.
        char searching = (Character) positionIndicator;

        ContactResultSet crs = (ContactResultSet) getCursor();
        // The current position is saved so the cursor can be put back when no name matches.
        int previousPosition = crs.getPosition();
        int newPos = previousPosition;

        //move until a contact name starts with the searched char
        crs.moveToFirst();
        // The loop uses hasMore, so a filter that ends the result set also ends the search.
        while(crs.hasMore()){
            Contact contact = crs.load();

            //get names
            ContactNames names = contact.getNames();
            String name = names.getPrimaryName();

            //check if the name starts with the searched char
            if(name != null && name.length() >= 1) {
                // The comparison is exact and case-sensitive: 'a' does not match "Anna".
                if(name.charAt(0) == searching) {
                    //store position and break
                    newPos = crs.getPosition();
                    // On a match, newPos holds this row. With no match it keeps the saved
                    // position, so the cursor is restored and onSelected is called only when the
                    // position actually changed.
                    break;
                }
            }
            crs.moveToNext();
        }

        //move list position to start of first name containing the searched char
        crs.moveToPosition(newPos);

        //if the new position is not the same as before, notify listener for UI update
        if(newPos != previousPosition)
            listener.onSelected(newPos, false);
    }

}
