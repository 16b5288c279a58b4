/*
 * Stand-in for the gas station plug-in's main view service (the plug-in, another package that the plug-in
 * runtime loads, is not had). The runtime stand-in registers it when it starts the plug-in whose package
 * names it (stubs/server/files/gasstation-1.0.0.apk). The oil tab (OilFragment) hands it the client id and
 * asks it for the driver's or the company's view: a text that says which of the two it is, for which client.
 */
package com.solnorix.phantom.plugin.gasstation.enterprise;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.solnorix.phantom.communication.PhantomService;
import com.solnorix.phantom.communication.RemoteMethod;

@PhantomService(name = "com.solnorix.phantom.plugin.gasstation.enterprise/MainView", version = 1)
public class MainView {
    private int clientId;

    @RemoteMethod(name = "setClientId")
    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    @RemoteMethod(name = "getDriverView")
    public View getDriverView(Activity activity) {
        return view(activity, "司机");
    }

    @RemoteMethod(name = "getCompanyView")
    public View getCompanyView(Activity activity) {
        return view(activity, "企业");
    }

    private View view(Activity activity, String who) {
        TextView view = new TextView(activity);
        view.setText("加油站（" + who + "） 客户 " + clientId);
        return view;
    }
}
