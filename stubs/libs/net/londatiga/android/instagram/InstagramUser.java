// Stand-in for the Instagram login library's InstagramUser (not served by any registry): the
// profile of the logged-in user, as public fields.
package net.londatiga.android.instagram;

public class InstagramUser {

    public String id;
    public String username;
    public String fullName;
    public String profilPicture;
}
