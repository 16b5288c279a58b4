/*
 * Embeds a view supplied by a plugin. The first onCreateView inflates a container and asks
 * PluginHelper to install the plugin. On success, loadPluginView fetches the plugin's MainView
 * service and posts the view creation onto the container. onActivityResult, onResume, onPause and
 * setUserVisibleHint are forwarded to that service by method name once pluginService is set, and
 * are skipped before that.
 */
package com.solnorix.etc.module.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvonix.enterprise.R;
import com.solnorix.activityrouter.listener.RouteListener;
import com.solnorix.activityrouter.model.RouteInfo;
import com.solnorix.activityrouter.launch.PluginHelper;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.phantom.communication.CommunicationServiceManager;
import com.solnorix.phantom.communication.IService;
import com.solnorix.phantom.communication.MethodNotFoundException;
import com.solnorix.phantom.library.PhantomCore;
import com.solnorix.proxy.host.platform.PlatformConfigManager;
import com.solnorix.widget.toast.ToastManager;

/**
 * Hosts a view supplied by the gas station plugin. The plugin install is requested on the first
 * onCreateView, and its view is added to the container once the plugin loads.
 */
public class OilFragment extends Fragment {
    /**
     * Used to install the plugin and, with /MainView appended, to look up its service.
     */
    private final static String PLUGIN_ID = "com.solnorix.phantom.plugin.gasstation.enterprise";

    private ViewGroup container = null;

    /**
     * Null until the install succeeds. Every forwarding method checks it before calling.
     */
    private IService pluginService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is inflated and the install below requested only once; later
        // onCreateView calls return the cached container.
        if (this.container == null) {
            this.container = (ViewGroup) inflater.inflate(R.layout.fragment_oil, container, false);
        } else {
            return this.container;
        }

        PluginHelper.installPlugin(PLUGIN_ID, new RouteListener() {
            @Override
            public void onSuccess(RouteInfo routeInfo, String s) {
                loadPluginView();
            }

            @Override
            public void onFailure(RouteInfo routeInfo, String s) {
                // When the install fails, the listener's message is shown as a toast and the
                // container stays empty.
                ToastManager.getPrimaryManager().show(s);
            }
        });

        return this.container;
    }

    private void loadPluginView() {
        pluginService = CommunicationServiceManager.getService(PLUGIN_ID + "/MainView");

        // Posting defers the work to the container's message queue, so it runs on the UI thread
        // after the current work. setClientId is sent before the view is requested.
        container.post(new Runnable() {
            @Override
            public void run() {
                Context context = PhantomCore.getInstance().a(getActivity(), PLUGIN_ID);
                try {
                    pluginService.call("setClientId", PlatformConfigManager.getInstance().getPrimaryId());
                    // Driver users get the plugin's driver view; all other users get the company
                    // view.
                    String method = AppUtils.isDriverUser() ? "getDriverView" : "getCompanyView";
                    View view = (View) pluginService.call(method, (Activity) context);
                    container.addView(view);
                } catch (MethodNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pluginService != null) {
            try {
                // Activity results delivered to this fragment are passed to the plugin with the
                // same three arguments.
                pluginService.call("onActivityResult", requestCode, resultCode, data);
            } catch (MethodNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pluginService != null) {
            try {
                pluginService.call("onResume");
            } catch (MethodNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pluginService != null) {
            try {
                pluginService.call("onPause");
            } catch (MethodNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (pluginService != null) {
            try {
                pluginService.call("fragmentVisibleHint", isVisibleToUser);
            } catch (MethodNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
