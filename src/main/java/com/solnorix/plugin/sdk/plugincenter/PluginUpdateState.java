package com.solnorix.plugin.sdk.plugincenter;

import com.solnorix.clientupdate.bean.UpdateInfo;
import com.solnorix.plugin.sdk.model.PluginError;
import com.solnorix.plugin.sdk.model.PluginInfo;

/**
 * Mutable holder for one plugin's update: the request, its local version, the server's update
 * info, and a status (starting at 0), message and progress.
 */
public class PluginUpdateState {
    public PluginInfo request;

    public PluginError localVersion;
    public UpdateInfo updateInfo;

    public int status = 0;
    public String message;
    public float progress;
}
