/*
 * Renders search results as list rows, each showing a name, a title or company, and an avatar
 * image or letter. Rows for any card whose origin is not a searched contact also get a level
 * badge, and level-2 rows with a referral get a "via" line naming that referrer. updateCards
 * refills the same list the adapter was built with and triggers a redraw. getView reuses row views
 * through a ViewHolder kept in each view's tag, and sends taps to the NavigationListener with
 * ACTION_CLICK.
 */
package com.garravo.dialer.data.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravo.dialer.R;
import com.garravo.dialer.data.card.Card;
import com.garravo.dialer.data.contact.ContactIds;
import com.garravo.dialer.ui.lib.NavigationListener;
import com.garravo.dialer.ui.lib.RollloTextView;
import com.garravo.dialer.ui.views.contact.AvatarImageView;

import java.util.List;

public class CardSearchAdapter extends ArrayAdapter<Card> {
    private NavigationListener listener;
    /**
     * Same list object that is passed to the ArrayAdapter constructor, so edits to it change what
     * the adapter counts and shows.
     */
    private List<Card> results;
    private final TypedArray unknownPeople;
    /**
     * Scratch values for the row being bound; getView assigns each of them before reading it, so
     * none carries over from an earlier row.
     */
    private String name = "", data = "", uri = "";
    private String viaName = "", viaUri = "";

    public CardSearchAdapter(Context context, List<Card> results, NavigationListener listener) {
        super(context, 0, results);
        this.listener = listener;
        this.results = results;
        unknownPeople = context.getResources().obtainTypedArray(R.array.unknownPeople);
        unknownPeople.recycle();

    }

    /**
     * Clears first and then copies, so the argument must be a different list object from
     * this.results, or clear() would empty it before addAll.
     */
    public void updateCards(List<Card> results) {
        this.results.clear();
        this.results.addAll(results);
        notifyDataSetChanged();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Card card = results.get(position);

        View itemView = convertView;
        // Inflation and view lookups happen only for new rows; recycled rows take their cached
        // views from the tag set below.
        if (itemView == null) {
            LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = mInflater.inflate(R.layout.search_card_list_item, parent, false);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.avatar = (AvatarImageView) itemView.findViewById(R.id.ivAvatar_SCLI);
            viewHolder.tvName = (TextView) itemView.findViewById(R.id.tvName_SCLI);
            viewHolder.tvData = (TextView) itemView.findViewById(R.id.tvData_SCLI);
            viewHolder.tvLevel = (TextView) itemView.findViewById(R.id.tvLevel_SCLI);

            viewHolder.ivViaAvatar = (AvatarImageView) itemView.findViewById(R.id.ivViaAvatar_SCLI);
            viewHolder.rlViaContact = (RelativeLayout) itemView.findViewById(R.id.rlViaContact_SCLI);
            viewHolder.tvViaName = (RollloTextView) itemView.findViewById(R.id.tvViaName_SCLI);
            itemView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) itemView.getTag();

        // Both optional parts are hidden first because a recycled view may still show the previous
        // row's state. INVISIBLE keeps the badge's space in the layout, while GONE collapses the
        // via row.
        holder.rlViaContact.setVisibility(View.GONE);
        holder.tvLevel.setVisibility(View.INVISIBLE);
        // Searched contacts never get a level badge.
        if (card.getOrigin() != ContactIds.ORIGIN_SEARCHED_CONTACT) {
            int level = card.getLevel();
            holder.tvLevel.setVisibility(View.VISIBLE);
            if (level == 2) {
                // Any card reaching this branch with level 2 must implement SearchedCard for this
                // cast.
                SearchedCard searchedCard = (SearchedCard) card;
                Referral r = searchedCard.getFirstReferral();
                // With no referral, the via line stays hidden, so a recycled row shows no other
                // card's referrer.
                if (r != null) {
                    holder.rlViaContact.setVisibility(View.VISIBLE);
                    name = searchedCard.getFirstName();
                    data = searchedCard.getTitle();
                    uri = searchedCard.getAvatar();
                    viaName = r.getFirstName();
                    if (viaName == null) viaName = "";
                    holder.tvViaName.setText(viaName);
                    viaUri = r.getAvatar();
                    // Loads the referrer's image from its cached URI; if no drawable results, or
                    // there is no URI, the first letter of viaName and a colour chosen by position
                    // are shown instead.
                    if (viaUri != null && viaUri.length() > 0) {
                        holder.ivViaAvatar.setImageURICached(Uri.parse(viaUri));
                        if (holder.ivViaAvatar.getDrawable() == null) {
                            holder.ivViaAvatar.setLetter(viaName);
                            holder.ivViaAvatar.setAvatarBgCol(position);
                        }
                    } else {
                        holder.ivViaAvatar.setLetter(viaName);
                        holder.ivViaAvatar.setAvatarBgCol(position);
                    }
                }
            }

            // Joins the number and a suffix: level 1 gives "1" plus R.string.first, and any other
            // level, including 0, gets R.string.second.
            holder.tvLevel.setText(level + "" + (level == 1 ? getContext().getResources().getString(R.string.first) : getContext().getResources().getString(R.string.second)));
        }

        // Rebuilt from the card for every row, replacing whatever the level-2 branch stored in
        // these fields.
        name = card.getFirstName();
        data = card.getTitle();
        // Title is preferred and company is the fallback; if both are null the data line is
        // hidden.
        if (data == null)
            data = card.getCompany();
        uri = card.getAvatar();

        // A null first name becomes the unknown_name string, so the avatar letter below always has
        // text to use.
        if (name == null)
            name = getContext().getResources().getString(R.string.unknown_name);

        holder.tvName.setText(name);
        if (data == null) {
            holder.tvData.setVisibility(View.GONE);
        } else {
            holder.tvData.setVisibility(View.VISIBLE);
            holder.tvData.setText(data);
        }



        // A null or empty URI skips the image load and goes straight to the letter avatar.
        if (uri != null && uri.length() > 0) {
            holder.avatar.setImageURICached(Uri.parse(uri));
            if (holder.avatar.getDrawable() == null) {
                holder.avatar.setLetter(name);
                holder.avatar.setAvatarBgCol(position);
            }
        } else {
            holder.avatar.setLetter(name);
            holder.avatar.setAvatarBgCol(position);
        }

        // A new listener is set on each bind and captures this card, so a recycled view reports
        // the card it shows now.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(card, NavigationListener.ACTION_CLICK);
            }
        });

        return itemView;
    }

    private static class ViewHolder {
        public AvatarImageView avatar;
        public TextView tvName, tvData, tvLevel;
        private RollloTextView tvViaName;
        private AvatarImageView ivViaAvatar;
        private RelativeLayout rlViaContact;
    }
}
