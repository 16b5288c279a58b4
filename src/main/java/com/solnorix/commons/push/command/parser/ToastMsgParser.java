/*
 * Returns a command that shows the message's msg as a toast, falls back to its content when msg is
 * empty, and does nothing when both are empty.
 */
package com.solnorix.commons.push.command.parser;

import android.text.TextUtils;

import com.solnorix.commons.push.bean.PushMessage;
import com.solnorix.commons.push.command.Command;
import com.solnorix.utils.ThreadUtils;
import com.solnorix.widget.toast.ToastManager;

/**
 * A "toastMsg" push: its text is shown as a toast (on the main thread).
 */
public class ToastMsgParser extends CommandParser {
    @Override
    public Command parseCommand(final PushMessage message) {
        return new Command() {
            @Override
            public void execute() {
                // The text is read when the command executes, not when it is parsed.
                final String text = TextUtils.isEmpty(message.getMsg()) ? message.getContent() : message.getMsg();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // The toast is posted to the main thread, so execute may run on any thread.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastManager.getPrimaryManager().show(text);
                    }
                });
            }
        };
    }
}
