/*
 * Callback contract receiving an activity result's request code, result code and returned intent.
 */
package com.solnorix.websupport.callback;

import android.content.Intent;

public interface ActivityResultCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
