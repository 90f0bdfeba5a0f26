/*
 * Shows a detail screen for one card handed over through the application object, with an optional
 * contact merged in as a fallback. onCreate sizes the top bar, info block and avatar as fractions
 * of the screen. getFullData then fills the name, title, company and avatar, taking each value
 * from the card and, where it is null, from the contact. loadContact gathers every phone number
 * and email, either at once from the cached contact or later through a lookup by the card's ID
 * that refreshes the connections grid. The primary number, the email list and the connection
 * fields parsed from the card decide which connection tiles are colored and what a tap on each one
 * launches. A gallery grid shows the card's images and opens a full gallery at the tapped image.
 */
package com.garravo.dialer.ui.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravo.dialer.R;
import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.data.ResultSet;
import com.garravo.dialer.data.card.Card;
import com.garravo.dialer.data.contact.Contact;
import com.garravo.dialer.data.contact.Contact.Tools;
import com.garravo.dialer.data.contact.ContactConnection;
import com.garravo.dialer.data.contact.ContactConnections;
import com.garravo.dialer.data.contact.ContactResultSet;
import com.garravo.dialer.data.contact.ContactsProvider;
import com.garravo.dialer.data.tools.Image;
import com.garravo.dialer.data.tools.ImageCache;
import com.garravo.dialer.data.tools.TrackerHandler;
import com.garravo.dialer.services.ldb.DataListener;
import com.garravo.dialer.services.ldb.LocalData;
import com.garravo.dialer.ui.activities.gallery.GalleryActivity;
import com.garravo.dialer.ui.lib.RollloTextView;
import com.garravo.dialer.ui.views.contact.AvatarImageView;
import com.garravo.dialer.utils.Android;
import com.garravo.dialer.utils.L;
import com.splunk.mint.Mint;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

// Gallery / Avatar connections
public class ColorCardActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Card taken from the application cache in onCreate; when it is null the screen finishes
	 * before anything else is read.
	 */
	private Card card;
	/**
	 * Optional contact taken from the cache; when it is null, loadContact looks the contact up by
	 * the card's ID instead.
	 */
	private Contact contact;
	private Context context;
	
	/**
	 * Values of the card's connections, one per type, set in onCreate; a later connection of the
	 * same type overwrites an earlier one, and a null value keeps the matching tile grey and its
	 * tap inert.
	 */
	private String facebook;
	private String linkedin;
	private String instagram;
	private String twitter;
	private String skype;
	
	private TextView tvName;
	private TextView tvTitle;
	private TextView tvCompany;
	private AvatarImageView avatar;
	
	/**
	 * All phone numbers and emails of the contact, filled by loadContact; with more than one entry
	 * a tap opens a choice dialog instead of acting on the single primary value.
	 */
	private List<String> numbers;
	private List<String> emails;
	/**
	 * Primary email and number, from the card first and the contact second; while number is null
	 * the tile click handler does nothing for any tile.
	 */
	private String email;
	private String number;
	private String num;
	private String contactTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		TrackerHandler.sendScreen(getClass().getName());
		setContentView(R.layout.activity_color_card);
		
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		
        // Create pixels
        Double tPadding = width * 0.07; 	
    	// intValue truncates, so a width of 1080 pixels gives 75.6 and a side padding of 75
    	// pixels.
    	int topPadding = tPadding.intValue();
        
        // Top bar
        RelativeLayout rlTopBar_CCA = (RelativeLayout) findViewById(R.id.rlTopBar_CCA);
        rlTopBar_CCA.setPadding(topPadding, 0, topPadding, 0);
        // The top bar is 8% of the screen height; for a height of 1920 pixels that is 153.6,
        // truncated to 153.
        Double tHeight = height * 0.08; 
    	int topHeight = tHeight.intValue();
        RelativeLayout.LayoutParams pTopBar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topHeight);
        rlTopBar_CCA.setLayoutParams(pTopBar);
        
        // Info
        RelativeLayout rlInfo_CCA = (RelativeLayout) findViewById(R.id.rlInfo_CCA);
        // The info block takes 30% of the height (576 pixels for a height of 1920) and is placed
        // below rlTopBar9_CCA.
        Double pInfo = height * 0.3;
        RelativeLayout.LayoutParams infoP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, pInfo.intValue());
        infoP.addRule(RelativeLayout.BELOW, R.id.rlTopBar9_CCA);
        rlInfo_CCA.setLayoutParams(infoP);
        rlInfo_CCA.setPadding(topPadding, 0, topPadding, 0);
		
        // Connections
		StaticGridView gvConnections = (StaticGridView) findViewById(R.id.gvConnections_CCA);
		gvConnections.setPadding(topPadding, 0, topPadding, topPadding);
		
		// Back + Edit
		LinearLayout llBack = (LinearLayout) findViewById(R.id.llBackDelegate_CCA);
		llBack.setOnClickListener(this);
		RelativeLayout llEdit = (RelativeLayout) findViewById(R.id.llEditDelegate_CCA);
		llEdit.setOnClickListener(this);
        
		StaticGridView gvGallery = (StaticGridView) findViewById(R.id.gwGallery_CCA);

        // The avatar background is 24% of the width and the avatar 20%; for a width of 1080 that
        // gives 259 and 216, and the left margin of (259 - 216) / 2 = 21 centers the avatar inside
        // its background.
        int avBgWidth = Double.valueOf((width * 0.24)).intValue();
        
        ImageView bgAvatar = (ImageView) findViewById(R.id.bgAvatar_CCA);
        RelativeLayout.LayoutParams pBgAvatar = new RelativeLayout.LayoutParams(avBgWidth, avBgWidth);
        pBgAvatar.addRule(RelativeLayout.CENTER_VERTICAL);
        bgAvatar.setLayoutParams(pBgAvatar);
        
        int avatarWidth = Double.valueOf((width * 0.2)).intValue();
        avatar = (AvatarImageView) findViewById(R.id.ivAvatar_CCA);
        RelativeLayout.LayoutParams pAvatar = new RelativeLayout.LayoutParams(avatarWidth, avatarWidth);
        pAvatar.addRule(RelativeLayout.CENTER_VERTICAL);
        pAvatar.leftMargin = (avBgWidth - avatarWidth) / 2;
        avatar.setLayoutParams(pAvatar);
        avatar.setShadowImage(true);
        
        tvName = (TextView) findViewById(R.id.tvName_CCA);
        tvTitle = (TextView) findViewById(R.id.tvTitle_CCA);
        tvCompany = (TextView) findViewById(R.id.tvCompany_CCA);
		
		// Both objects come from the application singleton; only the card is required.
		card = RollloDialerApp.getInstance().uncacheCard();
		contact = RollloDialerApp.getInstance().uncacheContact();
		// A start with no cached card, as after a restore into a new process, closes the screen.
		if (card == null) {
			finish();
			return;
		}
		
		// The lists must exist before loadContact runs, because it adds to them and the adapter's
		// email tile reads emails.
		numbers = new ArrayList<String>();
		emails = new ArrayList<String>();
		
		// getFullData must run first, since it sets the number field that the tile click handler
		// checks.
		getFullData(card,contact);
		loadContact(card,contact);
		
		// INVISIBLE hides the gallery, its heading and the dots but keeps the space they take in
		// the layout.
		if(card.getImages().size() == 0) {
			gvGallery.setVisibility(View.INVISIBLE);
			findViewById(R.id.myPhotos_CCA).setVisibility(View.INVISIBLE);
			findViewById(R.id.dots_CCA).setVisibility(View.INVISIBLE);
		}
		else{
			GalleryProfileAdapter aProfile = new GalleryProfileAdapter(this, card);
			gvGallery.setAdapter(aProfile);
		}
		
		// Connection types not named in the switch are ignored.
		for(ContactConnection con : card.getConnections())
		{
			switch (con.getType()) {
			case ContactConnections.CONN_TYPE_FACEBOOK:
				facebook = con.getValue();
				break;
			case ContactConnections.CONN_TYPE_LINKEDIN:
				linkedin = con.getValue();
				break;
			case ContactConnections.CONN_TYPE_INSTAGRAM:
				instagram = con.getValue();
				break;
			case ContactConnections.CONN_TYPE_TWITTER:
				twitter = con.getValue();
				break;
			case ContactConnections.CONN_TYPE_SKYPE:
				skype = con.getValue();
				break;
			}
		}
		
		RollloTextView tvNumberConnections = (RollloTextView) findViewById(R.id.tvNumberConnections_CCA);
		// The count shown comes from card.getConnectionsNum, not from how many of the connection
		// fields were set.
		tvNumberConnections.setText(Integer.toString(card.getConnectionsNum()));
		ConnectionsProfileAdapter aConnections = new ConnectionsProfileAdapter(this, card);
		gvConnections.setAdapter(aConnections);
		gvConnections.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Positions follow the order of the cardTitles array that the connections adapter
				// uses, from 0 to 8.
				if (number != null) {
					switch (position) {
					case 0:
						// Phone
						if (numbers.size() > 1) {
							CharSequence[] choiceList = numbers.toArray(new CharSequence[numbers.size()]);
							Tools.showDialog(ColorCardActivity.this, choiceList, Tools.PHONE);
						} else {
							try {
								startActivity(Android.createCallIntent(number));
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
							}
						}
						break;
					case 1:
						// Messages
						if (numbers.size() > 1) {
							CharSequence[] choiceList = numbers.toArray(new CharSequence[numbers.size()]);
							Tools.showDialog(ColorCardActivity.this, choiceList, Tools.SMS);
						} else {
							try {
								startActivity(Android.createMessageIntent(ColorCardActivity.this, number));
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
							}
						}
						break;
					case 2:
						// Whatsapp
						number = Tools.getFavoriteNumber(number);
						try {
							startActivity(Android.createWhatsAppIntent(number));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
						break;
					case 3:
						// Email
						if (emails.size() > 1) {
							CharSequence[] choiceList = emails.toArray(new CharSequence[emails.size()]);
							Tools.showDialog(ColorCardActivity.this, choiceList, Tools.EMAIL);
						} else if (emails.size() > 0) {
							try {
								startActivity(Android.createEmailIntent(email));
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
							}
						}
						break;
					case 4:
						// Facebook
						if (facebook != null) {
							try {
								startActivity(Android.createFacebookIntent(ColorCardActivity.this, facebook));
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
							}
						}
						break;
					case 5:
						// Linkedin
						if (linkedin != null) {
							try {
								startActivity(Android.createLinkedInIntent(ColorCardActivity.this, linkedin));
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
							}
						}
						break;
					case 6:
						// Twitter
						if (twitter != null) {
							try {
								startActivity(Android.createTwitterIntent(ColorCardActivity.this, twitter));
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
							}
						}
						break;
					case 7:
						// Instagram
						if (instagram != null) {
							try {
								startActivity(Android.createInstagramIntent(ColorCardActivity.this, instagram));
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
							}
						}
						break;
					case 8:
						// Skype
						if (skype != null) {
							L.ERROR("skype = " + skype);
							// This call is not wrapped in a try block, unlike the intent-based
							// tiles above.
							Android.startSkype(skype, context);
						}
						break;
					}
				}
			}
		});
	}
	
	/**
	 * Every one of name, number, title, company and email keeps the card's value when it is not
	 * null and otherwise takes the contact's; the avatar URI comes only from the card. For
	 * example, a card with a null title and a contact titled "Designer" shows "Designer". The
	 * result is written to the views through the setContact methods.
	 */
	private void getFullData(Card card, Contact contact) {
		String name = null;
		String uri = null;
		String title = null;
		String company = null;
		
		if(card != null)
		{
			L.ERROR("card");
			name = card.getFirstName();
			uri = card.getAvatar();
			number = card.getPhone();
			email = card.getEmail();
			title = card.getTitle();
			company = card.getCompany();
		}
		
		if(contact != null){
			if (name == null) {
				name = Tools.getName(contact);
			}
			
			// Number
			if (number == null) {
				number = Tools.getNumber(contact);
			}
			
			// Title
			if (title == null) {
				title = Tools.getTitle(contact);
			}
			
			// Company
			if (company == null) {
				company = Tools.getCompany(contact);
			}
			
			// Email
			if (email == null) {
				email = Tools.getEmail(contact);
			}
		}
		
		// The email field is replaced with whatever Tools.isEmailValid returns for it.
		email = Tools.isEmailValid(email);
		
		// Set card data
		setContactAvatar(name, uri, number);
		setContactName(name);
		setContactTitle(title);
		setContactCompany(company);
	}
	
	/**
	 * A non-empty card URI is loaded through setImageURICached; if no drawable is set right after
	 * that call, or there is no URI, the avatar falls back to the name's letter on a color picked
	 * by Tools.getContactColorId from the number.
	 */
	private void setContactAvatar(String name, String uri, String number) {
		int idColor = Tools.getContactColorId(number);
		if (uri != null && uri.length() > 0) {
			
			avatar.setImageURICached(Uri.parse(uri));

			if (avatar.getDrawable() == null) {
				avatar.setLetter(name);
				avatar.setAvatarBgCol(idColor);
			}
		} else {
			avatar.setLetter(name);
			avatar.setAvatarBgCol(idColor);
		}
	}

	/**
	 * A null title hides the view with INVISIBLE so the layout keeps its space; this is only
	 * called once, so the visibility is never set back.
	 */
	public void setContactTitle(String title)
	{
		if(title == null)
			tvTitle.setVisibility(View.INVISIBLE);
		else
			tvTitle.setText(title);
	}
	
	public void setContactName(String name)
	{
		// A missing name is shown as the unknown_name string resource.
		if(name == null) {
			name = getResources().getString(R.string.unknown_name);
		}
		tvName.setText(name);
	}

	public void setContactCompany(String company)
	{
		if(company == null)
			tvCompany.setVisibility(View.INVISIBLE);
		else
			tvCompany.setText(company);
	}
		
	/**
	 * With a cached contact, the numbers and emails are added right away. Otherwise the contacts
	 * provider of the local data service finds the contact by card.getRollloID, and the listener
	 * adds its numbers and emails and calls notifyDataSetChanged on the connections grid so the
	 * email tile is redrawn. If the service or provider is null, both lists stay empty, so phone
	 * and message taps act on the primary number and the email tile stays grey.
	 */
	private void loadContact(Card card, Contact cachedContact) {
		LocalData ld; 
		ContactsProvider pcontacts;
		if (cachedContact != null) {
			numbers.addAll(Tools.getContactPhoneNumbers(contact));
			emails.addAll(Tools.getContactEmails(contact));
		} else {
			ld = RollloDialerApp.getInstance().getDataService();
			if(ld != null)
			{
				pcontacts = ld.getContactsProvider();
				if(pcontacts != null)
				{
					pcontacts.findContactByID(card.getRollloID(), new DataListener() {
						@Override
						public void onDataFound(int status, ResultSet results) {
							if(results != null && results.size() >= 1)
							{
								ContactResultSet contacts = (ContactResultSet) results;
								Contact contact = contacts.load();
								if (contact != null) {
									numbers.addAll(Tools.getContactPhoneNumbers(contact));
									emails.addAll(Tools.getContactEmails(contact));
									((BaseAdapter) ((StaticGridView) findViewById(R.id.gvConnections_CCA)).getAdapter()).notifyDataSetChanged();
								} 
							}
						}
					});
				}
			}
		}
	}
	
	
	/**
	 * Back closes the screen; edit only shows a toast.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llBackDelegate_CCA:
			finish();
			break;
		case R.id.llEditDelegate_CCA:
			Toast.makeText(getApplicationContext(), "Coming soon", Toast.LENGTH_LONG).show(); 
			break;
		}
	}	
	
	/**
	 * Holds the card's images in its own list, read once when the adapter is built.
	 */
	private class GalleryProfileAdapter extends BaseAdapter
	{
		private LinkedList<Image> images = new LinkedList<Image>();
		
		public GalleryProfileAdapter(Context context, Card card) 
		{
				images.addAll(card.getImages());
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each thumbnail is square, with a side of a third of the grid width minus 30 (270 pixels
		 * for a 900-pixel grid). A tap caches the card in the application again, so
		 * GalleryActivity can take it from there, and passes the tapped position as the "position"
		 * extra. The listener is set again on every bind, so a recycled view opens the position it
		 * shows now.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(context);
			} else {
				imageView = (ImageView) convertView;
			}
			int w = parent.getWidth()/3 - 30;
			ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(w, w);
			imageView.setLayoutParams(param);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageCache.wrapPicassoCardGalleryThumb(context, card, images.get(position).index, images.get(position).urlThumb, imageView);
			
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RollloDialerApp.getInstance().cacheCard(card);
					Intent intent = new Intent(context, GalleryActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					intent.putExtras(bundle);
					context.startActivity(intent);

				}
			});
			
			return imageView;
		}
		
	}
	
	/**
	 * One tile for each entry in cardTitles. greyImages and colorImages must be indexed in
	 * parallel with it, because a tile shows the grey image at its position and switches to the
	 * color image at the same position when its data is present.
	 */
	private class ConnectionsProfileAdapter extends BaseAdapter
	{
		private Resources res = getResources();
		private String cardTitles[] = res.getStringArray(R.array.cardTitles);
		private TypedArray greyImages = res.obtainTypedArray(R.array.greyImages);
		private TypedArray colorImages = res.obtainTypedArray(R.array.colorImages);
		private Context context;
		/**
		 * This comes from card.getPhone only, without the contact fallback, so when the card has
		 * no phone every tile stays grey even if the contact supplies a number.
		 */
		private String number;
		
		private class ViewHolder
		{
			ImageView ivCard_CI;
			TextView tvTitle_CI;
		}
		
		public ConnectionsProfileAdapter(Context context, Card card) 
		{
			this.context = context;
			this.number = card.getPhone();
		}

		@Override
		public int getCount() {
			return cardTitles.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder;
			  
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.card_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.ivCard_CI = (ImageView) convertView.findViewById(R.id.ivCard_CI);
				viewHolder.tvTitle_CI = (TextView) convertView.findViewById(R.id.tvTitle_CI);
				convertView.setTag(viewHolder);
			}
			else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// The tile image is a fifth of the grid width minus an eighth of that; a 1000-pixel
			// grid gives 200 - 25 = 175 pixels.
			int width = parent.getWidth()/5;
			
			RelativeLayout.LayoutParams pCardImage = new RelativeLayout.LayoutParams(width - width/8, width - width/8);
			pCardImage.addRule(RelativeLayout.CENTER_HORIZONTAL);
			viewHolder.ivCard_CI.setLayoutParams(pCardImage);
			
			viewHolder.tvTitle_CI.setText(cardTitles[position]);
			// The grey image is set on every bind so that a recycled tile that was colored before
			// goes back to grey unless the switch colors it again.
			viewHolder.ivCard_CI.setImageResource(greyImages.getResourceId(position, -1));
	    
			if(number != null)
			{
				switch (position) {
				case 0:
					viewHolder.ivCard_CI.setImageResource(colorImages.getResourceId(position, -1));
					break;
				case 1:
					viewHolder.ivCard_CI.setImageResource(colorImages.getResourceId(position, -1));
					break;
				case 2:
					viewHolder.ivCard_CI.setImageResource(colorImages.getResourceId(position, -1));
					// Each bind of this tile replaces the adapter's number with the result of
					// Tools.getFavoriteNumber.
					number = Tools.getFavoriteNumber(number);
					break;
				case 3:
					// The email tile only turns colored once emails has entries, which can happen
					// after the lookup in loadContact triggers a redraw.
					if (emails.size() > 0) {
						viewHolder.ivCard_CI.setImageResource(colorImages.getResourceId(position, -1));
					}
					break;
				case 4:
					if (facebook != null) {
						viewHolder.ivCard_CI.setImageResource(colorImages.getResourceId(position, -1));
					}
					break;
				case 5:
					if (linkedin != null) {
						viewHolder.ivCard_CI.setImageResource(colorImages.getResourceId(position, -1));
					}
					break;
				case 6:
					if (twitter != null) {
						viewHolder.ivCard_CI.setImageResource(colorImages.getResourceId(position, -1));
					}
					break;
				case 7:
					if (instagram != null) {
						viewHolder.ivCard_CI.setImageResource(colorImages.getResourceId(position, -1));
					}
					break;
				case 8:
					if (skype != null) {
						viewHolder.ivCard_CI.setImageResource(colorImages.getResourceId(position, -1));
					}
					break;
				}
			}
			return convertView;
		}
		
	}

}
