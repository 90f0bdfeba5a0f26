package com.garravo.dialer.data.favorites;

import com.garravo.dialer.data.ResultSet;

import java.util.LinkedList;

/**
 * FavoriteContact here is a type parameter that shadows the class of that name.
 */
public class FavoritesResultSet<FavoriteContact> extends LinkedList<FavoriteContact> implements ResultSet {
}
