/*
 * Feeds a grid with one cell for each entry of a bitmap array: a null entry shows a placeholder
 * with a plus icon, and any other entry shows its picture in a circle view. Cells are reused
 * through a ViewHolder stored as the view's tag. updateImage swaps in a new array and tells the
 * grid to redraw.
 */
package com.garravo.dialer.ui.activities.wizards;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garravo.dialer.R;
import com.garravo.dialer.ui.views.contact.CircleImageView;

public class UserGalleryAdapter extends BaseAdapter {

    private Context context;
    private Bitmap[] bitmaps;

    public UserGalleryAdapter(Context context, Bitmap[] bitmaps) {
	super();
	this.context = context;
	this.bitmaps = bitmaps;
    }

    @Override
    public int getCount() {
	return bitmaps.length;
    }

    @Override
    public Object getItem(int position) {
	// Returns the position itself rather than the bitmap.
	return position;
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

	ViewHolder viewHolder;

	if (convertView == null) {
	    convertView = LayoutInflater.from(context).inflate(
		    R.layout.gallery_item, parent, false);

	    viewHolder = new ViewHolder();

	    viewHolder.plus = (ImageView) convertView
		    .findViewById(R.id.plus_GI);
	    viewHolder.image = (CircleImageView) convertView
		    .findViewById(R.id.ivImage_GI);

	    convertView.setTag(viewHolder);
	} else {
	    viewHolder = (ViewHolder) convertView.getTag();
	}

	// Both branches set the plus icon's visibility, because a reused cell may still carry the
	// state of the slot it last showed.
	if (bitmaps[position] == null) {
	    viewHolder.plus.setVisibility(View.VISIBLE);
	    viewHolder.image.setImageResource(R.drawable.take_image);
	} else {
	    viewHolder.image.setImageBitmap(bitmaps[position]);
	    viewHolder.plus.setVisibility(View.INVISIBLE);
	}

	// square cell sized to fit a 4x3 grid
	int w = parent.getWidth() / 4;
	// For a 1000 x 900 parent, w = 250 and h = 300, so the cell side is 250; before layout both
	// are 0.
	int h = parent.getHeight() / 3;
	if (w > h)
	    w = h;
	
	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,
		w);
	params.addRule(RelativeLayout.CENTER_HORIZONTAL);
	viewHolder.image.setLayoutParams(params);

	return convertView;
    }

    public class ViewHolder {
	ImageView plus;
	CircleImageView image;
    }

    /**
     * The grid redraws from the new array.
     */
    public void updateImage(Bitmap[] bitmaps) {
	this.bitmaps = bitmaps;
	notifyDataSetChanged();
    }

}
