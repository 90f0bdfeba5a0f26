/*
 * Shows a search screen whose results come from two lookups run for each search text: a contact
 * pattern search that fills a list of cards, and a call-log scan that fills a row of up to four
 * recent contacts drawn as circles. onCreate must run first, since it finds every view and works
 * out the sizes that the search callbacks use. Each callback keeps the text it was started for and
 * drops its result if the bar now holds other text. onSearchStart, onSearchReset and onSearchEnded
 * show, clear and hide these areas, and a click on a contact card opens BlackWhiteActivity.
 */
package com.garravo.dialer.ui.screens;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garravo.dialer.R;
import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.data.ResultSet;
import com.garravo.dialer.data.call.CallLogProvider;
import com.garravo.dialer.data.call.CallLogRecord;
import com.garravo.dialer.data.card.Card;
import com.garravo.dialer.data.contact.Contact;
import com.garravo.dialer.data.contact.ContactIds;
import com.garravo.dialer.data.contact.ContactResultSet;
import com.garravo.dialer.data.contact.ContactsProvider;
import com.garravo.dialer.data.favorites.FavoriteContact;
import com.garravo.dialer.data.search.CardSearchAdapter;
import com.garravo.dialer.data.search.RollloSearchedContact;
import com.garravo.dialer.data.search.SearchTools;
import com.garravo.dialer.data.search.SearchedCard;
import com.garravo.dialer.data.tools.MixpanelHelper;
import com.garravo.dialer.services.ldb.DataListener;
import com.garravo.dialer.services.ldb.LocalData;
import com.garravo.dialer.ui.activities.BlackWhiteActivity;
import com.garravo.dialer.ui.controllers.ContactController;
import com.garravo.dialer.ui.controllers.SearchController;
import com.garravo.dialer.ui.lib.NavigationListener;
import com.garravo.dialer.ui.views.OnDetectScrollListener;
import com.garravo.dialer.ui.views.RollloViewPager;
import com.garravo.dialer.ui.views.SearchBar;
import com.garravo.dialer.ui.views.SearchListView;
import com.garravo.dialer.ui.views.contact.ContactView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public class MainScreen extends CompassRoseScreen 
							   implements SearchController, ContactController, NavigationListener, OnDetectScrollListener {
	
	/**
	 * Screen size in pixels, set in onCreate, from which the top bar, the list padding and the
	 * recent views are all sized.
	 */
	private int width;
	private int height;
	
	private final Context context;
	/**
	 * Cards from the latest contact search; each new search text sets it to null until its result
	 * arrives.
	 */
	private LinkedList<Card> localCards = new LinkedList<Card>();
	private List<Card> rollloCards = new ArrayList<Card>();
	
	private RollloViewPager pager;
	
	private RelativeLayout rlTopBar_SM;
	private SearchBar searchBar;
	
	
	private String[] settingItems;
	
	
	private RelativeLayout rlSearchInContacts;
	private LinearLayout llSearchInRecents;
	/**
	 * Size of each recent-contact view in the recents row, worked out in onCreate from the screen
	 * width.
	 */
	private int wContactView;
	private int hContactView;
	
	private SearchListView cardsList;
	private CardSearchAdapter csAdapter;
	
	public MainScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
	}
	
	public MainScreen(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
				
		width = getResources().getDisplayMetrics().widthPixels;
		height = getResources().getDisplayMetrics().heightPixels;
		
		this.pager = (RollloViewPager)this.findViewById(R.id.vp_MA);
		
		// The top bar takes a tenth of the screen height, e.g. 1920 px gives a 192 px bar.
		RelativeLayout.LayoutParams pTop = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(height * 0.1));
		rlTopBar_SM = (RelativeLayout)this.findViewById(R.id.rlTopBar_SM);
		rlTopBar_SM.setLayoutParams(pTop);
		
		searchBar = (SearchBar)this.findViewById(R.id.rlSearchBar_SM);
		// The search bar reports start, text, reset and end back to this screen through
		// SearchController.
		searchBar.setController(this);
		searchBar.setPadding(20, 20, 20, 0);
		
		rlSearchInContacts = (RelativeLayout)this.findViewById(R.id.rlSearchInContacts_SR);
		// Kept hidden until onSearchStart shows it.
		rlSearchInContacts.setVisibility(View.INVISIBLE);
		
		llSearchInRecents = (LinearLayout)this.findViewById(R.id.llSearchInRecents_FCR);
		
		int padding = llSearchInRecents.getPaddingLeft() + llSearchInRecents.getPaddingRight();
		// With a 1080 px width and 40 px of row padding, each view is (1080 - 40) / 4 = 260 px
		// wide.
		wContactView = (width - padding)/4;//4 because gonna show 4 contact views
		// One and a half fifths of the width: for 1080 px, 216 / 2 + 216 = 324 px high.
		hContactView = (width/5)/2 + (width/5);
		
		// Seven percent of the width on each side, e.g. 1080 px gives 75 px after the cast drops
		// the fraction.
		int listPadding = (int)(width * 0.07);
		
		cardsList = (SearchListView)this.findViewById(R.id.lvSearchResultCards_SR);
		cardsList.setPadding(listPadding, 0, listPadding, 0);
		cardsList.setVisibility(View.GONE);
		// Sends the list's scroll direction to onUpScrolling and onDownScrolling.
		cardsList.setOnDetectScrollListener(this);
		
		settingItems = new String[] {this.getResources().getString(R.string.tutorial), 
									 this.getResources().getString(R.string.remove_groups), 
									 this.getResources().getString(R.string.share_rolllo_GP_link)};
	}

	@Override
	protected int getCompassRoseResID() {
		return R.id.compassRose_SM;
	}

	//contact view
	@Override
	public void onSelected(int itemID, boolean longPress) {}
	/**
	 * A contact view in the recents row calls this through its movement listener, and the pager
	 * stops paging while the view takes control.
	 */
	@Override
	public void needControlOnMovement(boolean enabled) {
		pager.setStopPager(!enabled);
	}
	
	//search view
	@Override
	public void onSearchGroup(String groupName) {
		
		this.searchBar.setSearchText(groupName.trim());
		
	}
	
	@Override
	public void showSettingDialog() {
	}
	
	/** Records that the result list is scrolling up */
	@Override
	public void onUpScrolling(int scrollX, int scrollY) {
		isDownScrolled = false;
	}
	
	/** Records that the result list is scrolling down */
	@Override
	public void onDownScrolling(int scrollX, int scrollY) {
		isDownScrolled = true;
	}

	/**
	 * False until the first down-scroll, then holds the last direction the result list reported.
	 */
	private boolean isDownScrolled;
	public boolean isDownScrolled() {
		return isDownScrolled;
	}
	
	@Override
	protected int getMiniCardLocation() {
		return 1;
	}

	//search bar
	@Override
	public void onSearchStart() {
		rlTopBar_SM.setBackgroundColor(this.getResources().getColor(R.color.bgWhite));
		rlSearchInContacts.setVisibility(View.VISIBLE);
		llSearchInRecents.setVisibility(View.GONE);
		
		// Drops the results left over from any earlier search.
		cardsList.setAdapter(null);
		
		MixpanelHelper.with(getContext())
		.set("SearchContact", this.getClass().getName())
		.submit("Action");
	}


	@Override
	public void onSearchText(final String searchText) {
		// Both lists are cleared so that nothing from the previous text remains while the new
		// lookups run.
		localCards = null;
		rollloCards = null;
		
		LocalData ds = RollloDialerApp.getInstance().getDataService();
		// Without a data service neither lookup runs, and the views keep their current state.
		if (ds != null) {
			final ContactsProvider pcontacts = ds.getContactsProvider();
			pcontacts.findContactByPattern(searchText, new DataListener(){
				@Override
				public void onDataFound(int provider, ResultSet data) {
					// A later keystroke has started its own search; only the search of the text
					// now in the bar shows its result.
					if (!searchText.equals(searchBar.getSearchText())) {
						return;
					}
					localCards = SearchTools.rollloContactsToCards((ContactResultSet)data);
					
					// A new adapter over localCards is set only while rollloCards is null, which
					// onSearchText makes the case for each search.
					if (rollloCards == null) {
						csAdapter = new CardSearchAdapter(getContext(), localCards, MainScreen.this);
						cardsList.setAdapter(csAdapter);
					}
					
					rlSearchInContacts.setVisibility(View.VISIBLE);
					cardsList.setVisibility(View.VISIBLE);
				}
			});
			
			CallLogProvider provider = ds.getCallLogProvider();
			if (provider != null) {
				provider.findAll(new DataListener() {
					@Override
					public void onDataFound(int provider, ResultSet data) {
						
						CallLogRecord.CallLogResultSet log = (CallLogRecord.CallLogResultSet)data;
						// A null call log hides the recents row.
						if (log == null) {
							llSearchInRecents.setVisibility(View.GONE);
						} else if (!searchText.equals(searchBar.getSearchText())) {
							// The text has changed since; the newer search fills the row.
							log.close();
						} else {
							// Old recent views are removed as the result adds new ones.
							llSearchInRecents.removeAllViews();
							int index = 0;
							
							// Keyed by the matched number or name, so repeated calls with the same
							// caller add one view; the loop stops at four distinct keys or at the
							// end of the log.
							Hashtable<String, CallLogRecord> hashtab = new Hashtable<String, CallLogRecord>();
							// Pattern.quote makes the search text literal, and the surrounding
							// ".*" turns the match into a case-insensitive contains test, e.g.
							// "ann" matches "Joanna".
							Pattern pattern = Pattern.compile(".*"+Pattern.quote(searchText)+".*", Pattern.CASE_INSENSITIVE);
							while (log.hasMore() && hashtab.size() < 4) {

								CallLogRecord clr = log.load();
								String number = clr.getNumber();
								String name = clr.getCallerName();
								String key = null;
								if (number != null && pattern.matcher(number).matches()) {
									key = number;
								}
								// The name is checked second, so a record whose number and name
								// both match is keyed by its name.
								if (name != null && pattern.matcher(name).matches()) {
									key = name;
								}
								if (key != null && !hashtab.containsKey(key)) {
									hashtab.put(key, log.load());
									
									number = Contact.Tools.getFavoriteNumber(number);
									String search = number;
									// match contacts on the last 8 digits only
									if (search.length() > 8)
										search = search.substring(search.length() - 8);
									ContactResultSet contacts = pcontacts.findContactByPhone(search, 1, null);
									FavoriteContact favcontact;
									// With no matching contact, the favorite holds only the
									// number.
									if (contacts == null || contacts.getCount() < 1) {
										favcontact = new FavoriteContact(number);
									} else {
										favcontact = new FavoriteContact(number, contacts.load());
									}
									
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wContactView, hContactView);
									params.gravity = Gravity.LEFT;
									

									ContactView cview = (ContactView)ContactView.inflate(getContext(), R.layout.contact_view_circle, null);
									cview.setLayoutParams(params);
									int wFull = width/5;
									// Centres the circle: with 260 px views and a 1080 px width,
									// (260 - 216) / 2 = 22 px of padding leaves 216 px, one fifth
									// of the width, for setContact.
									int padding = (wContactView - wFull)/2;
									cview.setPadding(padding, padding, padding, padding);
									cview.setBackgroundColor(getResources().getColor(R.color.bgWhite));
									cview.setContact(0, favcontact, wContactView - padding*2);
									// Lets the view call needControlOnMovement to stop the pager.
									cview.setMovementStateListener(MainScreen.this);
									llSearchInRecents.addView(cview);
									
									index++;
								}
								
								// The cursor moves on after every record, matching or not, so a
								// non-matching entry cannot stall the loop.
								log.moveToNext();
							}
							log.close();

							// The row is shown only when at least one view was added.
							llSearchInRecents.setVisibility(index>0? View.VISIBLE : View.GONE);
						}

					}
				});
			} else {
				// With no call-log provider the recents row stays hidden.
				llSearchInRecents.setVisibility(View.GONE);
			}
		}
	}

	
	@Override
	public void onSearchReset() {
		// Clears the results but leaves the search area visible, unlike onSearchEnded.
		llSearchInRecents.setVisibility(View.GONE);
		cardsList.setAdapter(null);
	}

	@Override
	public void onSearchEnded() {
		
		// Puts back the tab-bar colour that onSearchStart replaced with white.
		rlTopBar_SM.setBackgroundColor(this.getResources().getColor(R.color.bgTabBar));
		searchBar.setPadding(20, 20, 20, 0);
		
		llSearchInRecents.setVisibility(View.GONE);
		rlSearchInContacts.setVisibility(View.GONE);
		
		cardsList.setAdapter(null);
		
	}

	/**
	 * Only ACTION_CLICK is handled, and it carries a Card. A contact card caches its contact on the app
	 * before opening BlackWhiteActivity, and the intent has no extras. A card without a contact
	 * opens nothing.
	 */
	@Override
	public void onClick(Object data, int eventID) {
	    switch(eventID) {
	    case ACTION_CLICK: {
	        final Card card = (Card)data;
	        switch(card.getOrigin()){
                case ContactIds.ORIGIN_SEARCHED_CONTACT: {
                    // The cast depends on ORIGIN_SEARCHED_CONTACT marking a RollloSearchedContact.
                    final Contact contact = ((RollloSearchedContact)card).getContact();
                    if(contact != null) {
                        RollloDialerApp.getInstance().cacheContact(contact);
                        final Intent iContact = new Intent(getContext(),
                                BlackWhiteActivity.class);
                        getContext().startActivity(iContact);
                    }
                    break;
                }
                case ContactIds.ORIGIN_SEARCHED_CARD: {
                    final SearchedCard searchedCard = (SearchedCard)data;
                    break;
                }
            }
            break;
        }
	    }
	}
}
