/*
 * Shows four action icons laid out as a compass inside a square container sized from the screen
 * width, with one icon at a time switchable to its highlighted image. init inflates the layout
 * into this view and replaces the layout parameters of the container and of each icon in code, so
 * sizes given in the layout file are overridden. Each mark method first restores all four default
 * images, so at most one icon is highlighted after any call.
 */
package com.garravo.dialer.ui.views.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garravo.dialer.R;

public class CompassRoseView extends FrameLayout {

    private ImageView phoneView;
    private ImageView smsView;
    private ImageView wappView;
    private ImageView mailView;

    public CompassRoseView(Context context) {
        super(context);
        init(context);
    }

    public CompassRoseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CompassRoseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(Context context)    {

        LayoutInflater.from(context).inflate(R.layout.compass_rose, this, true);

        // The container is a centred square half the screen width wide: a 1080 px screen gives 540
        // px.
        int width = getResources().getDisplayMetrics().widthPixels / 2;

        final RelativeLayout rlCr = (RelativeLayout) findViewById(R.id.rlCr);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(width, width);

        params.gravity = Gravity.CENTER;

        rlCr.setLayoutParams(params);

        // Icons are an eighth of the screen width and sit half an icon in from their edge: 1080 px
        // gives 135 px icons with a 67 px margin after integer division.
        int wIcons = getResources().getDisplayMetrics().widthPixels / 8;
        int mIcons = wIcons / 2;

        // cr_phone sits at the top, cr_sms on the right, cr_wapp at the bottom and cr_gmail on the
        // left; markTop, markRight, markBot and markLeft follow the same placement.
        RelativeLayout.LayoutParams pPhone = new RelativeLayout.LayoutParams(wIcons, wIcons);
        pPhone.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        pPhone.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pPhone.setMargins(0, mIcons, 0, 0);

        phoneView = (ImageView) findViewById(R.id.cr_phone);
        phoneView.setLayoutParams(pPhone);

        RelativeLayout.LayoutParams pSms = new RelativeLayout.LayoutParams(wIcons, wIcons);
        pSms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        pSms.addRule(RelativeLayout.CENTER_VERTICAL);
        pSms.setMargins(0, 0, mIcons, 0);

        smsView = (ImageView) findViewById(R.id.cr_sms);
        smsView.setLayoutParams(pSms);

        RelativeLayout.LayoutParams pWApp = new RelativeLayout.LayoutParams(wIcons, wIcons);
        pWApp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pWApp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pWApp.setMargins(0, 0, 0, mIcons);

        wappView = (ImageView) findViewById(R.id.cr_wapp);
        wappView.setLayoutParams(pWApp);

        RelativeLayout.LayoutParams pMail = new RelativeLayout.LayoutParams(wIcons, wIcons);
        pMail.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        pMail.addRule(RelativeLayout.CENTER_VERTICAL);
        pMail.setMargins(mIcons, 0, 0, 0);
        mailView = (ImageView) findViewById(R.id.cr_gmail);
        mailView.setLayoutParams(pMail);

    }

    public void markTop()   {
        clearMark();
        phoneView.setImageResource(R.drawable.phone_on);
    }
    public void markBot()   {
        clearMark();
        wappView.setImageResource(R.drawable.wapp_on);
    }
    public void markLeft()   {
        clearMark();
        mailView.setImageResource(R.drawable.gmail_on);
    }
    public void markRight()   {
        clearMark();
        smsView.setImageResource(R.drawable.sms_on);
    }
    public void clearMark()   {
        phoneView.setImageResource(R.drawable.phone);
        smsView.setImageResource(R.drawable.sms);
        mailView.setImageResource(R.drawable.gmail);
        wappView.setImageResource(R.drawable.wapp);
    }

}
