/*
 * Read access to favorites: ready() says whether data is available, and three iterators yield
 * recent, trending and top entries.
 */
package com.garravo.dialer.data.favorites;

import com.garravo.dialer.data.DataProvider;

import java.util.Iterator;

public interface FavoritesProvider extends DataProvider {

    public Iterator<FavoriteContact> iterateRecents();

    public Iterator<FavoriteContact> iterateTrending();

    public Iterator<FavoriteContact> iterateTop();

    public boolean ready();

}
