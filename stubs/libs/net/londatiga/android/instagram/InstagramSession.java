// Stand-in for the Instagram login library's InstagramSession (not served by any registry): holds
// the user of the last login, in memory only.
package net.londatiga.android.instagram;

public class InstagramSession {

    private InstagramUser user;

    InstagramSession() {
    }

    /** Null until a login has succeeded. */
    public InstagramUser getUser() {
        return user;
    }

    void setUser(InstagramUser user) {
        this.user = user;
    }
}
