// Stand-in for the Instagram login library's Instagram (not served by any registry): authorize
// succeeds at once with a made-up user, who is stored in the session; no web page is opened.
package net.londatiga.android.instagram;

import android.content.Context;
import android.util.Log;

public class Instagram {

    public interface InstagramAuthListener {
        void onSuccess(InstagramUser user);

        void onError(String error);

        void onCancel();
    }

    private static final String TAG = "Instagram-standin";

    private final String clientId;
    private final InstagramSession session = new InstagramSession();

    /** The client secret and redirect uri are not used. */
    public Instagram(Context context, String clientId, String clientSecret, String redirectUri) {
        this.clientId = clientId;
    }

    public InstagramSession getSession() {
        return session;
    }

    public void authorize(InstagramAuthListener listener) {
        InstagramUser user = new InstagramUser();
        user.id = "1000000001";
        user.username = "standin_user";
        user.fullName = "Stand-in User";
        user.profilPicture = null; // the made-up user has no picture
        session.setUser(user);
        Log.i(TAG, "client " + clientId + " authorised as " + user.username);
        listener.onSuccess(user);
    }
}
