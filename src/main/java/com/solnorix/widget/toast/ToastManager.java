/*
 * Keeps two CustomToastManager instances in static fields; cancelAll cancels the toasts of both,
 * and getPrimaryManager returns the first.
 */
package com.solnorix.widget.toast;

public class ToastManager {

    private static final CustomToastManager primaryManager = new CustomToastManager();
    private static final CustomToastManager secondaryManager = new CustomToastManager();
    private static final ToastStub placeholder = new ToastStub();

    public static CustomToastManager getPrimaryManager() {
        return ToastManager.primaryManager;
    }

    public static void cancelAll() {
        primaryManager.cancelToast();
        secondaryManager.cancelToast();
    }
}
