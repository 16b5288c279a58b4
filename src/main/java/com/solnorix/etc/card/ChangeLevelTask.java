/*
 * Describes the secured request that performs the level change on the TRAFFIC_RECORD host, with a
 * String result. It is the only task in these files that asks for a progress dialog, and its toast
 * flag is off until the caller sets it.
 */
package com.solnorix.etc.card;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.http.HostTypes;
import com.solnorix.etc.http.task.ToastErrorTask;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

public class ChangeLevelTask extends ToastErrorTask<String> {

	/**
	 * False by default; setEnabled changes what isToastEnabled returns for this task instance
	 * only.
	 */
	private boolean enabled = false;

	public ChangeLevelTask(Activity activity) {
		super(activity);
	}

	@Override
	public String getRemoteServiceAPIUrl() {
		return "/mobile/gx-change-level";
	}

	@Override
	protected HostProvider.HostType getHostType() {
		return HostTypes.TRAFFIC_RECORD;
	}

	@Override
	public Type getResultType() {
		return new TypeToken<String>() {
		}.getType();
	}

	@Override
	protected boolean isShowProgressDialog() {
		// Returns true, unlike the other level-change tasks here, which all return false.
		return true;
	}

	@Override
	public boolean isSecuredAction() {
		return true;
	}

	@Override
	public boolean isToastEnabled() {
		return enabled;
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

}
