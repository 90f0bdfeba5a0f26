/*
 * Draws a vertical strip of index characters and turns touches on its right edge into a character,
 * asking the IListPosition to scroll to it. onTouchEvent divides the touch Y by the item height to
 * get an index, stores it in position and requests redraws. onDraw then paints a filled circle
 * with a larger centred copy of the character at that index. setSearchItems must run before the
 * view is touched or drawn, since both methods read items.length. The invalidating flag is set
 * when a redraw is requested and cleared in onDraw, so repeated DOWN or MOVE events ask for at
 * most one redraw until the next draw.
 */
package com.garravo.dialer.ui.lib;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garravo.dialer.R;
import com.garravo.dialer.data.adapter.IListPosition;

public class AbcSearchBar extends View {

    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Index of the highlighted item, or -1 when nothing is highlighted.
     */
    private int position = -1;
    private Paint paintText;
    private Paint paintCircle;
    private int colSelected;
    private int colNormal;
    private int colBgCircle;
    private char[] items;
    private IListPosition listPosition;
    private Handler handler;
    private int lastAction;
    private boolean invalidating = false;

    public AbcSearchBar(Context context){
        super(context);
        init(context, null);
    }

    public AbcSearchBar(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context, attrs);
    }

    public AbcSearchBar(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        Resources res = context.getResources();
        TypedArray ta = context.obtainStyledAttributes(attrs,
                new int[]{R.attr.abcItemHeight,
                        R.attr.abcTextColor,
                        R.attr.abcBgColor,
                        R.attr.abcFontName,
                        R.attr.abcTextSize});
        // TypedArray indices follow the order of the attribute array above, so 0 is abcItemHeight
        // and 3 is abcFontName.
        height = ta.getDimensionPixelSize(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        int colText = res.getColor(R.color.abcTextColor);
        int colBg = res.getColor(R.color.abcBgColor);
        String fontName = ta.getString(3);
        // Recycled only after the last read, because fontName comes from this array.
        ta.recycle();

        colSelected = Color.WHITE;
        colNormal = res.getColor(R.color.abcTextColor);
        colBgCircle = res.getColor(R.color.abcBgCircleColor);

        paintText = new Paint();
        // Right alignment makes the x passed to drawText the end of the text, so normal items line
        // up against the right edge.
        paintText.setTextAlign(Paint.Align.RIGHT);
        paintText.setTypeface(FontCache.getFont(context, fontName));

        paintCircle = new Paint();
        paintCircle.setStrokeWidth(1f);

        setBackgroundColor(colBg);

        handler = new Handler();
    }

    public void setListPosition(IListPosition listPosition) {
        this.listPosition = listPosition;
    }

    public void setSearchItems(char[] items) {
        this.items = items;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        super.onTouchEvent(event);
        float viewWidth = this.getMeasuredWidth();
        // The cast binds to getY() before the integer division, so with y = 130 and height = 40
        // the index is 3.
        int newPosition = (int) event.getY()/height;
        float xPos = event.getX();
        // Touches outside the rightmost 80 px clear the highlight and return false, so the event
        // is not consumed.
        if (xPos < viewWidth - 80 || xPos > viewWidth) {
            position = -1;
            invalidate();
            return false;
        }
        // Clamps the index to 0..items.length-1; with 26 items a computed index of 30 becomes 25.
        if (newPosition >= items.length) {
            newPosition = items.length - 1;
        }
        if (newPosition < 0) {
            newPosition = 0;
        }
        position = newPosition;
        // Each DOWN or MOVE scrolls the list to the touched character, but requests a redraw only
        // if none is pending.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!invalidating) {
                invalidating = true;
                invalidate();
            }
            if (listPosition != null) {
                listPosition.scrollTo(items[position]);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // On a quick tap (UP straight after DOWN), the redraw is delayed by 200 ms, so the
            // highlight drawn for DOWN stays visible briefly before the redraw that clears it.
            if (lastAction == MotionEvent.ACTION_DOWN) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                    }
                }, 200);
            } else {
                invalidate();
            }
            position = -1;
        } else {
            // Other actions redraw with the current position still set.
            invalidating = true;
            invalidate();
        }
        // Remembered so the next UP can tell a tap from a drag.
        lastAction = event.getAction();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        invalidating = false;

        float viewWidth = this.getMeasuredWidth();
        float viewHeight = this.getMeasuredHeight();
        float px = viewWidth / 2;
        // Splits the height into items.length + 1 bands; a height of 540 with 26 items gives bands
        // of 20 px.
        float fontSize = viewHeight / (items.length + 1);

        int maxY = (int) fontSize * items.length;

        for (int i = 0; i < items.length; i++) {
            // The baseline of item i is (i + 2) * fontSize, so i = 0 gives 40 with fontSize 20.
            // pyT keeps this unclamped value for the normal text, while py is pulled up for the
            // circle when the next band would pass maxY. With 26 items and maxY 520, i = 25 gives
            // py 540, and its circle is drawn at 500.
            int py = (int) fontSize + (i + 1) * (int)fontSize;
            int pyT = py;
            if (py + fontSize > maxY) {
                py = maxY - (int)fontSize;
            }

            if (i == position)
            {
                paintCircle.setStyle(Paint.Style.FILL);
                paintCircle.setColor(colBgCircle);
                // Circle radius is 1.25 times fontSize.
                canvas.drawCircle(px, py, fontSize + fontSize / 4, paintCircle);

                paintText.setTextAlign(Paint.Align.CENTER);
                paintText.setColor(colSelected);
                paintText.setTextSize(fontSize);

                // The text baseline sits a quarter of fontSize below the circle centre.
                canvas.drawText(String.valueOf(items[i]), px, py + (fontSize / 4), paintText);
            }

            // Every item, including the selected one, is also drawn at three quarters of fontSize,
            // right-aligned 15 px from the right edge.
            paintText.setTextAlign(Paint.Align.RIGHT);
            paintText.setColor(colNormal);
            paintText.setTextSize(fontSize - fontSize/4);
            canvas.drawText(String.valueOf(items[i]), viewWidth - 15, pyT, paintText);
        }
        super.onDraw(canvas);
    }
}
