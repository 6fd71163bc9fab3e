// Stands in for the Facebook SDK (com.facebook.CallbackManager): routes activity results to the
// SDK's handlers.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

/** Receives the host's onActivityResult and hands it to the handler registered for the request code. */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
