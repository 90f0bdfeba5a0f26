/*
 * Shows a card screen for a contact taken from the app's cache: a header with name, company, title
 * and avatar, an invite button, and a grid of tiles that start calls, messages, WhatsApp, e-mail
 * and social apps. onCreate sizes views from the screen dimensions and resolves the phone number
 * and e-mail, directly for favourites and through a default-connection lookup for other contacts.
 * It then collects social handles from the contact's connections and binds CardAdapter. Both the
 * adapter and the tile click handler read the activity's number, email, lists and handle fields,
 * so these must be filled before the grid is bound.
 */
package com.garravo.dialer.ui.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravo.dialer.R;
import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.data.ResultSet;
import com.garravo.dialer.data.card.CardProvider;
import com.garravo.dialer.data.card.DefConnResultSet;
import com.garravo.dialer.data.contact.Contact;
import com.garravo.dialer.data.contact.ContactConnection;
import com.garravo.dialer.data.contact.ContactConnections;
import com.garravo.dialer.data.contact.ContactIds;
import com.garravo.dialer.data.favorites.FavoriteContact;
import com.garravo.dialer.data.tools.TrackerHandler;
import com.garravo.dialer.services.ldb.DataListener;
import com.garravo.dialer.services.ldb.LocalData;
import com.garravo.dialer.ui.views.contact.AvatarImageView;
import com.garravo.dialer.utils.Android;
import com.garravo.dialer.utils.L;
import com.splunk.mint.Mint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BlackWhiteActivity extends Activity implements View.OnClickListener{

	private Context context;
	/**
	 * Single phone number used by the call, message, WhatsApp and invite actions; the
	 * default-connection lookup and the WhatsApp tile can both replace it.
	 */
	private String number;
	private String email;
	/**
	 * Social handles, each set from the last connection of its type; null leaves the tile grey and
	 * makes a tap do nothing.
	 */
	private String facebook;
	private String skype;
	private String instagram;
	private String twitter;
	private String linkedin;

	private String num;
	/**
	 * Every phone number of the contact; with more than one, the call and message tiles show a
	 * chooser instead of using number.
	 */
	private List<String> numbers;
	/**
	 * Addresses for the e-mail tile's chooser; one entry means email is used directly, and none
	 * means the tile does nothing.
	 */
	private List<String> emails;
	private Contact contact;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context=this;
		TrackerHandler.sendScreen(getClass().getName());
		setContentView(R.layout.activity_back_white_card);
		
		int widthScreen =getResources().getDisplayMetrics().widthPixels;
		int heightScreen=getResources().getDisplayMetrics().heightPixels;
		
		// Side padding is 7% of screen width, truncated: a 1080 px wide screen gives 75.6, so 75
		// px.
		Double tParam=widthScreen*0.07;
		int padParam=tParam.intValue();
		RelativeLayout rlTopBar=(RelativeLayout)findViewById(R.id.rlTopBar_BWA);
		rlTopBar.setPadding(padParam, 0, padParam, 0);
		
		RelativeLayout rlInfo=(RelativeLayout)findViewById(R.id.rlInfo_BWA);
		// The info block takes 30% of screen height, e.g. 576 px on a 1920 px screen, and sits
		// below rlTopBar9_BWA.
		Double pInfo=heightScreen*0.3;
		RelativeLayout.LayoutParams infoP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, pInfo.intValue());
		infoP.addRule(RelativeLayout.BELOW, R.id.rlTopBar9_BWA);
		rlInfo.setLayoutParams(infoP);
		rlInfo.setPadding(padParam, 0, padParam, 0);
		
		GridView grid =(GridView)findViewById(R.id.gwTableCard_BWA);
		grid.setPadding(padParam, 0, padParam, padParam);
		
		// The top bar height is 8% of screen height, e.g. 153 px on a 1920 px screen after
		// truncation; the padding set above survives because new layout params do not reset it.
		Double p=heightScreen*0.08;
		int topHeight=p.intValue();
		RelativeLayout.LayoutParams pTopBar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topHeight);
		rlTopBar.setLayoutParams(pTopBar);
		
		// A contact must have been cached before this activity starts. A start without one, as
		// after a restore into a new process, closes the screen.
		contact = RollloDialerApp.getInstance().uncacheContact();
		if(contact==null){
			finish();
			return;
		}
		// Favourites carry their own number; other origins take it from the contact tools.
		if(contact.getOrigin()==ContactIds.ORIGIN_FAVORITE){
			  FavoriteContact favorite = (FavoriteContact)contact;
		      number = favorite.getNumber();
		}else{
			  number=Contact.Tools.getNumber(contact);
		}
		
		numbers = new ArrayList<String>();
		numbers.addAll(Contact.Tools.getContactPhoneNumbers(contact));
		
		// email holds isEmailValid's result for the primary e-mail; the tile uses it only when
		// emails has exactly one entry.
		email=Contact.Tools.isEmailValid(Contact.Tools.getEmail(contact));
		emails = new ArrayList<String>();
		emails.addAll(Contact.Tools.getContactEmails(contact));
		
		// This must run after numbers and emails are filled. The listener cuts those lists down when
		// a default exists, and a later addAll would refill them.
		setupDefaultConnMapping();
        
		final TextView tvConnect=(TextView)findViewById(R.id.tvConnect_BWA);
		RelativeLayout connect=(RelativeLayout)findViewById(R.id.rlConnect_BWA);
		// The invitation goes to whatever number holds at tap time. The default-connection lookup
		// or the WhatsApp tile may already have replaced it. With no number nothing is sent.
		connect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(number==null){
					return;
				}
				tvConnect.setText(R.string.invited);
				String messageToSend = getString(R.string.invitation);
			    SmsManager.getDefault().sendTextMessage(number, null, messageToSend, null, null);				
			}
		});
		
		// Later connections of the same type overwrite earlier ones; types other than these five
		// are ignored.
		Iterator<ContactConnection> itConnections=contact.getConnections().iterator();
		while(itConnections.hasNext()){
			ContactConnection con=itConnections.next();
			switch(con.getType()){
			case ContactConnections.CONN_TYPE_FACEBOOK:
			facebook=con.getValue();
			break;
			case ContactConnections.CONN_TYPE_LINKEDIN:
			linkedin=con.getValue();
			break;
			case ContactConnections.CONN_TYPE_TWITTER:
			twitter=con.getValue();
			break;
			case ContactConnections.CONN_TYPE_INSTAGRAM:
			instagram=con.getValue();
			break;
			case ContactConnections.CONN_TYPE_SKYPE:
			skype=con.getValue();
			}
		}
		// The avatar colour is derived from number as it stands at this point, after the default
		// lookup has had its chance to replace it.
		int idColor=Contact.Tools.getContactColorId(number);
		
		LinearLayout llBack=(LinearLayout)findViewById(R.id.llBackDelegate_BWA);
		llBack.setOnClickListener(this);
		RelativeLayout llEdit=(RelativeLayout)findViewById(R.id.llEditDelegate_BWA);
		llEdit.setOnClickListener(this);
		
		
		String name=Contact.Tools.getName(contact);
		if(name==null){
			name=getResources().getString(R.string.unknown_name);
		}
		TextView tvName=(TextView)findViewById(R.id.tvName_BWA);
		tvName.setText(name);
		
		TextView tvCompany=(TextView)findViewById(R.id.tvCompany_BWA);
		String company=Contact.Tools.getCompany(contact);
		// A missing company or title hides the view but keeps its space (INVISIBLE, not GONE), so
		// the layout does not shift.
		if(company==null){
			tvCompany.setVisibility(View.INVISIBLE);
		}
		tvCompany.setText(company);
		
		TextView tvTitle=(TextView)findViewById(R.id.tvTitle_BWA);
		String title=Contact.Tools.getTitle(contact);
		if(title==null){
			tvTitle.setVisibility(View.INVISIBLE);
		}
		tvTitle.setText(title);
		
		// The avatar background is 24% and the avatar 20% of screen width, and the avatar is inset
		// by half the difference: a 1080 px screen gives 259 and 216, so a left margin of 21.
		Double d=widthScreen*0.24;
		int avBgWidth=d.intValue();
		ImageView bgAvatar=(ImageView)findViewById(R.id.bgAvatar_BWA);
		RelativeLayout.LayoutParams pBgAvatar = new RelativeLayout.LayoutParams(avBgWidth, avBgWidth);
		pBgAvatar.addRule(RelativeLayout.CENTER_VERTICAL);
		bgAvatar.setLayoutParams(pBgAvatar);
		
		Double sizeAvt=widthScreen*0.2;
		int avatarWidth=sizeAvt.intValue();
		AvatarImageView avatar = (AvatarImageView)findViewById(R.id.ivAvatar_BWA);
		RelativeLayout.LayoutParams pAvatar = new RelativeLayout.LayoutParams(avatarWidth, avatarWidth);
		pAvatar.addRule(RelativeLayout.CENTER_VERTICAL);
		pAvatar.leftMargin=(avBgWidth-avatarWidth)/2;
		avatar.setLayoutParams(pAvatar);
		avatar.setShadowImage(true);
		String uri = contact.getImages().getAvatarBig();
		// A cached image is tried first; if no drawable results, the avatar falls back to the
		// name's letter on the contact colour, just as when there is no URI.
		if(uri != null && uri.length() > 0){
			avatar.setImageURICached(Uri.parse(uri));
			if(avatar.getDrawable()==null){
				avatar.setLetter(name);
				avatar.setAvatarBgCol(idColor);
			}				
		}else{
			avatar.setLetter(name);
			avatar.setAvatarBgCol(idColor);
		}
		
		
		// The adapter only decides which tiles look active; the click listener below maps each
		// position to its action.
		CardAdapter adapter=new CardAdapter(this, android.R.layout.simple_list_item_1, contact);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int i,
					long id) {
				// Positions match the adapter's tiles: 0 call, 1 message, 2 WhatsApp, 3 e-mail, 4
				// Facebook, 5 LinkedIn, 6 Twitter, 7 Instagram, 8 Skype. When no app handles the
				// intent, the failure is only printed.
				switch(i){
				case 0:
					// Once a default phone has been found, numbers is empty, so this branch uses
					// number directly.
					if(numbers.size()>1){
						CharSequence[] choiceList = numbers.toArray(new CharSequence[numbers.size()]);
						Contact.Tools.showDialog(BlackWhiteActivity.this, choiceList, Contact.Tools.PHONE);
					}else{
						try {
							startActivity(Android.createCallIntent(number));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}	
					break;
				case 1:
					if(numbers.size()>1){
						CharSequence[] choiceList = numbers.toArray(new CharSequence[numbers.size()]);
						Contact.Tools.showDialog(BlackWhiteActivity.this, choiceList, Contact.Tools.SMS);
					}else{
						try {
							startActivity(Android.createMessageIntent(BlackWhiteActivity.this, number));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}	
					break;
				case 2:
					 // The tile rewrites the field itself, so later call, message and invite
					 // actions also use the rewritten value.
					 number=Contact.Tools.getFavoriteNumber(number);
					 try {
							startActivity(Android.createWhatsAppIntent(number));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					 break;
				case 3:
					// With exactly one address the email field is used, not the list entry; with
					// none the tap does nothing.
					if(emails.size()>1){
						CharSequence[] choiceList = emails.toArray(new CharSequence[emails.size()]);
						Contact.Tools.showDialog(BlackWhiteActivity.this, choiceList, Contact.Tools.EMAIL);
					}else if(emails.size()>0){
						try {
							startActivity(Android.createEmailIntent(email));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}	
					}	
					break;
				case 4:
					if(facebook!=null){
						try {
							startActivity(Android.createFacebookIntent(BlackWhiteActivity.this, facebook));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}	
					break;
				case 5:
					if(linkedin!=null){
						try {
							startActivity(Android.createLinkedInIntent(BlackWhiteActivity.this, linkedin));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}			
					}			
					break;
				case 6:
					if(twitter!=null){
						try {
							startActivity(Android.createTwitterIntent(BlackWhiteActivity.this, twitter));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}	
					}	
					break;
				case 7:
					if(instagram!=null){
						try {
							startActivity(Android.createInstagramIntent(BlackWhiteActivity.this, instagram));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}	
					}	
					break;
				case 8:
					// Skype is started through a helper rather than startActivity, so no exception
					// is caught here.
					if(skype!=null){
						L.ERROR("skype = "+skype);
				        Android.startSkype(skype,context);		
					}	
					break;
				}
			}
		});
	}

	/**
	 * Favourites (origin 3) skip the lookup. When a default phone (type 9) or e-mail (type 8) is
	 * found, it replaces number or email; the phone list is emptied and the e-mail list keeps only
	 * the default. The tile then acts on that single value instead of offering a chooser.
	 */
	private void setupDefaultConnMapping(){
		if (contact.getOrigin()!=ContactIds.ORIGIN_FAVORITE) {		    
		    LocalData ld = RollloDialerApp.getInstance().getDataService();
		    if (ld != null) {
		      	CardProvider pcards=ld.getCardProvider();
		      	if(pcards!=null){
		      		pcards.getDefaultConn(0L, 0L, contact.getIdentity().getPrimaryID(), new DataListener() {
						
						@Override
						public void onDataFound(int action, ResultSet results) {
							if (results != null && results.size() >= 1) {
								DefConnResultSet defs=(DefConnResultSet)results;
								while(defs.hasMore()){
									ContactConnection conn=defs.load();
									// 8: default e-mail, 9: default phone
									switch(conn.getType()){
									case 8:
									  email=conn.getValue();
									  emails.clear();
									  emails.add(email);
									  break;
									case 9:
									  number=conn.getValue();
									  numbers.clear();
									  break;  
									}
									defs.moveToNext();
								}
							}							
						}
					});
		      	}
		    }
		}
	}
	
	/**
	 * Grid adapter with one tile per entry in cardTitles; each tile is grey by default and
	 * coloured when the activity holds data for that action.
	 */
	private class CardAdapter extends BaseAdapter {
		private class ViewHolder {
			ImageView ivCard_CI;		 
		    TextView tvTitle_CI;
		}
		
		private Context context;
		/**
		 * Titles, grey images and colour images are all indexed by the same position, so the three
		 * arrays must line up.
		 */
		private Resources res=getResources();
		private String[] cardTitles=res.getStringArray(R.array.cardTitles);
		private TypedArray greyImages=res.obtainTypedArray(R.array.greyImages);
		private TypedArray colorImages=res.obtainTypedArray(R.array.colorImages);	
		/**
		 * The adapter's own copy of the contact number, separate from the activity's field; when
		 * it is null, no tile is coloured.
		 */
		private String number;
		final Iterator<ContactConnection> itConnections;

		public CardAdapter(Context context, int resource, Contact contact) {
			this.context=context;
			number=Contact.Tools.getNumber(contact);
			itConnections=contact.getConnections().iterator();
		}
		
		@Override
		public int getCount() {
			return cardTitles.length;
		}

		/**
		 * Items are not used; clicks are resolved by position in the activity's listener.
		 */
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
			// Recycled views reuse the holder stored in their tag, which avoids repeating the
			// findViewById lookups.
			if (convertView == null) {			
				convertView=LayoutInflater.from(context).inflate(R.layout.card_item, parent, false);		 
				viewHolder=new ViewHolder();
				viewHolder.ivCard_CI=(ImageView)convertView.findViewById(R.id.ivCard_CI);
				viewHolder.tvTitle_CI=(TextView)convertView.findViewById(R.id.tvTitle_CI);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
		  // The tile image side is a fifth of the grid width minus an eighth of that fifth: a 1000
		  // px grid gives 200 − 25 = 175 px.
		  int width = parent.getWidth()/5;
		  RelativeLayout.LayoutParams pCardImage =new RelativeLayout.LayoutParams(width-(width/8),width-(width/8));
		  pCardImage.addRule(RelativeLayout.CENTER_HORIZONTAL);
		  viewHolder.ivCard_CI.setLayoutParams(pCardImage);
		  viewHolder.tvTitle_CI.setText(cardTitles[position]);
		  // Every tile starts grey, which also clears a colour left on a recycled view.
		  viewHolder.ivCard_CI.setImageResource(greyImages.getResourceId(position, -1));
			  
		    if(number!=null){
			  switch(position){
		      case 0:
		    	viewHolder.ivCard_CI.setImageResource(colorImages.getResourceId(position, -1));
				break;
		      case 1:
		    	viewHolder.ivCard_CI.setImageResource(colorImages.getResourceId(position, -1));
		    	break;
		      case 2:
		    	viewHolder.ivCard_CI.setImageResource(colorImages.getResourceId(position, -1));
		    	// Each time tile 2 is bound, the adapter's number is replaced with
		    	// getFavoriteNumber's result; the activity's field is not touched.
		    	number=Contact.Tools.getFavoriteNumber(number);
		    	break;
		      case 3:
		    	// The e-mail and social tiles read the activity's fields at binding time.
		    	if(emails.size()>0){
		    		viewHolder.ivCard_CI.setImageResource(colorImages.getResourceId(position, -1));
		    	}	
		    	break;
			  case 4:
				if(facebook!=null){
					 viewHolder.ivCard_CI.setImageResource(colorImages.getResourceId(position, -1));
		    	}
				break;
			  case 5:
				if(linkedin!=null){
			    	viewHolder.ivCard_CI.setImageResource(colorImages.getResourceId(position, -1));
			    }
				break;
			  case 6:
			    if(twitter!=null){
			       viewHolder.ivCard_CI.setImageResource(colorImages.getResourceId(position, -1));
			    }
			    break;
			  case 7:
			    if(instagram!=null){
				   viewHolder.ivCard_CI.setImageResource(colorImages.getResourceId(position, -1));
			    }
			    break;
			  case 8:
			    if(skype!=null){
			       viewHolder.ivCard_CI.setImageResource(colorImages.getResourceId(position, -1));
			    }
			  }
			}
			return convertView;
		}
	} 

	/**
	 * Handles the back and edit areas registered in onCreate: back closes the screen, and edit
	 * opens the contact editor by lookup key.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llBackDelegate_BWA:
			finish();
		break;
		case R.id.llEditDelegate_BWA:
			startActivity(Android.editContactIntent(contact.getIdentity().getLookupKey()));
		break;
		}
	}
}
