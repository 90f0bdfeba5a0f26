/*
 * Static helpers over the app-wide AppSettings from RollloDialerApp for profile fields, a synced
 * flag, a wizard flag and a registration SMS code. setProfileField stores a value and, for most
 * keys, first clears the synced flag, so hasChanges reports true until commit sets the flag again.
 * putUserProfile and putGcmKey copy stored values into RequestParams under server field names,
 * skipping any field never set. getRegSMS returns the code saved by setRegSMS only while it is
 * younger than AppSettings.SMS_EXPIRATION.
 */
package com.garravo.dialer.data.settings;

import com.loopj.android.http.RequestParams;
import com.garravo.dialer.RollloDialerApp;

/**
 * this class stores all settings related to user profile
 */

public final class UserInfo {

    /**
     * These strings are the SharedPreferences keys; renaming one leaves values saved under the old
     * key unread.
     */
    public final static String USER_PASSWORD = "user/pwd";
    public final static String USER_NAME_FIRST = "user/nameFirst";
    public final static String USER_NAME_LAST = "user/nameLast";
    public final static String USER_TITLE = "user/title";
    public final static String USER_COMPANY = "user/company";
    public final static String USER_EMAIL = "user/email";
    public final static String USER_ADDRESS = "user/address";
    public final static String USER_PHONE = "user/phone";
    public final static String USER_GCM_KEY = "user/gcm";
    public final static String USER_AVATAR = "user/avatar";
    public final static String USER_CON_GOOGLE_PLUS = "user/con/g+";
    public final static String USER_CON_SKYPE = "user/con/skype";
    public final static String USER_CON_VIBER = "user/con/viber";
    public final static String USER_CON_FACEBOOK = "user/con/facebook";
    public final static String USER_CON_LINKEDIN = "user/con/linkedIn";
    public final static String USER_CON_INSTAGRAM = "user/con/instagram";
    public final static String USER_CON_TWITTER = "user/con/twitter";
    public final static String GALLERY_ONE = "gallery/one";
    public final static String GALLERY_TWO = "gallery/two";
    public final static String GALLERY_THREE = "gallery/three";
    public final static String GALLERY_FOUR = "gallery/four";
    public final static String GALLERY_FIVE = "gallery/five";
    public final static String GALLERY_SIX = "gallery/six";
    public final static String NAMES_GROUPS = "groups/names";
    public final static String TABS_NUM = "tabs/num";
    public final static String CALL_LOG_LAST_NUMBER = "calllog/number";
    //
    // SMS confirmation code
    //
    public final static String USER_SMS_CODE = "user/sms/code";
    public final static String USER_SMS_TSTAMP = "user/sms/tstamp";
    private final static String PWD_SALT = "YOUR_PWD_SALT";
    private final static String USER_SYNCED = "user/syn";
    private final static String WIZARD_FINISHED = "user/wizard";
    public final static String USER_ROLLLO_ID = "user/rollloID";
    // This is Google Cloud Messaging
    public static final String GCM_PROJECT_ID = "YOUR_GCM_PROJECT_ID";

    public static void setProfileField(String key, String value) {
        // Four keys (password, phone, GCM key and last call-log number) are stored without marking
        // the profile as changed; any other key marks it.
        boolean syncable = true;
        if (key.equals(USER_PASSWORD)) {
            syncable = false;
        } else if (key.equals(USER_PHONE)) {
            syncable = false;
        } else if (key.equals(USER_GCM_KEY)) {
            syncable = false;
        } else if (key.equals(CALL_LOG_LAST_NUMBER)) {
            syncable = false;
        }

        // The flag is cleared before the value is written.
        if (syncable)
            RollloDialerApp.getInstance().getAppSettings()
                    .put(USER_SYNCED, false);
        RollloDialerApp.getInstance().getAppSettings().put(key, value);
    }

    public static String getProfileField(String key) {
        // Returns null for a field that was never set.
        return RollloDialerApp.getInstance().getAppSettings()
                .getString(key, null);
    }

    public static void putGcmKey(RequestParams params) {
        UserInfo.putKey(params, "gcmKey", UserInfo.USER_GCM_KEY);
    }

    public static void putUserProfile(RequestParams params) {
        // Left arguments are request field names, right ones settings keys; fields never set are
        // left out of the request rather than sent empty.
        UserInfo.putKey(params, "rollloId", UserInfo.USER_ROLLLO_ID);
        UserInfo.putKey(params, "firstName", UserInfo.USER_NAME_FIRST);
        UserInfo.putKey(params, "lastName", UserInfo.USER_NAME_LAST);
        UserInfo.putKey(params, "phone", UserInfo.USER_PHONE);
        UserInfo.putKey(params, "email", UserInfo.USER_EMAIL);
        UserInfo.putKey(params, "address", UserInfo.USER_ADDRESS);
        UserInfo.putKey(params, "title", UserInfo.USER_TITLE);
        UserInfo.putKey(params, "company", UserInfo.USER_COMPANY);
        UserInfo.putKey(params, "googlePlus", UserInfo.USER_CON_GOOGLE_PLUS);
        UserInfo.putKey(params, "skype", UserInfo.USER_CON_SKYPE);
        UserInfo.putKey(params, "viber", UserInfo.USER_CON_VIBER);
        UserInfo.putKey(params, "facebook", UserInfo.USER_CON_FACEBOOK);
        UserInfo.putKey(params, "linkedIn", UserInfo.USER_CON_LINKEDIN);
        UserInfo.putKey(params, "instagram", UserInfo.USER_CON_INSTAGRAM);
        UserInfo.putKey(params, "twitter", UserInfo.USER_CON_TWITTER);
        UserInfo.putKey(params, "groups", UserInfo.NAMES_GROUPS);
    }

    private static void putKey(RequestParams params, String key,
                               String settingsKey) {
        String val = RollloDialerApp.getInstance().getAppSettings()
                .getString(settingsKey, null);
        if (val != null)
            params.put(key, val);
    }

    public static boolean hasChanges() {
        // The default of true means a fresh install, with no flag yet, reports no changes.
        boolean res = RollloDialerApp.getInstance().getAppSettings()
                .getBoolean(USER_SYNCED, true);
        return !res;
    }

    public static void commit() {
        // Only sets the flag; it sends nothing itself.
        RollloDialerApp.getInstance().getAppSettings()
                .put(USER_SYNCED, true);
    }

    public static void setWizardFinished() {
        RollloDialerApp.getInstance().getAppSettings().put(UserInfo.WIZARD_FINISHED, true);
    }

    public static boolean isWizardFinished() {
        // Reports false until setWizardFinished has run.
        return RollloDialerApp.getInstance().getAppSettings().getBoolean(UserInfo.WIZARD_FINISHED, false);
    }

    public static void setRegSMS(String smsCode, long tstamp) {
        // Code and timestamp are written in two separate puts.
        RollloDialerApp.getInstance().getAppSettings().put(UserInfo.USER_SMS_CODE, smsCode);
        RollloDialerApp.getInstance().getAppSettings().put(UserInfo.USER_SMS_TSTAMP, tstamp);
    }

    public static String getRegSMS() {
        String res = RollloDialerApp.getInstance().getAppSettings().getString(UserInfo.USER_SMS_CODE, null);
        if (res != null) {
            // check if we expired
            long tstamp = System.currentTimeMillis();
            // A missing timestamp defaults to now, making the difference 0, so the code counts as
            // fresh.
            long old = RollloDialerApp.getInstance().getAppSettings().getLong(UserInfo.USER_SMS_TSTAMP, tstamp);
            // Saved at 1,000,000 ms and read at 1,300,000 gives 300,000 ≥ 300,000, so null; read
            // at 1,299,999 it returns the code. Math.abs also expires a timestamp lying 5 minutes
            // or more in the future.
            if (Math.abs(tstamp - old) >= AppSettings.SMS_EXPIRATION) {
                // we are expired
                res = null;
            }
        }
        // An expired code stays stored; only this return value becomes null.
        return res;
    }

}
