/*
 * Android service that reacts to app events by checking the preconditions for registration,
 * profile, call log and contact syncing, and by loading the local data to upload. onCreate
 * subscribes it to events, and notify routes each one to registerUser, updateUserProfile,
 * syncCallLogs or syncContacts. Both sync methods need a stored rollloID and a non-null LocalData,
 * then query a provider and hand the results to the upload methods through DataListener callbacks.
 * Sync state lives in AppSettings under ldp/sync keys.
 */
package com.garravo.dialer.services.sync;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.data.ResultSet;
import com.garravo.dialer.data.call.CallLogList;
import com.garravo.dialer.data.call.CallLogProvider;
import com.garravo.dialer.data.call.CallLogRecord;
import com.garravo.dialer.data.contact.ContactJsonList;
import com.garravo.dialer.data.contact.ContactResultSet;
import com.garravo.dialer.data.contact.ContactsProvider;
import com.garravo.dialer.data.settings.AppSettings;
import com.garravo.dialer.data.settings.UserInfo;
import com.garravo.dialer.events.Observer;
import com.garravo.dialer.services.RollloService;
import com.garravo.dialer.services.ldb.DataListener;
import com.garravo.dialer.services.ldb.LocalData;
import com.garravo.dialer.utils.L;

import java.io.File;

/**
 * The event ids below are published on the app event bus, and the class is itself an Observer so
 * that notify receives the events subscribed in onCreate.
 */
public class SyncService extends RollloService implements Observer {

    public static final int EVENT_USER_REG_READY = 4097;
    public static final int EVENT_USER_REG_OK = 4098;
    public static final int EVENT_USER_REG_FAILED = 4099;
    public static final int EVENT_USER_PROF_CHANGED = 4100;
    public static final int EVENT_USER_PROF_UPLOAD_OK = 4101;
    public static final int EVENT_USER_PROF_UPLOAD_FAILED = 4102;
    public static final int EVENT_CALL_LOG_UPLOAD_OK = 4103;
    public static final int EVENT_CALL_LOG_UPLOAD_FAILED = 4104;
    public static final int EVENT_CONTACTS_UPLOAD_OK = 4105;
    public static final int EVENT_CONTACTS_UPLOAD_FAILED = 4106;
    public static final int EVENT_USER_GCM_REGISTERED = 4107;
    public static final int EVENT_SYNC_REFRESH = 4108;
    public static final int EVENT_SMS_VALIDATED = 4109;

    private static final String LAST_SYNCED_TIME = "ldp/sync/lastSyncTime";
    /**
     * Settings key for the call log hash that was last synced; when it is absent, syncCallLogs
     * uploads the whole call log instead of a range.
     */
    private static final String LAST_SYNCED_HASH = "ldp/sync/lastSyncedHash";

    /**
     * Set to false by notify whenever the matching local data changes, just before the sync for
     * that data runs.
     */
    private static final String CALL_LOG_SYNCED = "ldp/sync/calls";
    private static final String CONTACTS_SYNCED = "ldp/sync/contacts";

    public SyncService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only events subscribed here reach notify; an event added to the switch without a
        // matching subscribe line never triggers.
        RollloDialerApp.getInstance().subscribe(EVENT_USER_REG_READY, this);
        RollloDialerApp.getInstance().subscribe(EVENT_USER_REG_OK, this);
        RollloDialerApp.getInstance().subscribe(EVENT_USER_PROF_CHANGED, this);
        RollloDialerApp.getInstance().subscribe(EVENT_USER_GCM_REGISTERED, this);
        RollloDialerApp.getInstance().subscribe(EVENT_SMS_VALIDATED, this);
        RollloDialerApp.getInstance().subscribe(EVENT_SYNC_REFRESH, this);
        RollloDialerApp.getInstance().subscribe(LocalData.EVENT_CALL_LOG_UPDATED, this);
        RollloDialerApp.getInstance().subscribe(LocalData.EVENT_CONTACTS_DEVICE_UPDATED, this);

        L.INFO("SYN: started");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks Android to recreate the service after the system kills it, which runs
        // onCreate again and renews the subscriptions.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients reach the service through events; the binder only reports the connection.
        return new Binder();
    }

    @Override
    public void notify(int sid, Object data) {
        AppSettings appSettings = RollloDialerApp.getInstance().getAppSettings();
        switch (sid) {
            // Readiness, a GCM registration and SMS validation all re-run the registration check,
            // because each can supply a missing precondition.
            case EVENT_USER_REG_READY:
            case EVENT_USER_GCM_REGISTERED:
          	case EVENT_SMS_VALIDATED:
                registerUser();
                break;
            // After registration succeeds, call logs, contacts and the profile are handled in that
            // order, and each method checks rollloID again by itself.
            case EVENT_USER_REG_OK:
                syncCallLogs();
                syncContacts();
                updateUserProfile();
                break;
            // A refresh checks registration and then, with no break, continues into the profile
            // update.
            case EVENT_SYNC_REFRESH:
                registerUser();
                // falls through
            case EVENT_USER_PROF_CHANGED:
                updateUserProfile();
                break;
            case LocalData.EVENT_CALL_LOG_UPDATED:
                // call log sync request
                appSettings.put(CALL_LOG_SYNCED, false);
                syncCallLogs();
                break;
            case LocalData.EVENT_CONTACTS_DEVICE_UPDATED:
                // contacts sync request
                appSettings.put(CONTACTS_SYNCED, false);
                syncContacts();
                break;
        }
    }

    /**
     * Checks whether the data needed for registration is present and logs
     * why registration is postponed otherwise.
     */
    private void registerUser() {
        // A stored rollloID means the user is registered, and all checks are skipped. Otherwise a
        // GCM key is needed first, and then both phone and password; each missing value is logged
        // before the method returns.
        String val = UserInfo.getProfileField("user/rollloID");
        if (val == null) {
            val = UserInfo.getProfileField("user/gcm");
            if (val == null) {
                L.INFO("SYN: no GCM key found, registration postponed");
                return;
            }
            // we need a phone and password to register
          	String phone = UserInfo.getProfileField("user/phone");
       		String password = UserInfo.getProfileField("user/pwd");
       		if(phone == null || password == null){
       			L.INFO("SYN: no phone/password found, registration postponed");
       			return;
       		}
        }
    }


    /**
     * Checks whether the user is registered and has local profile changes;
     * the profile itself is not uploaded here.
     */
    private void updateUserProfile() {
        // Requires both a rollloID and pending local changes from UserInfo.hasChanges.
        String val = UserInfo.getProfileField("user/rollloID");
        if (val == null) {
            L.INFO("SYN: not registered yet, profile update postponed");
            return;
        }
        if (!UserInfo.hasChanges()) {
            L.INFO("SYN: no local profile changes, profile update postponed");
            return;
        }

        // The avatar is looked up as avatar.png in the app's private files directory.
        File file = new File(getFilesDir(), "avatar.png");
        if (file.exists()) {
            // avatar upload is not performed
        }
    }

    /**
     * Loads the call log records to sync (all of them, or those up to the last synced hash)
     * and hands them to uploadCallLog.
     */
    private void syncCallLogs() {
    	
        final AppSettings appSettings = RollloDialerApp.getInstance().getAppSettings();

        String val = UserInfo.getProfileField("user/rollloID");
        if (val == null) {
            L.INFO("SYN: not registered yet, call log sync postponed");
            return;
        }
        LocalData provider = RollloDialerApp.getInstance().getDataService();
        if (provider == null) {
            L.WARNING("SYN: call log database not initialized yet, call log syncing postponed");
            return;
        }
        final CallLogProvider clp = provider.getCallLogProvider();
        if (clp == null) {
            L.WARNING("SYN: call log database not initialized yet, call log syncing postponed");
            return;
        }


        // Read before the query and captured as final, so both callbacks pass the newest hash that
        // existed when the sync started.
        final String lastHash = clp.getLastHash();
        final String lastSyncedHash = appSettings.getString(LAST_SYNCED_HASH, null);
        // With no stored hash every record is loaded; otherwise only the records up to
        // lastSyncedHash are loaded.
        if (lastSyncedHash == null) {
            // we are uploading everything
            L.INFO("SYN: uploading all call log records ...");
            clp.findAll(new DataListener() {

                @Override
                public void onDataFound(int status, ResultSet result) {
                    // The result is cast to CallLogResultSet, so a result set of any other type
                    // throws ClassCastException inside the callback.
                    CallLogList records = new CallLogList((CallLogRecord.CallLogResultSet) result);
                    uploadCallLog(records, lastHash);
                }
            });
        } else {
            // only the records up to the last synced hash
            L.INFO("SYN: uploading call log records diff from " + lastHash + " to " + lastSyncedHash + " ...");
            // Both branches pass the same lastHash to uploadCallLog; only the range of records
            // loaded differs.
            clp.findUntilHash(lastSyncedHash, new DataListener() {

                @Override
                public void onDataFound(int status, ResultSet result) {
                    CallLogList records = new CallLogList((CallLogRecord.CallLogResultSet) result);
                    uploadCallLog(records, lastHash);
                }
            });
        }
    }

    /**
     * Loads all contacts and hands them to uploadContacts.
     */
    private void syncContacts() {
        RollloDialerApp.getInstance().getAppSettings();
        String val = UserInfo.getProfileField("user/rollloID");
        if (val == null) {
            L.INFO("SYN: not registered yet, contacts sync postponed");
            return;
        }
        LocalData provider = RollloDialerApp.getInstance().getDataService();
        if (provider == null) {
            L.WARNING("SYN: contacts database not initialized yet, contacts syncing postponed");
            return;
        }
        // The device contacts provider is cast to ContactsProvider. A provider of another type throws
        // ClassCastException, while null falls through to the check below.
        final ContactsProvider cop = (ContactsProvider) provider.getDataProvider(LocalData.KIND_CONTACTS_DEVICE);
        if (cop == null) {
            L.WARNING("SYN: contacts database not initialized yet, contacts syncing postponed");
            return;
        }

		L.INFO("SYN: uploading contacts ....");
		// Every contact in the device provider is loaded, with no diff by hash as in the call log
		// path.
		cop.findAll(new DataListener() {
			@Override
			public void onDataFound(int status, ResultSet result) {
				// The result is cast to ContactResultSet, so a result set of any other type throws
				// ClassCastException inside the callback.
				ContactJsonList records = new ContactJsonList((ContactResultSet) result);
				uploadContacts(records);

			}
		});
    }

   
    /**
     * Only logs an error line; the records and lastHash are not read.
     */
    private void uploadCallLog(CallLogList records, String lastHash) {
        L.ERROR("call log upload disabled");
    }

    /**
     * Logs the number of contacts to upload; nothing is sent.
     *
     * @param records the contacts to upload
     */
    private void uploadContacts(ContactJsonList records) {
        // An empty list ends the method with a warning, because size() below 1 means zero records.
        if (records.size() < 1) {
			L.WARNING("SYN: no contacts records selected, nothing to upload");
            return;
        }
        L.INFO("SYN: uploading contacts (" + records.size() + " contact records)");
        RollloDialerApp.getInstance().getAppSettings();
    }
}
