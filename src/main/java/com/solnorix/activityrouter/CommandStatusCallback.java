package com.solnorix.activityrouter;

import com.solnorix.urlcommand.command.UrlCommand.CommandStatus;

/**
 * status callback for ActivityRouterCompat.open or ActivityRouterCompat.openForResult
 */
public interface CommandStatusCallback {
    /**
     * Receives the final routing status. It is never called if ActivityRouterCompat was not
     * initialized.
     */
    void onStatus(CommandStatus status);
}
