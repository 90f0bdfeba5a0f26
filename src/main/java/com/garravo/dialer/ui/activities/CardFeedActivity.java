/*
 * Lists the user's cards from the card provider and offers a settings menu from the top bar.
 * onCreate wires the back and settings buttons and requests all cards; the adapter is attached
 * only when at least one card comes back, and it calls onClick with the tapped card. Tapping a
 * card caches it, clears the cached contact and opens ColorCardActivity. The third settings item
 * switches the app's page count between 3 and 2, and its label is rewritten on each open to match
 * the current count.
 */
package com.garravo.dialer.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garravo.dialer.R;
import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.data.ResultSet;
import com.garravo.dialer.data.card.Card;
import com.garravo.dialer.data.card.CardAdapter;
import com.garravo.dialer.data.card.CardProvider;
import com.garravo.dialer.data.card.CardResultSet;
import com.garravo.dialer.data.tools.TrackerHandler;
import com.garravo.dialer.services.ldb.DataListener;
import com.garravo.dialer.services.ldb.LocalData;
import com.garravo.dialer.ui.activities.wizards.RegisterUserDetailsActivity;
import com.garravo.dialer.ui.lib.Navigation;
import com.garravo.dialer.ui.lib.NavigationListener;
import com.garravo.dialer.ui.tutorial.TutorialActivity;
import com.splunk.mint.Mint;

public class CardFeedActivity extends Activity implements NavigationListener{
	
    private ListView lvCards;
	private RelativeLayout rlTopBar;
	private Context context;
	/**
	 * Labels for the settings dialog; index 2 is rewritten before each display.
	 */
	private String[] settingItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_feed);
		settingItems=new String[]{getResources().getString(R.string.my_card),getResources().getString(R.string.tutorial),getResources().getString(R.string.remove_groups),getResources().getString(R.string.share_rolllo_GP_link)};
		TrackerHandler.sendScreen(getClass().getName());
		context=this;
		rlTopBar=(RelativeLayout)findViewById(R.id.rlTopBar_CFA);
		
		LinearLayout llBack=(LinearLayout)findViewById(R.id.llBackDelegate_CFA);
		llBack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				CardFeedActivity.this.finish();	
			}
		});
		
		RelativeLayout llSettings=(RelativeLayout)findViewById(R.id.llSettings_CFA);
		llSettings.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// A page count of 3 offers removing groups, which later sets the count to 2; any
				// other count offers adding them, which sets it to 3.
				if(RollloDialerApp.getInstance().getNumOfPages()==3){
					settingItems[2]=getResources().getString(R.string.remove_groups);
					showSettingDialog(false);
				}else{
		    		settingItems[2]=getResources().getString(R.string.add_groups);
		    		showSettingDialog(true);
				}
			}
		});
		
        lvCards=(ListView)findViewById(R.id.lvCards_CFA);
        
        LocalData ld = RollloDialerApp.getInstance().getDataService();
	    // Without the data service or card provider, or with no results, the list gets no adapter
	    // and shows nothing.
	    if (ld != null) {
	      final CardProvider pcards=ld.getCardProvider();
	      if(pcards!=null){
	    	  pcards.findAllCards(new DataListener(){
					@Override
					public void onDataFound(int action, ResultSet results) {
						if(results!=null&&results.size()>=1){
							
							CardAdapter adapter=new CardAdapter(CardFeedActivity.this, (CardResultSet)results, CardFeedActivity.this);
							lvCards.setAdapter(adapter);
						}
						
					}
			    });
		  }
	    } 
	}
	
	private void showSettingDialog(final boolean isAdd){
        Dialog d = new AlertDialog.Builder(CardFeedActivity.this,AlertDialog.THEME_HOLO_LIGHT)
		.setItems(settingItems, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dlg, int position) {
		        	// Items 0 and 1 open the user's card details and the tutorial, both tagged
		        	// with type "card"; item 2 changes the page count and closes this screen; item
		        	// 3 shares an invitation text through a chooser.
		        	if(position==0){
		        		Intent intent=new Intent(context, RegisterUserDetailsActivity.class);
		        		intent.putExtra("type", "card");
		        		startActivity(intent);
		        	}else if(position==1){
		        		Intent intent=new Intent(context, TutorialActivity.class);
		        		intent.putExtra("type", "card");
		        		startActivity(intent);
		        	}else if(position==2){
		        		if(!isAdd){
		        			RollloDialerApp.getInstance().setNumOfPages(2);
		        		}else{
		        			RollloDialerApp.getInstance().setNumOfPages(3);
		        		}
		        		CardFeedActivity.this.finish();	
		        	}else if(position==3){
		        		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		        		share.setType("text/plain");
		        		share.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
		        		share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.invitation2));
		        		startActivity(Intent.createChooser(share, "Share link!"));
		        	}
		    }
		}).create();		
        // The title feature is requested before show, and the window attributes are changed in
        // place so the dialog appears centred at the top, just below the bar; the bar's height is
        // read when the dialog opens, after layout.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams wmlp = d.getWindow().getAttributes();
		wmlp.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
		wmlp.x = 0;
		wmlp.y = rlTopBar.getHeight();   
		d.show();
	}

	@Override
	public void onClick(Object element, int action) {
		Card card=(Card)element;
		// The contact cache is cleared along with caching the card, so the next screen gets the
		// card and no contact.
		RollloDialerApp.getInstance().cacheCard(card);
		RollloDialerApp.getInstance().cacheContact(null);
		Navigation.gotoActivity(this, ColorCardActivity.class, false);	
	}

	/**
	 * Required by NavigationListener; selection events are ignored.
	 */
	@Override
	public void onSelected(int itemID, boolean longPress) {
	}
}
