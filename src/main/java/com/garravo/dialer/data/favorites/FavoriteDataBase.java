/*
 * In-memory favorites store keeping three lists, recent, top and trending, which are filled
 * through the add methods and read back through iterators in insertion order. It becomes ready
 * once init has been called, and close empties the lists.
 */
package com.garravo.dialer.data.favorites;

import com.garravo.dialer.data.sql.RollloDataBase;

import java.util.Iterator;
import java.util.LinkedList;

public class FavoriteDataBase implements RollloDataBase, FavoritesProvider {

    private LinkedList<FavoriteContact> recents = new LinkedList<FavoriteContact>();
    private LinkedList<FavoriteContact> top = new LinkedList<FavoriteContact>();
    private LinkedList<FavoriteContact> trending = new LinkedList<FavoriteContact>();

    /**
     * Starts at -1, so ready() is false until init raises it to 0 or more; getRevision reports 0
     * regardless of this field.
     */
    private int revision;

    public FavoriteDataBase() {
        super();
        this.revision = -1;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public String getName() {
        return "favorites";
    }

    @Override
    public int getRevision() {
        return 0;
    }

    @Override
    public boolean init() {
        revision++;
        return true;
    }

    @Override
    public void close() {
        // Only the lists are cleared; revision is untouched, so ready() stays true after close.
        recents.clear();
        top.clear();
        trending.clear();
    }

    public void addRecent(FavoriteContact contact) {
        recents.add(contact);
    }

    public void addTop(FavoriteContact contact) {
        top.add(contact);
    }

    public void addTrending(FavoriteContact contact) {
        trending.add(contact);
    }

    @Override
    public boolean ready() {
        return revision >= 0;
    }

    @Override
    public Iterator<FavoriteContact> iterateRecents() {
        return recents.iterator();
    }

    @Override
    public Iterator<FavoriteContact> iterateTrending() {
        return trending.iterator();
    }

    @Override
    public Iterator<FavoriteContact> iterateTop() {
        return top.iterator();
    }
}
