/*
 * A dial-pad key inflated from the dial_key layout, holding primary text, secondary text and an
 * icon. setActive swaps these between a normal and a pressed set of colours and icons. The setters
 * return this, so they can be chained after create. Pressed values are only stored, and take
 * effect when setActive(true) runs. init loads the normal background and the pressed text colour
 * from resources, and the other fields keep their defaults.
 */
package com.garravo.dialer.ui.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravo.dialer.R;

public class DialKey extends RelativeLayout implements DynamicView {

    /**
     * A colour value of 0 is fully transparent in ARGB.
     */
    private int bgNormal = 0;
    private int bgPressed = 0xFFFFFFFF;
    private int txtNormal = 0xFFFFFFFF;
    private int txtPressed = 0;
    private int icNormal = 0;
    private int icPressed = 0;

    public static DialKey create(Context context) {
        return new DialKey(context);
    }

    @Override
    public View asView() {
        return this;
    }

    public DialKey(Context context) {
        super(context);
        init();
    }

    public DialKey setPrimaryFunc(String txt) {
        TextView tv = (TextView)findViewById(R.id.tvKeyPrimary_DK);
        tv.setText(txt);
        return this;
    }

    public DialKey setSecondaryFunc(String txt) {
        TextView tv = (TextView)findViewById(R.id.tvKeySecondary_DK);
        // A null text hides the secondary label, and setText still runs with null.
        if (txt == null) {
            tv.setVisibility(GONE);
        }
        tv.setText(txt);
        return this;
    }

    public DialKey setIcon(int resNormalID, int resPressedID) {
        ImageView iv = (ImageView)findViewById(R.id.ivKeyIcon_DK);
        // A zero id in either argument hides the icon, but both ids are still stored and used by
        // setActive.
        if (resNormalID == 0 || resPressedID == 0) {
            iv.setVisibility(GONE);
        }
        icNormal = resNormalID;
        icPressed = resPressedID;
        iv.setImageResource(resNormalID);
        return this;
    }

    /**
     * Applied at once because the normal background shows until setActive is called.
     */
    public DialKey setNormalBgColor(int col) {
        bgNormal = col;
        View rootView = (View)findViewById(R.id.dialkey_DK);
        rootView.setBackgroundColor(bgNormal);
        return this;
    }

    /**
     * Only stored; it shows on the next setActive(true).
     */
    public DialKey setPressedBgColor(int col) {
        bgPressed = col;
        return this;
    }

    public DialKey setNormalTextColor(int col) {
        txtNormal = col;
        TextView tvPri = (TextView)findViewById(R.id.tvKeyPrimary_DK);
        TextView tvSec = (TextView)findViewById(R.id.tvKeySecondary_DK);
        tvPri.setTextColor(txtNormal);
        tvSec.setTextColor(txtNormal);
        return this;
    }

    public DialKey setPressedTextColor(int col) {
        txtPressed = col;
        return this;
    }

    @Override
    public void setActive(boolean active) {
        TextView tvPri = (TextView)findViewById(R.id.tvKeyPrimary_DK);
        TextView tvSec = (TextView)findViewById(R.id.tvKeySecondary_DK);
        ImageView iv = (ImageView)findViewById(R.id.ivKeyIcon_DK);
        View rootView = (View)findViewById(R.id.dialkey_DK);
        if (active) {
            tvPri.setTextColor(txtPressed);
            tvSec.setTextColor(txtPressed);
            rootView.setBackgroundColor(bgPressed);
            iv.setImageResource(icPressed);
        }
        else {
            tvPri.setTextColor(txtNormal);
            tvSec.setTextColor(txtNormal);
            iv.setImageResource(icNormal);
            rootView.setBackgroundColor(bgNormal);
        }
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so the layout's views become children of this key, which the
        // findViewById calls in every setter rely on.
        inflater.inflate(R.layout.dial_key, this, true);
        bgNormal = getContext().getResources().getColor(R.color.bgBlue);
        txtPressed = getContext().getResources().getColor(R.color.txtDialKey);
    }
}
