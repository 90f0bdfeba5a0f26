/*
 * An Activity base whose onSearchRequested returns false, so a search request does not open the
 * search UI.
 */
package com.garravo.dialer.ui.cropImage;

import android.app.Activity;

public class NoSearchActivity extends Activity {
    @Override
    public boolean onSearchRequested() {
      return false;
    }
}
