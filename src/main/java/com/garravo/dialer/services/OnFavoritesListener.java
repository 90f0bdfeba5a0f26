/*
 * Callback that receives a new favorites database.
 */
package com.garravo.dialer.services;

import com.garravo.dialer.data.favorites.FavoriteDataBase;

public interface OnFavoritesListener {
	void onNewFavorites( FavoriteDataBase favorites );
}
