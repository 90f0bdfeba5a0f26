/*
 * Binds three parallel arrays (picture resource ids, phone numbers and names) to list rows, each
 * showing a name, a number, a picture and a call icon. getView inflates category_item only when no
 * recycled row is passed in, caches the row's views in a ServiceHolder kept as the row's tag, then
 * fills them for the requested position. Tapping the call icon starts the intent from
 * Android.createCallIntent for that row's number. The row count comes from the images array, so
 * numbers and names must be at least as long.
 */
package com.garravo.dialer.data.service;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravo.dialer.R;
import com.garravo.dialer.utils.Android;
import com.garravo.dialer.utils.L;

public class CategoryAdapter extends BaseAdapter {
    private Context context;
    private final Integer[] images;
    private final String[] numbers;
    private final String[] names;

    public CategoryAdapter(Context context, Integer[] images, String[] numbers,
                           String[] names) {
        this.context = context;
        this.images = images;
        this.numbers = numbers;
        this.names = names;
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        final ServiceHolder holder;
        if (row == null) {
            // The context is cast to Activity to get its inflater, so passing any other kind of
            // Context throws ClassCastException here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.category_item, parent, false);

            holder = new ServiceHolder();
            holder.itemName = (TextView) row
                    .findViewById(R.id.tvServiceItemName_SLA);
            holder.itemNumber = (TextView) row
                    .findViewById(R.id.tvServiceItemNumber_SLA);
            holder.imageItem = (ImageView) row
                    .findViewById(R.id.ivServiceItem_SLA);
            holder.callItem = (ImageView) row.findViewById(R.id.ivCall_SLA);

            // Storing the holder as the tag lets the recycled-row branch below recover the same
            // views without calling findViewById again.
            row.setTag(holder);
        } else {
            holder = (ServiceHolder) row.getTag();
        }

        holder.itemName.setText(names[position]);
        holder.itemNumber.setText(numbers[position]);
        holder.imageItem.setImageResource(images[position]);

        final View r = row;
        // A new listener is set on every bind so a recycled row calls the number at its current
        // position, not the one it first showed.
        holder.callItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                L.INFO("Call ServiceListAdapter ");
                // An empty number starts no call.
                if (numbers[position].length() >= 1) {
                    r.getContext().startActivity(
                            Android.createCallIntent(numbers[position]));
                }
            }
        });

        return row;
    }

    static class ServiceHolder {
        TextView itemName;
        TextView itemNumber;
        ImageView imageItem;
        ImageView callItem;
    }

    @Override
    public Object getItem(int position) {
        // Returns the picture's resource id, not the name or number.
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getCount() {
        return images.length;
    }
}
