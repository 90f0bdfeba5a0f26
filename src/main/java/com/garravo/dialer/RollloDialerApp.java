/*
 * Runs as the process-wide application object behind CommonAPI. onCreate publishes itself through
 * a static instance, sets up logging, the event manager and settings, and reads the SIM country.
 * It then asks three service clients to connect with this object as their listener, and starts a
 * file download queue. Services report back through onConnect and onDisconnect, which fill or
 * clear the local data handle, register notification plugins, or publish a sync refresh through
 * the same event manager. Other modules share state through the getters, through one-slot caches
 * for a contact and a card, and through a FIFO queue for notification messages.
 */
package com.garravo.dialer;

import android.app.Application;
import android.content.Context;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.garravo.dialer.data.card.Card;
import com.garravo.dialer.data.contact.Contact;
import com.garravo.dialer.data.settings.AppSettings;
import com.garravo.dialer.data.settings.UserInfo;
import com.garravo.dialer.events.EventManager;
import com.garravo.dialer.events.Observer;
import com.garravo.dialer.net.QueueFileDownloader;
import com.garravo.dialer.net.gcm.RollloNotifMsg;
import com.garravo.dialer.services.ServiceConnectionListener;
import com.garravo.dialer.services.ldb.LocalData;
import com.garravo.dialer.services.ldb.LocalDataClient;
import com.garravo.dialer.services.notif.NotifClient;
import com.garravo.dialer.services.notif.NotifConfig;
import com.garravo.dialer.services.notif.NotifService;
import com.garravo.dialer.services.notif.plugins.Invitation;
import com.garravo.dialer.services.notif.plugins.cards.CardsDownloader;
import com.garravo.dialer.services.notif.plugins.contacts.ContactsDownloader;
import com.garravo.dialer.services.notif.plugins.contacts.GroupsDownloader;
import com.garravo.dialer.services.sync.SyncClient;
import com.garravo.dialer.services.sync.SyncService;
import com.garravo.dialer.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

/** Application singleton
 *
 */
public class RollloDialerApp extends Application implements CommonAPI, ServiceConnectionListener {

    /**
     * Set at the start of onCreate; getInstance returns null until then.
     */
    private static RollloDialerApp instance           = null;
    public static int              GENERAL_TRACKER    = 0;
    /**
     * Stays null until the local data service connects and is reset to null when it disconnects,
     * so callers of getDataService must check for null.
     */
    private LocalData              dataService        = null;
    /**
     * One-slot caches: each cache call overwrites the previous value, and uncache returns it
     * without clearing, so repeated calls return the same object.
     */
    private Contact                cachedContact      = null;
    private Card                   cachedCard         = null;
    /**
     * Thread-safe FIFO so messages can be added and drained on different threads; it rejects null
     * elements, so cacheGCM(null) throws NullPointerException.
     */
    private ConcurrentLinkedQueue<RollloNotifMsg> gcmMessages = new ConcurrentLinkedQueue<RollloNotifMsg>();
    private String                 countryISO         = null;
    private EventManager           em                 = null;
    /**
     * Zero until setNumOfPages is called, which getNumOfPages callers read as no pager.
     */
    private int pagerCount;
    private AppSettings            appSettings;

    private boolean isDeveloper = false;
    private List<String> names;
    private QueueFileDownloader qfd;


    public static CommonAPI getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set global instance
        instance = this;

        // Initialize logging
        L.setLogLevel(1);
        L.setLogTag("Rolllo");
        L.INFO("starting up");

        // Initialize event manager
        initEvents();

        // Initialize settings
        appSettings = new AppSettings(getApplicationContext());

        // If verification has already completed before and app is registered
        // we will show user id as diagnostics
        final String appID = UserInfo.getProfileField("user/rollloID");
        // The ID is read from the stored profile only to be logged; null means registration has
        // not completed.
        if (appID != null) {
            L.INFO("Application registered with Rolllo ID is: " + appID);
        }
        else {
            L.INFO("Application is not registered yet.");
        }

        // Country ISO code
        final TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // SIM country codes come in lower case, e.g. "de" becomes "DE", and Locale.US keeps a
            // device locale from changing the letter mapping; without a TelephonyManager
            // countryISO stays null.
            countryISO = tm.getSimCountryIso().toUpperCase(Locale.US);
        }

        // Connect to ContactsSyncService
        SyncClient csync = new SyncClient();
        // The event manager and settings already exist here, because onConnect publishes through
        // em and would hit a null manager if a service connected first.
        csync.connect(getApplicationContext(), this);

        // Connect to LDBService
        LocalDataClient dataClient = new LocalDataClient();
        dataClient.connect(getApplicationContext(), this);

        // Connect to Notification service
        NotifClient notifClient = new NotifClient();
        notifClient.connect(getApplicationContext(), this);

        // Starts empty so getNamesGroups returns a list rather than null until setNamesGroup is
        // called.
        names = new ArrayList<>();

        qfd = new QueueFileDownloader();
        // Started before any caller can obtain it through getQFD.
        qfd.safeStart();
    }

    /** Initialize EventManager and register all event subjects
     *
     */
    private void initEvents() {
        // The manager is started first, then each event ID from this class, LocalData,
        // NotifService and SyncService is added as a subject.
        em = new EventManager();
        em.safeStart();

        em.addSubject(EVENT_FRAGMENT_CHANGED);
        em.addSubject(LocalData.EVENT_CALL_LOG_READY);
        em.addSubject(LocalData.EVENT_CALL_LOG_UPDATED);
        em.addSubject(LocalData.EVENT_CONTACTS_DEVICE_READY);
        em.addSubject(LocalData.EVENT_CONTACTS_DEVICE_UPDATED);
        em.addSubject(LocalData.EVENT_CONTACTS_ROLLLO_READY);
        em.addSubject(LocalData.EVENT_CnC_ROLLLO_UPDATED);
        em.addSubject(LocalData.EVENT_FAVORITES_UPDATED);
        em.addSubject(LocalData.EVENT_GROUPS_ROLLLO_UPDATED);
        em.addSubject(NotifService.EVENT_SERVER_NOTIF);
        em.addSubject(NotifService.EVENT_NOTIF_OK);
        em.addSubject(NotifService.EVENT_NOTIF_UNSUP);
        em.addSubject(SyncService.EVENT_USER_REG_READY);
        em.addSubject(SyncService.EVENT_USER_REG_OK);
        em.addSubject(SyncService.EVENT_USER_REG_FAILED);
        em.addSubject(SyncService.EVENT_USER_PROF_CHANGED);
        em.addSubject(SyncService.EVENT_USER_PROF_UPLOAD_OK);
        em.addSubject(SyncService.EVENT_USER_PROF_UPLOAD_FAILED);
        em.addSubject(SyncService.EVENT_CALL_LOG_UPLOAD_OK);
        em.addSubject(SyncService.EVENT_CALL_LOG_UPLOAD_FAILED);
        em.addSubject(SyncService.EVENT_CONTACTS_UPLOAD_OK);
        em.addSubject(SyncService.EVENT_CONTACTS_UPLOAD_FAILED);
        em.addSubject(SyncService.EVENT_USER_GCM_REGISTERED);
        em.addSubject(SyncService.EVENT_SYNC_REFRESH);
        em.addSubject(SyncService.EVENT_SMS_VALIDATED);
    }

    /** Callback fired by service connection listener when service connection is ready
     *
     * @param serviceID service ID
     * @param service interface which is provided with the service
     */
    @Override
    public void onConnect(int serviceID, IBinder service) {
        // The ID decides what the binder is cast to: LocalData is stored as the data handle,
        // NotifConfig gets the download and invitation plugins added on each connect, and the
        // remaining case publishes a sync refresh; IDs not listed are ignored.
        switch (serviceID) {
            case 1048:
                L.INFO("local data service is up and running");
                dataService = (LocalData) service;
                break;
            case 2048:
                L.INFO("notification service is up and running");

                // Register notification plugins
                NotifConfig notif = (NotifConfig) service;
                notif.addPlugin(new ContactsDownloader());
                notif.addPlugin(new GroupsDownloader());
                notif.addPlugin(new CardsDownloader());
                notif.addPlugin(new Invitation());
                break;
            case 4096:
                L.INFO("Sync service connected, initiating sync");

                // Request sync now that sync service is available
                publish(SyncService.EVENT_SYNC_REFRESH, null);
                break;
        }

    }

    /** Callback fired by service connection listener when service is disconnected
     *
     * @param serviceID service which has disconnected
     */
    @Override
    public void onDisconnect(int serviceID) {
        // Only the local data handle is cleared; the notification case only logs, and other IDs
        // are ignored.
        switch (serviceID) {
            case 1048:
                L.WARNING("local data service crashed");
                dataService = null;
                break;
            case 2048:
                L.WARNING("notification service crashed");
                break;
        }
    }

    /** {@inheritDoc}
     *
     */
    @Override
    public Context getAppContext() {
        // The Application object itself serves as the long-lived context.
        return this;
    }

    /** {@inheritDoc}
     *
     */
    @Override
    public AppSettings getAppSettings() {
        return appSettings;
    }

    /** {@inheritDoc}
     *
     */
    @Override
    public void subscribe(int event, Observer o) {
        // subscribe and publish delegate to the manager built in initEvents, so em is null if they
        // are used before onCreate.
        em.subscribe(event, o);
    }

    /** {@inheritDoc}
     *
     */
    @Override
    public void publish(int event, Object data) {
        em.publish(event, data);
    }

    /** {@inheritDoc}
     *
     */
    @Override
    public LocalData getDataService() {
        return dataService;
    }

    /** {@inheritDoc}
     *
     */
    @Override
    public void cacheContact (Contact c) {
        cachedContact   = c;
    }

    /** {@inheritDoc}
     *
     */
    @Override
    public Contact uncacheContact () {
        return cachedContact;
    }

    /** {@inheritDoc}
     *
     */
    @Override
    public void cacheCard(Card c) {
        cachedCard   = c;
    }

    /** {@inheritDoc}
     *
     */
    @Override
    public Card uncacheCard () {
        return cachedCard;
    }

    /** {@inheritDoc}
     *
     */
    @Override
    public void cacheGCM(RollloNotifMsg msg) {
        gcmMessages.add(msg);
    }

    /** {@inheritDoc}
     *
     */
    @Override
    public RollloNotifMsg uncacheGCM() {
        // poll removes and returns the oldest message, or null when the queue is empty, so each
        // message is handed out once.
        return gcmMessages.poll();
    }

    /** {@inheritDoc}
     *
     */
    @Override
    public String getCountryISO() {
        return countryISO;
    }


    @Override
    synchronized public Tracker getTracker(TrackerName trackerId) {
        // Trackers are built on first request and kept in trackers, and synchronized keeps the
        // check and put together. Only APP_TRACKER gets a tracker from the xml config; for any
        // other id t stays null and that null is stored, so later calls return null without
        // building again.
        if (!trackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = null;
            // Dry run off means hits are really sent; advertising ID collection is enabled only on
            // a tracker that was built.
            analytics.setDryRun(false);
            analytics.getLogger().setLogLevel(0);
            if (trackerId == TrackerName.APP_TRACKER) {
                t = analytics.newTracker(R.xml.global_tracker);
            }
            if (t != null) {
                t.enableAdvertisingIdCollection(true);
            }
            trackers.put(trackerId, t);

        }
        return trackers.get(trackerId);
    }





    /** {@inheritDoc}
     *
     */
    @Override
    public void setNumOfPages(int count) {
        pagerCount = count;
    }

    /** {@inheritDoc}
     *
     */
    @Override
    public int getNumOfPages() {
        return pagerCount;
    }

    @Override
    public void setNamesGroup (List<String> list) {
        // Keeps the caller's list reference as is; a null list is stored and returned unchanged.
        names = list;
    }

    @Override
    public List<String> getNamesGroups () {
        return names;
    }

    /**
     * Lazily filled by getTracker, and read and written only inside that synchronized method.
     */
    HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

    @Override
    public QueueFileDownloader getQFD () {
        return qfd;
    }
}
