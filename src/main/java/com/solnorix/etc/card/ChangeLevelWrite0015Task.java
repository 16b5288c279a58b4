/*
 * Describes the secured level-change request on the TRAFFIC_RECORD host whose path ends in
 * write-0015, returning a String. It shows no progress dialog, and the caller must call
 * setEnabled(true) for isToastEnabled to report true.
 */
package com.solnorix.etc.card;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.http.HostTypes;
import com.solnorix.etc.http.task.ToastErrorTask;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

public class ChangeLevelWrite0015Task extends ToastErrorTask<String> {

	/**
	 * Defaults to false and is read only by isToastEnabled.
	 */
	private boolean enabled = false;

	public ChangeLevelWrite0015Task(Activity activity) {
		super(activity);
	}

	@Override
	public String getRemoteServiceAPIUrl() {
		return "/mobile/gx-change-level-write-0015";
	}

	@Override
	protected HostProvider.HostType getHostType() {
		return HostTypes.TRAFFIC_RECORD;
	}

	@Override
	public Type getResultType() {
		// The TypeToken subclass gives the base class the concrete String type for the reply.
		return new TypeToken<String>() {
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
