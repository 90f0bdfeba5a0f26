/*
 * Shows the favorites from the provider's top list as circle contact views, with the list and view
 * creation passed up to FavoriteScreen through its overridden hooks.
 */
package com.garravo.dialer.ui.screens;

import android.content.Context;
import android.util.AttributeSet;

import com.garravo.dialer.R;
import com.garravo.dialer.data.favorites.FavoriteContact;
import com.garravo.dialer.data.favorites.FavoritesProvider;
import com.garravo.dialer.ui.views.contact.CircleContactView;
import com.garravo.dialer.ui.views.contact.ContactView;

import java.util.Iterator;

public class TopScreen extends FavoriteScreen {

	public TopScreen(Context context) {
		super(context);
	}

	public TopScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected Iterator<FavoriteContact> getFavoriteIterator(FavoritesProvider pfavorites) {
		// Supplies the top ordering of favorites rather than the trending one.
		return pfavorites.iterateTop();
	}

	@Override
	protected int getTypeScreen() {
		// Returns 0, which sets this screen apart from TrendingScreen's 1.
		return 0;
	}

	@Override
	protected ContactView createContactView(int position, FavoriteContact contact, int width) {
		// Each view is inflated from the circle layout and filled with the favorite at its
		// position and the width it is given.
		CircleContactView cview = (CircleContactView)inflate(this.getContext(), R.layout.contact_view_circle, null);
		cview.setContact(position, contact, width);
		
		return cview;
		
	}

	@Override
	protected int getCompassRoseResID() {
		return R.id.compassRose_SF;
	}

	@Override
	protected int getMiniCardLocation() {
		return 0;
	}



}
