/*
 * Describes the secured confirmation request for a level change on the TRAFFIC_RECORD host. It
 * expects no result value (Void), asks for no progress dialog, and leaves toast reporting off
 * unless the caller enables it.
 */
package com.solnorix.etc.card;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.http.HostTypes;
import com.solnorix.etc.http.task.ToastErrorTask;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

public class ChangeLevelConfirmTask extends ToastErrorTask<Void> {

	/**
	 * Defaults to false; isToastEnabled reports this value, so toasts stay off unless
	 * setEnabled(true) is called first.
	 */
	private boolean enabled = false;

	public ChangeLevelConfirmTask(Activity activity) {
		super(activity);
	}

	@Override
	public String getRemoteServiceAPIUrl() {
		return "/mobile/gx-change-level-confirm";
	}

	@Override
	protected HostProvider.HostType getHostType() {
		return HostTypes.TRAFFIC_RECORD;
	}

	@Override
	public Type getResultType() {
		// A Void result type means the reply is not mapped to any value object.
		return new TypeToken<Void>() {
		}.getType();
	}

	@Override
	protected boolean isShowProgressDialog() {
		return false;
	}

	@Override
	public boolean isSecuredAction() {
		return true;
	}

	@Override
	public boolean isToastEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
