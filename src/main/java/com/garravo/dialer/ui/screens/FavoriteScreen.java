/*
 * Shows the favorite contacts from the app's data service in a grid, with a wait text until at
 * least one favorite exists. onCreate runs the CompassRoseScreen setup first, subscribes to
 * favorites updates and builds the grid; each update event rebuilds the list and a new adapter
 * from scratch. Subclasses choose which favorites to list, how each tile's ContactView is built
 * and which extra tile follows them. Every contact tile reports its gestures back to this screen,
 * so CompassRoseScreen handles their actions.
 */
package com.garravo.dialer.ui.screens;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravo.dialer.R;
import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.data.favorites.FavoriteContact;
import com.garravo.dialer.data.favorites.FavoritesProvider;
import com.garravo.dialer.events.Observer;
import com.garravo.dialer.services.ldb.LocalData;
import com.garravo.dialer.ui.controllers.ContactController;
import com.garravo.dialer.ui.lib.RollloTextView;
import com.garravo.dialer.ui.views.contact.ContactView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Grid of favorite contacts. The tile after the last favorite opens the dial pad or the call log,
 * depending on getTypeScreen.
 */
public abstract class FavoriteScreen extends CompassRoseScreen implements Observer ,ContactController {
    private RollloTextView tvWait;
    private FavoriteContactAdapter adapter;
    protected GridView grid;

    public FavoriteScreen(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public FavoriteScreen(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        // Must come before the grid work, since it binds the compass rose that tile gestures
        // drive.
        super.onCreate();
        // From here on, each EVENT_FAVORITES_UPDATED reaches notify and rebuilds the grid.
        RollloDialerApp.getInstance().subscribe(LocalData.EVENT_FAVORITES_UPDATED,this);
        grid = (GridView) findViewById(R.id.fixedContactsGrid);
        grid.setVisibility(GridView.INVISIBLE);
        tvWait = (RollloTextView) findViewById(R.id.tvPleaseWait);
        updateUI();
    }

    private void updateUI() {
        // Each rebuild starts with the grid hidden and the wait text showing; they swap back only
        // when favorites were found, so a missing data service, a missing provider or an empty
        // list all leave the wait text up.
        grid.setVisibility(GridView.INVISIBLE);
        tvWait.setVisibility(RollloTextView.VISIBLE);
        LocalData ds = RollloDialerApp.getInstance().getDataService();
        if(ds != null) {
            FavoritesProvider pfavorites = ds.getFavoritesProvider();
            if(pfavorites != null) {
                ArrayList<FavoriteContact> contacts = new ArrayList<FavoriteContact>();
                // The subclass decides which favorites the iterator yields and in what order; all
                // of them are copied into the list the adapter shows.
                Iterator<FavoriteContact> it = getFavoriteIterator(pfavorites);
                while(it.hasNext()) {
                    contacts.add(it.next());
                }
                // The layout resource only satisfies ArrayAdapter's constructor, since getView
                // builds every tile itself.
                adapter = new FavoriteContactAdapter(getContext(),
                        android.R.layout.simple_list_item_1, contacts);
                grid.setAdapter(adapter);
                // hide wait
                if(contacts.size()>0) {
                    grid.setVisibility(GridView.VISIBLE);
                    tvWait.setVisibility(RollloTextView.GONE);
                }
            }
        }
    }

    @Override
    public void notify(int sid, Object data) {
        // Other event IDs are ignored.
        if(sid==LocalData.EVENT_FAVORITES_UPDATED) {
            updateUI();
        }
    }

    protected abstract Iterator<FavoriteContact> getFavoriteIterator(FavoritesProvider pfavorites);
    /**
     * pos is the grid position, contact may be null (see getItem) and wContVisual is the tile
     * width computed in getView.
     */
    protected abstract ContactView createContactView(int pos, FavoriteContact contact, int wContVisual);
    /**
     * 0 gives a dial pad tile and 1 a call history tile; any other value keeps the dial pad title
     * with no image change and no click action.
     */
    protected abstract int getTypeScreen();
    //is dialPad or History type

    /**
     * FavoriteContactAdapter
     */
    public class FavoriteContactAdapter extends ArrayAdapter<FavoriteContact> {

        private ArrayList<FavoriteContact> contacts;
        /**
         * 80% of the display height, truncated; getView divides it by four to cap the tile height.
         */
        int hScreen;

        public FavoriteContactAdapter(Context context, int textViewResourceId, ArrayList<FavoriteContact> objects) {
            super(context, textViewResourceId, objects);
            this.contacts = objects;
            hScreen = getResources().getDisplayMetrics().heightPixels;
            // For a 1920-pixel display this gives 1536.
            Double h = hScreen - (hScreen*0.2);
            hScreen = h.intValue();
        }

        @Override
        public int getCount() {
            // With favorites there is one extra final tile for the dial pad or history; with none
            // the grid is empty, with no extra tile either. Four favorites give five items, the
            // extra one at position 4.
            return contacts.size()>0? contacts.size()+1 : contacts.size();
        }

        @Override
        public FavoriteContact getItem(int position) {
            // Only the first 15 favorites are returned; positions at or past 15, or past the list,
            // give null, and so does the extra tile's position.
            return position<15 && position<contacts.size()?
                    contacts.get(position):null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Five columns: a tile is a fifth of the usable width and 1.5 times that tall, capped
            // at a quarter of hScreen less bottom padding. With 1080 usable pixels the width is
            // 216 and hWidth 324; with hScreen 1536 and no padding the cap is 384, so 324 stays,
            // and the vertical padding is (324 - 216) / 4 = 27 on each side.
            int pad = parent.getPaddingLeft() + parent.getPaddingRight();
            int width = (parent.getWidth() - pad) / 5;
            int hWidth = width + (width /2);
            int hParent = (hScreen - parent.getPaddingBottom()) / 4;

            if (hWidth > hParent) hWidth = hParent;

            AbsListView.LayoutParams paramsGV = new AbsListView.LayoutParams(width, hWidth);

            // The tile just past the last favorite is inflated fresh on every call and ignores
            // convertView.
            if(position == contacts.size()) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.card_item, parent, false);
                // The icon is square, width by width.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,width);
                ImageView dialPad = (ImageView)convertView.findViewById(R.id.ivCard_CI);
                dialPad.setLayoutParams(params);
                TextView title = (TextView)convertView.findViewById(R.id.tvTitle_CI);
                title.setText(R.string.dialPad);
                convertView.setLayoutParams(paramsGV);
                convertView.setPadding(0,(hWidth-width)/4,0,(hWidth-width)/4);

                switch(getTypeScreen()) {
                    // dial pad
                    case 0:
                        title.setText(R.string.dialPad);
                        dialPad.setImageResource(R.drawable.dialpad);

                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                // ACTION_DIAL opens the dialer rather than placing a call.
                                callIntent.setData(Uri.parse("tel: "));
                                getContext().startActivity(callIntent);
                            }
                        });
                        break;
                    // history
                    case 1:
                        title.setText(R.string.history);
                        dialPad.setImageResource(R.drawable.recent_calls_ic_grey);
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                final Intent showCallLog = new Intent();
                                showCallLog.setAction(Intent.ACTION_VIEW);
                                // Asks for any activity that views call log entries.
                                showCallLog.setType(android.provider.CallLog.Calls.CONTENT_TYPE);
                                getContext().startActivity(showCallLog);
                            }
                        });
                        break;
                }
            } else {
                // Contact tiles are also built fresh on each call; convertView is not reused.
                ContactView view = createContactView(position, getItem(position), width);
                convertView = view.asView();
                convertView.setLayoutParams(paramsGV);
                convertView.setPadding(0,(hWidth-width)/4,0,(hWidth-width)/4);
                // Routes this tile's gestures to onMovementStateChanged in CompassRoseScreen.
                view.setMovementStateListener(FavoriteScreen.this);
            }
            return convertView;
        }
    }
}
