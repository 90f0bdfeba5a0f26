/*
 * Builds a search-result card from one JSON object, reading names, title, company, picture URL,
 * level, friend status, referral IDs and referrer fields by key. Each lookup passes 0, null or
 * NOT_A_FRIEND as its fallback. Card members that the JSON does not carry return fixed values:
 * phone, email and connections give null, connection count gives 0, and images give an empty list.
 * Origin is always ORIGIN_SEARCHED_CARD, so the adapter shows a level badge for these cards and
 * reads the referral at level 2.
 */
package com.garravo.dialer.data.search;

import com.garravo.dialer.data.contact.ContactConnections;
import com.garravo.dialer.data.contact.ContactIds;
import com.garravo.dialer.data.friends.FriendProvider;
import com.garravo.dialer.data.json.JsonTools;
import com.garravo.dialer.data.tools.Image;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RollloSearchedCard implements SearchedCard {
    /**
     * searchID is read from the "UserId" key, rollloID from "ContactRollloId" and cardID from
     * "CardRollloId".
     */
    private long searchID, rollloID, cardID;
    private String nameFirst, nameLast, title, company, avatar;
    private int level;
    /**
     * Stays null when "FirstLevelUserIds" is absent, and getReferralsIDs then returns null.
     */
    private LinkedList<Integer> referrals;
    private Referral firstReferral;
    /**
     * This initial value is replaced in the constructor, which uses the same constant as its
     * fallback.
     */
    private int friendStatus = FriendProvider.NOT_A_FRIEND;

    public RollloSearchedCard(JSONObject search) throws JSONException {
        cardID = JsonTools.getJsonLong(search, "CardRollloId", 0L);
        rollloID = JsonTools.getJsonLong(search, "ContactRollloId", 0L);
        searchID = JsonTools.getJsonLong(search, "UserId", 0L);
        nameFirst = JsonTools.getJsonString(search, "FirstName", null);
        nameLast = JsonTools.getJsonString(search, "LastName", null);
        title = JsonTools.getJsonString(search, "Title", null);
        company = JsonTools.getJsonString(search, "Company", null);
        avatar = JsonTools.getJsonString(search, "PicUrl", null);
        level = JsonTools.getJsonInt(search, "Level", 0);

        // refs.getInt throws JSONException for an entry it cannot read as an int, and the
        // constructor passes that exception on to its caller.
        JSONArray refs = JsonTools.getJSONArray(search, "FirstLevelUserIds");
        if (refs != null) {
            referrals = new LinkedList<>();
            int len = refs.length();
            for (int index=0 ; index < len ; index++)
                referrals.add(refs.getInt(index));
        }

        friendStatus = JsonTools.getJsonInt(search, "FriendStatus", FriendProvider.NOT_A_FRIEND);

        // These locals shadow the avatar field, so ReferralPicUrl goes only into the Referral and
        // the card keeps the PicUrl value.
        String lname, fname, avatar;

        lname = JsonTools.getJsonString(search, "ReferralLastName", null);
        fname = JsonTools.getJsonString(search, "ReferralFirstName", null);
        avatar = JsonTools.getJsonString(search, "ReferralPicUrl", null);

        // A referral is created only when at least one name is present; a picture alone is not
        // enough. Otherwise firstReferral stays null, and the adapter then hides the via line.
        if (lname != null || fname != null)
            firstReferral = new Referral(lname, fname, avatar);

    }

    @Override
    public long getSearchID() {
        return searchID;
    }

    @Override
    public long getRollloID() {
        return rollloID;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getFirstName() {
        return nameFirst;
    }

    @Override
    public String getLastName() {
        return nameLast;
    }

    @Override
    public String getPhone() {
        return null;
    }

    @Override
    public String getEmail() {
        return null;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getCompany() {
        return company;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public int getFriendshipStatus() {
        return friendStatus;
    }

    @Override
    public ContactConnections getConnections() {
        return null;
    }

    @Override
    public int getConnectionsNum() {
        return 0;
    }

    /**
     * Returns a new empty list on each call.
     */
    @Override
    public LinkedList<Image> getImages() {
        return new LinkedList<>();
    }

    @Override
    public int getOrigin() {
        return ContactIds.ORIGIN_SEARCHED_CARD;
    }

    @Override
    public Referral getFirstReferral() {
        return firstReferral;
    }

    @Override
    public List<Integer> getReferralsIDs() {
        return referrals;
    }

    @Override
    public long getCardID() {
        return cardID;
    }

    /**
     * searchID, friendStatus and firstReferral are not included in this text.
     */
    @Override
    public String toString() {
        return "RollloSearchedCard{" +
                "rollloID=" + rollloID +
                ", cardID=" + cardID +
                ", nameFirst='" + nameFirst + '\'' +
                ", nameLast='" + nameLast + '\'' +
                ", title='" + title + '\'' +
                ", company='" + company + '\'' +
                ", avatar='" + avatar + '\'' +
                ", level=" + level +
                ", referrals=" + referrals +
                '}';
    }
}
