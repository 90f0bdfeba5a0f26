/*
 * Binds one Contact to a row layout, filling the name text and avatar from child views found by
 * id, and keeps the bound position, contact and dialable number for later lookup. Contacts of
 * favorite origin go through FavoriteContact, which supplies the number, a known-contact flag and
 * a log position that toggles an enlarged background behind the avatar. Other contacts take their
 * name and number from Contact.Tools. The class is abstract; subclasses reach the controller and
 * movement listener through protected fields that callers fill through the setters.
 */
package com.garravo.dialer.ui.views.contact;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garravo.dialer.R;
import com.garravo.dialer.data.contact.Contact;
import com.garravo.dialer.data.contact.ContactIds;
import com.garravo.dialer.data.favorites.FavoriteContact;
import com.garravo.dialer.ui.controllers.ContactController;
import com.garravo.dialer.ui.lib.RollloTextView;
import com.garravo.dialer.ui.lib.RollloView;
import com.garravo.dialer.ui.lib.RollloViewController;

public abstract class ContactView extends RelativeLayout implements RollloView {

	protected ContactController controller;
	/**
	 * Stays -1 until setContact binds a non-null contact; a null contact leaves it unchanged.
	 */
	private int position=-1;
	private String number;
	protected MovementStateListener movementStateListener;
	private Contact contact;


	public ContactView(Context context) {
		super(context);
	}
	public ContactView(Context context, AttributeSet attrs) {super(context, attrs);}
	public ContactView(Context context, AttributeSet attrs, int defStyleAttr) {super(context, attrs, defStyleAttr);}

	public void setMovementStateListener(MovementStateListener movementStateListener) {
		this.movementStateListener = movementStateListener;
	}

	@Override
	public void setController(RollloViewController controller) {
		// The cast throws ClassCastException unless the controller is a ContactController.
		this.controller = (ContactController)controller;
	}

	@Override
	public RollloViewController getController() {
		return null;
	}

	@Override
	public View asView() {
		return this;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * A null contact is ignored, so the previous position, contact and number stay. The favorite
	 * branch casts to FavoriteContact, so any contact reporting ORIGIN_FAVORITE must be of that
	 * type.
	 */
	public void setContact(int pos,Contact contact,int startDrawWidth) {
		if (contact!=null) {
			this.position = pos;
			this.contact=contact;

			RollloTextView view_text = (RollloTextView) findViewById(R.id.tvName_CV);
			AvatarImageView view_avatar = (AvatarImageView) findViewById(R.id.ivAvatar_CV);
			if(contact.getOrigin() == ContactIds.ORIGIN_FAVORITE){
				FavoriteContact contfav =(FavoriteContact)contact;
				number=contfav.getNumber();
				String tempName;
				// The avatar colour index is taken from the number, not from the name.
				int color = Contact.Tools.getContactColorId(number);
				if(contfav.knownContact()) {
					tempName = Contact.Tools.getName(contact);
					String uri = contact.getImages().getAvatarBig();
					if(uri!= null && uri.length( )>0) {
						view_avatar.setImageURICached(Uri.parse(uri));
						// If loading the cached image left no drawable, fall back to the letter
						// avatar with the colour.
						if (view_avatar.getDrawable() == null) {
							view_avatar.setLetter(tempName);
							view_avatar.setAvatarBgCol(color);
						}
					}else{
						view_avatar.setLetter(tempName);
						view_avatar.setAvatarBgCol(color);
					}
				}else {
					tempName = Contact.Tools.getIsraelNumberWithoutPrefix(number);
					view_avatar.setLetter(Contact.Tools.getCorrectedName(tempName));
					view_avatar.setAvatarBgCol(color);
				}
				view_text.setText(tempName);
				ImageView bg = (ImageView) findViewById(R.id.bgAvatar_CV);
				// Log position 0 gets a square background of startDrawWidth, and the avatar gets
				// the same size with a 10% margin on each side, e.g. a width of 200 gives margins
				// of 20; any other position hides the background.
				if(contfav.getLogPosition() == 0)
				{
					bg.setLayoutParams(new LayoutParams(startDrawWidth,startDrawWidth));
					RelativeLayout.LayoutParams avParam = new LayoutParams(startDrawWidth,startDrawWidth);
					int padding = (int)(startDrawWidth*0.1);
					avParam.setMargins(padding,padding,padding,padding);
					view_avatar.setLayoutParams(avParam);
					bg.setVisibility(VISIBLE);
				}
				else
					bg.setVisibility(GONE);
			}
			else {
				String name = Contact.Tools.getName(contact);
				view_text.setText(name);
				number = Contact.Tools.getNumber(contact);
				int color = Contact.Tools.getContactColorId(number);
				if(contact != null) {
					String uri = contact.getImages().getAvatarBig();
					if (uri != null && uri.length() > 0) {
						view_avatar.setImageURICached(Uri.parse(uri));
					} else {
						view_avatar.setLetter(name);
						view_avatar.setAvatarBgCol(color);
					}
				}else{
					view_avatar.setLetter(Contact.Tools.getCorrectedName(name));
					view_avatar.setAvatarBgCol(color);
				}
			}
		}
	}

	public Contact getContact() {
		return contact;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
