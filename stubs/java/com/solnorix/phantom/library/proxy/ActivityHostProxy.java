/*
 * Stand-in for the plug-in runtime's (com.solnorix.phantom.library, not had) host proxy activity: a host
 * activity that stands for a plug-in's activity. The runtime would load the plug-in's class in place; this
 * stand-in hands the intent it got (extras and data) on to the plug-in activity that a() names and closes.
 */
package com.solnorix.phantom.library.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class ActivityHostProxy extends Activity {

    /** The plug-in activity this proxy stands for. */
    public abstract Intent a();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent target = a();
        Intent received = getIntent();
        if (received != null) {
            target.setData(received.getData());
            if (received.getExtras() != null) {
                target.putExtras(received.getExtras());
            }
        }
        try {
            startActivity(target);
        } catch (RuntimeException notInstalled) {
            notInstalled.printStackTrace();
        }
        finish();
    }
}
