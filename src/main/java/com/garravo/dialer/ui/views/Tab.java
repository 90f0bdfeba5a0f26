/*
 * Tab label view built in code from a string resource. It inflates the tab layout into itself,
 * shows the text and starts inactive. setActive switches the label between bold dark styling and
 * normal light styling.
 */
package com.garravo.dialer.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravo.dialer.R;
import com.garravo.dialer.ui.lib.DynamicView;

/**
 * The lint warning for a view without the standard constructors is suppressed, so this view can
 * only be created in code and cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class Tab extends RelativeLayout implements DynamicView {

    private TextView tvTabText;

    public Tab(Context context, int txtID) {
        super(context);

        Resources r = context.getResources();
        String text = r.getString(txtID);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tab, this, true);

        tvTabText = (TextView) findViewById(R.id.tvTabText);
        tvTabText.setText(text);

        setActive(false);
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public void setActive(boolean active) {
        if (!active)  {
            tvTabText.setTypeface(null, Typeface.NORMAL);
            tvTabText.setTextColor(getResources().getColor(R.color.txtGrayLight));

        } else {
            tvTabText.setTypeface(null, Typeface.BOLD);
            tvTabText.setTextColor(getResources().getColor(R.color.txtGrayDark));
        }
    }
}
