/*
 * Holds one lazily created FullToast, built with the application context, behind a double-checked
 * singleton so that every static show call reuses the same toast.
 */
package com.solnorix.widget.fulltoast;

import com.solnorix.utils.AppContext;

public class FullToastManager {
	private static volatile FullToastManager instance;
	private FullToast toast = new FullToast(AppContext.getContext());

	public static FullToastManager getInstance() {
		if (instance == null) {
			synchronized (FullToast.class) {
				if (instance == null) {
					instance = new FullToastManager();
				}
			}
		}
		return instance;
	}
	
	private FullToastManager() {
	}
	
	public static void show(String title, String content, String tips){
		getInstance().toast.showMessage(title, content, tips);
	}
	
}
