package com.garravo.dialer.data.favorites;

import com.garravo.dialer.data.ResultSet;

import java.util.LinkedList;

/**
 * A list of favorites that also serves as a ResultSet.
 */
public class FavoritesResultSet<T> extends LinkedList<T> implements ResultSet {
}
