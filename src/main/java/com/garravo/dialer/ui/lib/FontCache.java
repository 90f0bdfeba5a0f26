package com.garravo.dialer.ui.lib;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces loaded once from the assets by file name.
 */
public final class FontCache {

    private static final HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();

    /**
     * @return the font, or null (the default typeface) for a null or missing name
     */
    public static synchronized Typeface getFont(Context context, String name) {
        if (name == null) {
            return null;
        }
        Typeface font = fonts.get(name);
        if (font == null) {
            try {
                font = Typeface.createFromAsset(context.getAssets(), name);
            } catch (RuntimeException e) {
                return null;
            }
            fonts.put(name, font);
        }
        return font;
    }
}
