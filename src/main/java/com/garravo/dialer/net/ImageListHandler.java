/*
 * Parses the Images array of a JSON reply into Image objects, then hands the list to onImageList
 * even when parsing fails.
 */
package com.garravo.dialer.net;

import com.garravo.dialer.data.tools.Image;
import com.garravo.dialer.utils.L;

import java.util.LinkedList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ImageListHandler extends JsonResponseHandler {
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		LinkedList<Image> images = new LinkedList<Image>();
		try {
			JSONArray arr = response.getJSONArray("Images");
			int len = arr.length();
			for (int i = 0; i < len; ++i) {
				JSONObject imageJson = arr.getJSONObject(i);
				// Each entry needs ImageNumber, Thumb and FileName; a missing key throws and stops
				// the loop.
				Image image = new Image(imageJson.getInt("ImageNumber"), imageJson.getString("Thumb"), imageJson.getString("FileName"));
				images.add(image);
			}
		} catch (Throwable e) {
			L.EXCEPTION(e, "failed to process server response");
		}
		
		onImageList(images);
	}

	protected abstract void onImageList(LinkedList<Image> images);
}
