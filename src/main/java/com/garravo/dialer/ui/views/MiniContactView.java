/*
 * Compact contact card that inflates its own layout and sizes its parts from the screen size
 * rather than from dp values. init lays out the card, the avatar background, the avatar and the
 * mark icon as fractions of the display width and height. setData fills the avatar, name and
 * number, and setState changes the mark icon and chooses whether the second line shows the phone
 * number or the e-mail.
 */
package com.garravo.dialer.ui.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garravo.dialer.R;
import com.garravo.dialer.ui.lib.RollloTextView;
import com.garravo.dialer.ui.views.contact.CircleImageView;

public class MiniContactView extends LinearLayout{

	private CircleImageView imgView;
	private RollloTextView nameView,phoneNumberView;
    private MarkView markView;

	/**
	 * Kept from setData so that setState can later swap the second text line between number and
	 * mail.
	 */
	private Uri imgUri;
	private String name,phoneNumber,mail;

	public MiniContactView(Context context) {
		super(context);
		init();
	}
	public MiniContactView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public MiniContactView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.mini_contact_view, this, true);
        // Worked example on a 1080 x 1920 screen: w = 432.0, margin = 86 (86.4 truncated), and the
        // card height is 364 (364.8 truncated).
        Double w = getResources().getDisplayMetrics().widthPixels*0.4;
        Double marginWidth = w*0.2;
        int margin = marginWidth.intValue();

        Double h = getResources().getDisplayMetrics().heightPixels*0.19;
        LinearLayout llData = (LinearLayout)findViewById(R.id.miniCard);
        LayoutParams llDataParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,h.intValue());
        // Side padding is the full margin, top padding is half of it, and there is no bottom
        // padding.
        llData.setPadding(margin, margin/2, margin, 0);
        llData.setLayoutParams(llDataParams);

        LinearLayout llMiniData = (LinearLayout)findViewById(R.id.llData_MC);
        llMiniData.setPadding(margin/2, 0, 0, 0);

        // The avatar is 15% and its background 20% of the screen width, which is 162 and 216 px on
        // a 1080-wide screen, giving a 27 px left margin below.
        Double avatarWidth = getResources().getDisplayMetrics().widthPixels*0.15;
        int avWidth = avatarWidth.intValue();
        Double avatarBgWidth = getResources().getDisplayMetrics().widthPixels*0.2;
        int avBgWidth = avatarBgWidth.intValue();

        ImageView bgAvatar = (ImageView)findViewById(R.id.avatarBG_MC);
        RelativeLayout.LayoutParams pBgAvatar = new RelativeLayout.LayoutParams(avBgWidth,avBgWidth);
        pBgAvatar.addRule(RelativeLayout.CENTER_VERTICAL);
        bgAvatar.setLayoutParams(pBgAvatar);

		imgView = (CircleImageView) findViewById(R.id.avatar_MC);
        android.widget.RelativeLayout.LayoutParams pImg = new RelativeLayout.LayoutParams(avWidth,avWidth);
        pImg.addRule(RelativeLayout.CENTER_VERTICAL);
        // center the avatar horizontally over its background
        int mar = (avBgWidth-avWidth)/2;
        pImg.leftMargin=mar;
        imgView.setLayoutParams(pImg);

		nameView = (RollloTextView) findViewById(R.id.name_MC);
		phoneNumberView = (RollloTextView) findViewById(R.id.phoneNumber_MC);
        markView = (MarkView)findViewById(R.id.markIcon_MC);
        // The mark icon takes the same square size as the avatar.
        LinearLayout.LayoutParams pMark = new LinearLayout.LayoutParams(avWidth,avWidth);
        pMark.gravity=Gravity.CENTER_VERTICAL;
        markView.setLayoutParams(pMark);

	}

	public void setData(Uri imgUri,String name,String phoneNumber,String mail){
		this.imgUri=imgUri;
		this.name=name;
		this.phoneNumber=phoneNumber;
		this.mail=mail;
		// A null image falls back to the default avatar drawable, and a null name or number shows
		// Unknown.
		if( imgUri != null) {
            imgView.setImageURI(imgUri);
		}
		else{
			imgView.setImageResource(R.drawable.avatar_wizards);
		}
		if(name!=null) nameView.setText(name);
		else nameView.setText("Unknown");
		if(phoneNumber!=null) phoneNumberView.setText(phoneNumber);
		else phoneNumberView.setText("Unknown");
	}

	public void setState(int state){
        markView.setImage(state);
		// The icon is set first for any state. The text then shows the mail for GMAIL and the
		// phone number for the other known states; a null value keeps whatever text is already
		// there.
		switch(state){
			case(MarkView.NONE):
            case(MarkView.SMS):
            case(MarkView.CALL):
            case(MarkView.WAPP):
                if(phoneNumber!=null) phoneNumberView.setText(phoneNumber);
				break;
			case(MarkView.GMAIL):
				if(mail!=null) phoneNumberView.setText(mail);
				break;
		}
	}

}
