/*
 * Feeds a grid of group tiles whose names come from the comma-separated groups/names app setting,
 * or a single add-group entry when that setting is absent. Each tile is sized like the favorites
 * grid and shows the name with a letter avatar, and the last tile is drawn as the add button.
 * updateGroupNames swaps in a new list and makes the grid rebind.
 */
package com.garravo.dialer.ui.screens;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garravo.dialer.R;
import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.ui.views.contact.AvatarImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupAdapter extends BaseAdapter{

    private Context context;
    private TypedArray colorImages;
    private List<String> names;

    /**
     * 80% of the display height, truncated; getView uses a quarter of it to cap tile height.
     */
    private int hScreen;

    public GroupAdapter(Context c) {
        context = c;
        colorImages = c.getResources().obtainTypedArray(R.array.arrContactBgColor);
        // Nothing reads the colours, so the array goes back to the pool at once.
        colorImages.recycle();

        hScreen = c.getResources().getDisplayMetrics().heightPixels;
        Double h = hScreen - (hScreen*0.2);
        hScreen = h.intValue();

        // A value such as "Work,Family" splits into two names; Arrays.asList gives a fixed-size
        // list, so a new list comes in through updateGroupNames instead.
        if(RollloDialerApp.getInstance().getAppSettings().getString("groups/names",null) == null)
        {
            names = new ArrayList<String>();
            names.add(c.getResources().getString(R.string.add_group));
        } else {
            names = Arrays.asList(RollloDialerApp.getInstance().getAppSettings().getString("groups/names",null).split(","));
        }        
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the name.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A view is inflated only when none is recycled; its holder goes into the tag so recycled
        // views skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.group_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.avatar = (AvatarImageView)convertView.findViewById(R.id.ivAvatar_GI);
            viewHolder.tvName = (TextView)convertView.findViewById(R.id.tvName_GI);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Sizes follow the same five-column rule as the favorites grid. They are set on every
        // bind, as the grid builds its first view before it knows its width.
        int pad = parent.getPaddingLeft() + parent.getPaddingRight();
        int width = (parent.getWidth() - pad) / 5;
        int hWidth = width + (width/2);
        int hParent = (hScreen - parent.getPaddingBottom()) / 4;

        // With 1080 usable pixels and hScreen 1536: width 216, hWidth 324 under the 384 cap, and
        // 27 pixels of padding above and below.
        if (hWidth > hParent) hWidth = hParent;

        convertView.setLayoutParams(new AbsListView.LayoutParams(width, hWidth));
        convertView.setPadding(0,(hWidth-width)/4,0,(hWidth-width)/4);

        String name = names.get(position);
        viewHolder.avatar.setLetter(name);
        // The position selects the avatar background colour.
        viewHolder.avatar.setAvatarBgCol(position);

        // Reset on every bind because a recycled view may have been the add tile before.
        viewHolder.avatar.setAddButton(false);
        // Whatever name sits last, stored or default, gets background -1 and the add button.
        if (position == getCount() - 1) {
            viewHolder.avatar.setAvatarBgCol(-1);
            viewHolder.avatar.setAddButton(true);
        }

        viewHolder.tvName.setText(name);
        return convertView;
    }

    public void updateGroupNames(List<String> names) {
        // The given list is used as it is, and notifyDataSetChanged makes the grid rebind every
        // tile.
        this.names = names;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        AvatarImageView avatar;
        TextView tvName;
    }
}
