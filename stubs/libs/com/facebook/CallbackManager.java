// Stand-in for the Facebook SDK's CallbackManager (not served by any registry): the stand-in
// login never goes through an activity result, so there is never a result to handle here.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private CallbackManager() {
    }

    /** Always returns false: the result is not a Facebook one. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
