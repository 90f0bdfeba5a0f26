package com.garravo.dialer.data.tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * One picture of a card's gallery: its number and the addresses of its thumbnail and full size.
 */
public class Image {
    public final int index;
    public final String urlThumb;
    public final String urlFull;

    public Image(int index, String urlThumb, String urlFull) {
        this.index = index;
        this.urlThumb = urlThumb;
        this.urlFull = urlFull;
    }

    /**
     * The images of a card's "Images" array; empty for a null array.
     */
    public static LinkedList<Image> createList(JSONArray array) throws JSONException {
        LinkedList<Image> images = new LinkedList<Image>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject image = array.getJSONObject(i);
            images.add(new Image(image.getInt("ImageNumber"), image.getString("Thumb"), image.getString("FileName")));
        }
        return images;
    }
}
