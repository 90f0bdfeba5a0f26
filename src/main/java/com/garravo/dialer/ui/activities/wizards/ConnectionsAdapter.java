/*
 * Shows the user's six connection accounts as a grid of cards, each with a title and a colour
 * image when the account's profile field is set or a grey image when it is not. setAccounts reads
 * the profile fields into the isAccActive flags, and getView uses the same index into the title,
 * colour and grey resource arrays. So those arrays must list the cards in the order email,
 * Facebook, LinkedIn, Twitter, Instagram, Skype. updateAccounts re-reads the profile and redraws
 * the grid.
 */
package com.garravo.dialer.ui.activities.wizards;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravo.dialer.R;
import com.garravo.dialer.data.settings.UserInfo;

/**
 * Connection details grid adapter
 * Shows user connections card buttons
 */
public class ConnectionsAdapter extends BaseAdapter {

    private Context context;

    private String[] cardTitles;

    /**
     * One flag per card, true when the matching profile field is non-null; its length is the
     * number of cards.
     */
    private boolean[] isAccActive ;

    private TypedArray greyImages ;
    private TypedArray colorImages ;
    private int height, width;
    private String email, facebook, linkedIn, twitter, instagram, skype;

    public ConnectionsAdapter (Context c) {
        context = c;
        setAccounts();
        Resources res = c.getResources();
        cardTitles = res.getStringArray(R.array.connectionsCardTitles);
        greyImages = res.obtainTypedArray(R.array.connectionsGreyImages);
        colorImages = res.obtainTypedArray(R.array.connectionsColorImages);
        height = context.getResources().getDisplayMetrics().heightPixels / 5;
        width = context.getResources().getDisplayMetrics().widthPixels / 5;
    }

    private void setAccounts(){
        email = UserInfo.getProfileField("user/email");
        facebook = UserInfo.getProfileField("user/con/facebook");
        linkedIn = UserInfo.getProfileField("user/con/linkedIn");
        twitter = UserInfo.getProfileField("user/con/twitter");
        instagram = UserInfo.getProfileField("user/con/instagram");
        skype = UserInfo.getProfileField("user/con/skype");
        // The array order here fixes which title and image each card gets. A field that holds an
        // empty string still counts as active, because only null is tested.
        isAccActive = new boolean [] {(email!=null), (facebook!=null), (linkedIn!=null), (twitter!=null),  (instagram!=null), (skype!=null)};
    }

    /**
     * Call after the profile's connection fields change so the cards switch between grey and
     * colour without rebuilding the adapter.
     */
    public void updateAccounts(){
        setAccounts();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Always six, whatever the resource arrays hold.
        return isAccActive.length;
    }

    @Override
    public Object getItem(int i) {
        // The position itself identifies a card, since all card data is looked up by index.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflates a new card only when there is no recycled view; a recycled view carries its
        // ViewHolder in its tag.
        if(view == null){
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.card_item, viewGroup, false);

            viewHolder = new ViewHolder();
            viewHolder.ivCard_CI = (ImageView)view.findViewById(R.id.ivCard_CI);
            viewHolder.tvTitle_CI = (TextView)view.findViewById(R.id.tvTitle_CI);

            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)view.getTag();
        }

        // The image is a square whose side is the smaller of a quarter of the grid's width and a
        // third of its height. For an 800×900 grid that is min(200, 300) = 200; for 800×450 it is
        // min(200, 150) = 150.
        int sWidth = viewGroup.getWidth() / 4;
        int sHeight = viewGroup.getHeight() / 3;
        if(sWidth>sHeight){
            sWidth = sHeight;
        }
        RelativeLayout.LayoutParams pCardImage = new RelativeLayout.LayoutParams(sWidth,sWidth);
        pCardImage.addRule(RelativeLayout.CENTER_HORIZONTAL);
        viewHolder.ivCard_CI.setLayoutParams(pCardImage);

        viewHolder.tvTitle_CI.setText(cardTitles[i]);
        if(isAccActive[i]) {
            // Passes -1 as the default when the typed array has no resource at this index.
            viewHolder.ivCard_CI.setImageResource(colorImages.getResourceId(i,-1));
        }else{
            viewHolder.ivCard_CI.setImageResource(greyImages.getResourceId(i,-1));
        }

        return view;
    }

    public class ViewHolder {
        ImageView ivCard_CI;
        TextView tvTitle_CI;
    }
}
