/*
 * Shows nine fixed services, pairing a drawable and a string resource by index in two arrays.
 * getView inflates service_item when no recycled row is given, caches the title and image views in
 * a RecordHolder on the row's tag, then sets text and picture for the position. Only recycled rows
 * are resized: the image becomes a square as wide as the row's last measured width, and the row's
 * height becomes one and a half times that width, so a 200-pixel-wide row gets a 200x200 image and
 * a height of 300. Freshly inflated rows keep the sizes from the layout file.
 */
package com.garravo.dialer.data.service;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravo.dialer.R;

/**
 * Populates each services equally.
 * Item text and it's picture is taken from arrays
 * 1st one is image resource and other one is text resource.
 */

public class ServiceAdapter extends BaseAdapter {

    /**
     * Both arrays must keep the same length and order; getCount uses this one, so a shorter text
     * array would throw ArrayIndexOutOfBoundsException.
     */
    public Integer[] service_images = {R.drawable.service_pizza,
            R.drawable.service_taxi,
            R.drawable.service_restaurant,
            R.drawable.service_sushi,
            R.drawable.service_handyman,
            R.drawable.service_flowers,
            R.drawable.service_tickets,
            R.drawable.service_hotels,
            R.drawable.service_garage};

    public Integer[] service_texts = {R.string.service_pizza,
            R.string.service_taxi,
            R.string.service_restaurants,
            R.string.service_sushi,
            R.string.service_handyman,
            R.string.service_flowers,
            R.string.service_tickets,
            R.string.service_hotels,
            R.string.service_garage};

    Context context;

    public ServiceAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        RecordHolder holder;
        if (row == null) {
            // The cast means the context must be an Activity.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.service_item, parent, false);

            holder = new RecordHolder();
            holder.txtTitle = (TextView) row.findViewById(R.id.tvItem_SA);
            holder.imageItem = (ImageView) row.findViewById(R.id.ivItem_SA);
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
            // The width comes from the row's previous layout pass, before it is bound to the new
            // position.
            int w = row.getMeasuredWidth();
            // Integer division rounds down: a width of 201 gives 201 + 100 = 301.
            int h = w + (w / 2);
            RelativeLayout.LayoutParams paramsImage = new RelativeLayout.LayoutParams(
                    w, w);
            holder.imageItem.setLayoutParams(paramsImage);

            AbsListView.LayoutParams paramsLayout =
                    new AbsListView.LayoutParams(w, h);
            row.setLayoutParams(paramsLayout);

        }

        // setText with an int looks up the string resource rather than printing the number.
        holder.txtTitle.setText(service_texts[position]);
        holder.imageItem.setImageResource(service_images[position]);

        return row;
    }

    static class RecordHolder {
        TextView txtTitle;
        ImageView imageItem;
    }

    @Override
    public int getCount() {
        return service_images.length;
    }

    @Override
    public Object getItem(int position) {

        // Returns the drawable resource id of the service.
        return service_images[position];
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }
}
