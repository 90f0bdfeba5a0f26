/*
 * Turns a card result set into feed rows. newView inflates the row layout once for each recycled
 * view. It sizes the top section, avatar and image strip as fractions of the parent's measured
 * size, and keeps the looked-up views and the computed top height in a ViewHolder stored as the
 * view's tag. bindView reads that holder back, loads the Card at the cursor's current position and
 * fills in the names, avatar, contact action buttons and up to three thumbnails. A tap on a
 * thumbnail places the card in the application cache and opens the gallery at that index; a tap
 * elsewhere on the row goes to the NavigationListener.
 */
package com.garravo.dialer.data.card;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garravo.dialer.R;
import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.data.contact.Contact;
import com.garravo.dialer.data.tools.Image;
import com.garravo.dialer.data.tools.ImageCache;
import com.garravo.dialer.ui.activities.gallery.GalleryActivity;
import com.garravo.dialer.ui.lib.NavigationListener;
import com.garravo.dialer.ui.lib.RollloTextView;
import com.garravo.dialer.ui.views.contact.AvatarImageView;
import com.garravo.dialer.utils.Android;

import java.util.LinkedList;

/**
 * The CursorAdapter reuses rows, so layout sizing happens only in newView, while every per-card
 * value, listener and visibility is set again in bindView.
 */
public class CardAdapter extends CursorAdapter {
    /**
     * Receives the whole-row tap together with the loaded card; set once by the constructor.
     */
    private NavigationListener listener;
    /**
     * Views found once in newView and reused on every later bind of the same row, so findViewById
     * is not repeated per card.
     */
    private static class ViewHolder {
        public AvatarImageView avatar;
        public RollloTextView name, title, company, numberConnections, connections;
        public ImageView call, sms, whatsApp, email;
        public ImageView[] images;
        public LinearLayout llImages;
        public ImageView iv_viewMore;
        /**
         * Pixel height of the top section, computed in newView from the parent height; bindView
         * adds it to the strip height when it resizes the container.
         */
        public int topDataHeight;
    }
    
    /**
     * Flags are 0, so the base adapter sets up neither auto-requery nor a content observer;
     * results must be a CardResultSet because bindView casts the cursor back to one.
     */
    public CardAdapter(Context context, CardResultSet results, NavigationListener listener) {
        super(context, results, 0);
        this.listener = listener;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.card_feed_item, parent, false);
        ViewHolder holder = new ViewHolder();

        // Sizes come from the parent's current measurements: a parent 1600 px tall gives a 480 px
        // top section, and a parent not yet laid out reports 0, so every derived size is 0.
        holder.topDataHeight = Double.valueOf(parent.getHeight() * 0.3).intValue();
        RelativeLayout rlTop_CFI = (RelativeLayout) v.findViewById(R.id.rlTop_CFI);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, holder.topDataHeight);
        rlTop_CFI.setLayoutParams(rlParams);

        /* make Avatar backgroundSet width dynamic in order to match different devices */
        int avBgWidth = Double.valueOf(parent.getWidth() * 0.26).intValue();
        // For a 1080 px wide parent, the avatar background is 280 px square (280.8 truncated by
        // intValue) and the padding is 54 px.
        int gbAvatarPadding = Double.valueOf(parent.getWidth() * 0.05).intValue();

        /* Avatar background ImageView */
        ImageView bgAvatar = (ImageView) v.findViewById(R.id.bgAvatar_CFI);
        RelativeLayout.LayoutParams pBgAvatar = new RelativeLayout.LayoutParams(avBgWidth, avBgWidth);
        pBgAvatar.addRule(RelativeLayout.CENTER_VERTICAL);
        // The left margin is the full padding and the right margin half of it, which leaves 27 px
        // between the background and the data column at 1080 px width.
        pBgAvatar.setMargins(gbAvatarPadding, 0, gbAvatarPadding/2, 0);
        bgAvatar.setLayoutParams(pBgAvatar);

        /* Data LinearLayout */
        LinearLayout llData_CFI = (LinearLayout) v.findViewById(R.id.llData_CFI);
        // Top and right padding match the avatar padding and the bottom gets a third of it, 18 px
        // at 1080 px width.
        llData_CFI.setPadding(0, gbAvatarPadding, gbAvatarPadding, gbAvatarPadding/3);

        /* Avatar */
        int avatarWidth = Double.valueOf(parent.getWidth() * 0.22).intValue();
        holder.avatar = (AvatarImageView) v.findViewById(R.id.ivAvatar_CFI);
        RelativeLayout.LayoutParams pAvatar = new RelativeLayout.LayoutParams(avatarWidth, avatarWidth);
        pAvatar.addRule(RelativeLayout.CENTER_VERTICAL);
        // Centres the smaller avatar over its background: at 1080 px the avatar is 237 px wide, so
        // its left margin is (280 - 237) / 2 + 54 = 75 px.
        pAvatar.leftMargin = ((avBgWidth-avatarWidth)/2) + gbAvatarPadding;
        holder.avatar.setLayoutParams(pAvatar);
        holder.avatar.setShadowImage(true);

        /* End avatar layout */
        
        holder.name = (RollloTextView) v.findViewById(R.id.tvName_CFI);
        holder.title = (RollloTextView) v.findViewById(R.id.tvTitle_CFI);
        holder.company = (RollloTextView) v.findViewById(R.id.tvCompany_CFI);
        holder.numberConnections = (RollloTextView) v.findViewById(R.id.tvNumberConnections_CFI);
        holder.connections = (RollloTextView) v.findViewById(R.id.tvConnections_CFI);

        /* Connections & Edit icons */
        holder.call = (ImageView) v.findViewById(R.id.call_CFI);
        holder.sms = (ImageView) v.findViewById(R.id.sms_CFI);
        holder.whatsApp = (ImageView) v.findViewById(R.id.whatsapp_CFI);
        holder.email = (ImageView) v.findViewById(R.id.email_CFI);

        /* Images Container*/
        //Card - images
        holder.llImages = (LinearLayout) v.findViewById(R.id.llImages_CFI);
        // The strip is a third of the parent width tall, for example 360 px at 1080 px; bindView
        // reads this height back from the layout params.
        int cImageHeight = parent.getWidth()/3;
        RelativeLayout.LayoutParams cImageParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, cImageHeight);
        // Fixed 40 px margins on every side, not scaled with the parent like the other sizes.
        cImageParams.setMargins(40, 40, 40, 40);
        cImageParams.addRule(RelativeLayout.BELOW, rlTop_CFI.getId());
        holder.llImages.setLayoutParams(cImageParams);

        /* View more icon */
        holder.iv_viewMore = (ImageView) v.findViewById(R.id.iv_viewMore_CFI);
        // Starts hidden; bindView shows it only for cards with more than three images.
        holder.iv_viewMore.setVisibility(View.INVISIBLE);

        /* Main container */
        RelativeLayout card9_CFI = (RelativeLayout) v.findViewById(R.id.card9_CFI);
        // The default container height is the top section plus the strip, 480 + 360 = 840 px for a
        // 1080 x 1600 parent; bindView sets it again for each card.
        RelativeLayout.LayoutParams card9Params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, holder.topDataHeight + cImageHeight);
        card9_CFI.setLayoutParams(card9Params);
        card9_CFI.setPadding(0, 0, 0, 0);

        holder.images = new ImageView[3]; // create 3 empty spots for possible images of a card

        holder.images[0] = (ImageView) v.findViewById(R.id.iv_one_CFI);
        holder.images[1] = (ImageView) v.findViewById(R.id.ivTwo_CFI);
        holder.images[2] = (ImageView) v.findViewById(R.id.iv_three_CFI);
        
        // Stored as the tag so that bindView gets the same holder back for this recycled row.
        v.setTag(holder);
        return v;
    }

    @Override
    public void bindView(View v, final Context context, Cursor cursor) {
        // A view without a holder is left as it is.
        ViewHolder holder = (ViewHolder) v.getTag();
        if(null != holder) {
            // The adapter's cursor is the CardResultSet given to the constructor, so load reads
            // the card at the position the adapter has just moved to.
            final Card card = ((CardResultSet) cursor).load();
            
            final String fname = card.getFirstName();
            final String lname = card.getLastName();
            // A missing part becomes empty text: a first name of "First" with no last name gives
            // "First " with a trailing space, and neither part gives "". The same string also
            // feeds the avatar letter.
            String name = ((fname!=null)?fname+" ":"")+((lname!=null)?lname:"");
            holder.name.setText(name);

            String title = card.getTitle();
            holder.title.setText((null != title)?title:"");

            String company = card.getCompany();
            holder.company.setText((null != company)?company:"");

            final String uri = card.getAvatar();
            final String number = card.getPhone();
            // The fallback background colour id is derived from the phone number.
            int idColor = Contact.Tools.getContactColorId(number);
            if(null != uri && uri.length() > 0) {
                holder.avatar.setImageURICachedLocally(card, Uri.parse(uri));
                // If the cached load leaves no drawable on the view, the same letter and colour
                // fallback is used as when there is no URI.
                if(null == holder.avatar.getDrawable()) {
                    holder.avatar.setLetter(name);
                    holder.avatar.setAvatarBgCol(idColor);
                }
            } else {
                holder.avatar.setLetter(name);
                holder.avatar.setAvatarBgCol(idColor);
            }

            String numberConnections = Integer.toString(card.getConnectionsNum());
            holder.numberConnections.setText((null != numberConnections)?numberConnections : "0");
            // Each bind installs new listeners that capture this card's number and email,
            // replacing those left on the row by its previous card.
            holder.call.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    context.startActivity(Android.createCallIntent(number));
                }
            });

            holder.sms.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    context.startActivity(Android.createMessageIntent(context, number));
                }
            });

            holder.whatsApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // WhatsApp receives the number chosen by getFavoriteNumber from the stored
                    // phone, not the raw value.
                    String num = Contact.Tools.getFavoriteNumber(number);
                    context.startActivity(Android.createWhatsAppIntent(num));
                }
            });

            // The address goes through isEmailValid once at bind time, and the email button sends
            // that captured result.
            final String email = Contact.Tools.isEmailValid(card.getEmail());
            holder.email.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    context.startActivity(Android.createEmailIntent(email));
                }
            });
            
            // Hide every slot and the view-more icon first, so a recycled row never keeps
            // thumbnails from the card it showed before.
            for(int i=0; i<3; i++)
                holder.images[i].setVisibility(View.INVISIBLE);
            holder.iv_viewMore.setVisibility(View.INVISIBLE);

            LinkedList<Image> images = card.getImages();
            if(null != images && images.size() >= 1) {
                // A recycled row may have been shrunk for a card without images: show the strip
                // and give the container back the top section plus the strip.
                holder.llImages.setVisibility(View.VISIBLE);
                RelativeLayout card9_CFI = (RelativeLayout) v.findViewById(R.id.card9_CFI);
                // The strip height is read from the layout params set in newView, giving for
                // example 480 + 360 = 840 px.
                card9_CFI.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        holder.topDataHeight + holder.llImages.getLayoutParams().height));
                // Five images give three thumbnails plus the view-more icon; exactly three images
                // give no icon.
                if(images.size() > 3){
                    holder.iv_viewMore.setVisibility(View.VISIBLE);
                }
               // Two images fill slots 0 and 1, and slot 2 stays hidden from the reset above.
               int max = Math.min(3, images.size());
                for(int i=0;i<max;i++){
        
                    ImageCache.wrapPicassoCardGalleryThumb(context, card,
                            images.get(i).index, images.get(i).urlThumb, holder.images[i]);
                    holder.images[i].setVisibility(View.VISIBLE);
                    //To cache the card for GalleryActivity
                    final int position = i;
                    // The loop index is copied into a final variable so that each listener opens
                    // the gallery at its own thumbnail's index.
                    holder.images[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The card reaches the gallery through the application object; only
                            // the index travels in the extras, under "position".
                            RollloDialerApp.getInstance().cacheCard(card);
                            final Intent intent = new Intent(context, GalleryActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", position);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    });
                }
            }
            else {//if theres no image

                /* Images Linear Layout */
                holder.llImages.setVisibility(View.GONE);

                /* Main container */
                RelativeLayout card9_CFI = (RelativeLayout) v.findViewById(R.id.card9_CFI);
                // Without images the container is only the top section, for example 480 px, and
                // the GONE strip takes no space.
                RelativeLayout.LayoutParams card9Params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, holder.topDataHeight);
                card9_CFI.setLayoutParams(card9Params);
                card9_CFI.setPadding(0, 0, 0, 0);
            }

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row tap reports the card from this bind with ACTION_CLICK.
                    listener.onClick(card, NavigationListener.ACTION_CLICK);
                }
            });

        }
    }
}
