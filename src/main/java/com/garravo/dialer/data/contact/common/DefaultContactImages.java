/*
 * Holds the URI strings for a contact's large and small avatar images, set through setters and
 * encoded to JSON. Both are null until set. ContactSearchAdapter uses the large one and parses it
 * into a Uri when it is non-empty.
 */
package com.garravo.dialer.data.contact.common;

import com.garravo.dialer.data.contact.ContactImages;
import com.garravo.dialer.data.json.JsonData;
import com.garravo.dialer.data.json.Jsonable;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultContactImages
        implements ContactImages, Jsonable {

    /**
     * These are kept as strings; parsing into a Uri is left to the caller.
     */
    private String uriAvatarBig;
    private String uriAvatarSmall;

    //==============================================
    @Override
    public String getAvatarSmall() {
        return uriAvatarSmall;
    }

    @Override
    public String getAvatarBig() {
        return uriAvatarBig;
    }

    //==============================================
    public void setUriAvatarBig(String uriAvatarBig) {
        this.uriAvatarBig = uriAvatarBig;
    }

    public void setUriAvatarSmall(String uriAvatarSmall) {
        this.uriAvatarSmall = uriAvatarSmall;
    }

    //==============================================
    @Override
	public JsonData encode() throws JSONException
    {
		JSONObject jo = new JSONObject();

        // The big avatar is written as "photoFullURI" and the small one as "photoThumbURI". A null
        // URI leaves its name out, because org.json's put removes a name mapped to null.
        jo.put("photoFullURI"   , uriAvatarBig);
        jo.put("photoThumbURI"  , uriAvatarSmall);

		return JsonData.newJsonMergedObject(jo);
	}

    //----------------------------------------------
    @Override
    public String toString() {
        // With neither URI set, this gives DefaultContactImages{uriAvatarBig='null',
        // uriAvatarSmall='null'}.
        return "DefaultContactImages{" +
                "uriAvatarBig='" + uriAvatarBig + '\'' +
                ", uriAvatarSmall='" + uriAvatarSmall + '\'' +
                '}';
    }
}
