/*
 * Reuses one CustomToast across show calls and creates it lazily with the application context;
 * cancelToast cancels it and drops it, so the next show builds a fresh one.
 */
package com.solnorix.widget.toast;

import android.widget.Toast;

import com.solnorix.utils.AppContext;

public class CustomToastManager  {
	protected CustomToast customToast;


	public Toast show(final CharSequence charSequenct) {

		if(customToast == null){
			customToast = new CustomToast(AppContext.getContext());
		}
		customToast.updateText(charSequenct);
		try {
			customToast.show();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return customToast;
	}

	public Toast show(final int msgId) {
		return show(AppContext.getContext().getString(msgId));
	}
	
	public void cancelToast() {
		if (customToast != null) {
			customToast.cancel();
			customToast = null;
		}
	}

}
