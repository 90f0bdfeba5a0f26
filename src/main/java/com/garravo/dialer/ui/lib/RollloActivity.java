/*
 * An abstract Activity base with no members of its own.
 */
package com.garravo.dialer.ui.lib;

import android.app.Activity;

public abstract class RollloActivity extends Activity {
}
