/*
 * Draws an avatar as a square bitmap whose side is the smaller of the view's width and height.
 * Each onDraw builds a fresh bitmap, either from the current drawable clipped to a rounded rect or
 * from a palette colour with the first letter of getLetter() in white. That bitmap replaces any
 * drawing by the parent class. The corner flag comes from the avatarCornerRadius attribute read in
 * init; without it the radius stays 0 and the corners are square.
 */
package com.garravo.dialer.ui.views.contact;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.garravo.dialer.R;

public class RoundAvatarImageView extends AvatarImageView {

	private float cornerRadius = 0f;
	private boolean isCornerRadius;

	public RoundAvatarImageView(Context context) {
		super(context);
	}

	public RoundAvatarImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundAvatarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void init(Context context, AttributeSet attrs, int defStyleAttr) {
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AvatarImageView, 0, 0);
		// Reads only avatarCornerRadius and does not call super.init.
		isCornerRadius = array.getBoolean(R.styleable.AvatarImageView_avatarCornerRadius,false);
		array.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int size = Math.min(getWidth(), getHeight());
		// The radius scales with the side, e.g. a 180-pixel view gets corners of 10.
		if(isCornerRadius) cornerRadius = size / 18f;

		Bitmap avatar;

		if (isImageSet()) {
			avatar = createWithImage(size, cornerRadius);
		} else {
			avatar = createWithColor(size, cornerRadius);
		}

		canvas.drawBitmap(avatar, 0, 0, null);
	}


	private Bitmap createWithColor(int size, float cornerRadius) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		RectF rect = new RectF(0, 0, size, size);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		int[][] colors = {
				{255, 215, 171, 171},
				{255, 255, 204, 171},
				{255, 235, 225, 185},
				{255, 215, 225, 171},
				{255, 171, 213, 225},
				{255, 196, 171, 225},
				{255, 225, 171, 198}
		};

		// getAvatarBgCol() picks a palette row modulo its 7 rows, e.g. 9 selects row 2.
		int[] color = colors[getAvatarBgCol() % colors.length];
		paint.setARGB(color[0], color[1], color[2], color[3]);
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

		paint.setColor(Color.WHITE);
		// Text is three quarters of the side, e.g. 120 gives 90. The bounds of the first character
		// centre it, with y used as the baseline.
		paint.setTextSize(size - size / 4);
		paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		Rect bounds = new Rect();
		paint.getTextBounds(getLetter(), 0, 1, bounds);

		int x = (bitmap.getWidth() - bounds.width()) / 2;
		int y = (bitmap.getHeight() + bounds.height()) / 2;
		canvas.drawText(getLetter(), 0, 1, x, y, paint);

		return bitmap;
	}

	private Bitmap createWithImage(int size, float cornerRadius) {
		// The drawable must be a BitmapDrawable, or this cast fails.
		Bitmap image = ((BitmapDrawable) getDrawable()).getBitmap();

		Drawable imageDrawable = new BitmapDrawable(getContext().getResources(), image);

		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		RectF rect = new RectF(0, 0, size, size);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.RED);

		// The red rounded rect serves only as a mask: the layer saved with SRC_IN keeps the image
		// solely where the mask is opaque, so the image takes the rounded shape and no red is left
		// visible.
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		imageDrawable.setBounds(0, 0, size, size);

		canvas.saveLayer(rect, paint, Canvas.ALL_SAVE_FLAG);
		imageDrawable.draw(canvas);
		canvas.restore();

		return bitmap;
	}
}
