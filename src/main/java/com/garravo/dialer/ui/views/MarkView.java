/*
 * Small image view that shows which contact channel a card is marked with. An integer code picks a
 * card drawable, and NONE shows a transparent color instead. Every constructor starts the view at
 * NONE.
 */
package com.garravo.dialer.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garravo.dialer.R;

public class MarkView extends ImageView {

    public static final int NONE = 0;
    public static final int SMS = 1;
    public static final int CALL = 2;
    public static final int WAPP = 3;
    public static final int GMAIL = 4;
    public MarkView(Context context) {
        super(context);
        setImage(NONE);
    }
    public MarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImage(NONE);
    }
    public MarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setImage(NONE);
    }
    /**
     * img takes one of the constants above; any other value matches no case and keeps the current
     * image.
     */
    public void setImage(int img){
        switch(img){
            case(NONE):
                setImageResource(android.R.color.transparent);
                break;
            case(CALL):
                setImageResource(R.drawable.card_phone);
                break;
            case(SMS):
                setImageResource(R.drawable.card_sms);
                break;
            case(WAPP):
                setImageResource(R.drawable.card_whatsapp);
                break;
            case(GMAIL):
                setImageResource(R.drawable.card_email);
                break;
        }
    }
}
