package com.garravo.dialer;

import android.content.Context;

import com.google.android.gms.analytics.Tracker;
import com.garravo.dialer.data.card.Card;
import com.garravo.dialer.data.contact.Contact;
import com.garravo.dialer.data.settings.AppSettings;
import com.garravo.dialer.events.Publisher;
import com.garravo.dialer.events.Subscriber;
import com.garravo.dialer.net.QueueFileDownloader;
import com.garravo.dialer.net.gcm.RollloNotifMsg;
import com.garravo.dialer.services.ldb.LocalData;

import java.util.List;

/** Interface which represents common API that can be used at any place
 *
 */
public interface CommonAPI extends Publisher, Subscriber {

    // Event source IDs
    public static final int EVENT_FRAGMENT_CHANGED            = 0x00000001;
    /**
     * In RollloDialerApp only APP_TRACKER gets a tracker built from the global_tracker config; the
     * other names always yield null.
     */
    public enum TrackerName {
        APP_TRACKER, // Tracker used only in this app.
        GLOBAL_TRACKER, // Tracker used by all the apps from a company.
        ECOMMERCE_TRACKER, // Tracker used by all ecommerce transactions from a company.
    }


    /** Getter for Application context
     *
     * @return application context (Context)
     */
    public Context getAppContext();

    /** Fetch app settings
     *
     * @return AppSettings
     */
    public AppSettings getAppSettings();

    /** Get access to local data service (content providers)
     *
     * @return LocalData service interface
     */
    public LocalData getDataService();

    /** Used to cache Contact and pass it between modules (async work)
     *
     * @param c Contact to cache
     */
    public void cacheContact(Contact c);

    /** Receive previously cached Contact
     *
     * @return Contact (might be null)
     */
    public Contact uncacheContact();

    /** Used to cache Card and pass it between modules (async work)
     *
     * @param c Card to cache
     */
    public void cacheCard(Card c);

    /** Receive previously cached Card
     *
     * @return Card (might be null)
     */
    public Card uncacheCard();

    /** Used to cache GCM message and pass it between modules (async work)
     * This is implemented using queue.
     * Those messages might pile up and be processed later.
     *
     * @param msg GCM message
     */
    public void cacheGCM(RollloNotifMsg msg);

    /** Receive previously cached GCM message (one or null)
     *
     * @return GCM message
     */
    public RollloNotifMsg uncacheGCM();

    /** Return code (basically ISO-3166-1 alpha-2, except that it uses upper case characters)
     * eg: DE - Germany, US - United States of America
     *
     * @return Country ISO code as two letter country high case string (might be null)
     */
    public String getCountryISO();


    /** Get access to configured tracker
     *
     * @return tracker for the given id (might be null)
     */
    public Tracker getTracker(TrackerName trackerId);

    /** Set number of pages on the pager
     *
     * @param count number of pages or 0 if no pager is present
     */
    public void setNumOfPages(int count);

    /** Get number of pages, if this is 0, pager is not present and app is running in a different mode
     * This information can be used to hide 'back' buttons
     *
     * @return number of pages on a pager
     */
    public int getNumOfPages();

    /** set names for groups
     *
     * @param list of names for group indicators
     */
    public void setNamesGroup(List<String> list);

    /** Fetch names for groups
     *
     * @return list of names for group indicators, if null was set, null are returned
     */
    public List<String> getNamesGroups();

    /**
     * Returns the one downloader created and started in RollloDialerApp.onCreate, shared by every
     * caller; it is null until onCreate has run.
     */
    public QueueFileDownloader getQFD();
}
