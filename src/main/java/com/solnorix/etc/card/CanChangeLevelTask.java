/*
 * Describes a secured request to the TRAFFIC_RECORD host asking whether a level change is allowed,
 * with the reply typed as GxLevelInfo. The ToastErrorTask base gets the path, host, result type
 * and flags from these overrides, and no progress dialog is requested.
 */
package com.solnorix.etc.card;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.http.HostTypes;
import com.solnorix.etc.http.task.ToastErrorTask;
import com.solnorix.etc.model.entities.GxLevelInfo;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

public class CanChangeLevelTask extends ToastErrorTask<GxLevelInfo> {

	/**
	 * Starts false, so isToastEnabled reports false until the caller invokes setEnabled(true)
	 * before running the task.
	 */
	private boolean enabled = false;

	public CanChangeLevelTask(Activity activity) {
		super(activity);
	}

	@Override
	public String getRemoteServiceAPIUrl() {
		return "/mobile/gx-can-change-level";
	}

	@Override
	protected HostProvider.HostType getHostType() {
		return HostTypes.TRAFFIC_RECORD;
	}

	@Override
	public Type getResultType() {
		// The anonymous TypeToken subclass keeps the generic type at runtime, so the result type
		// stays GxLevelInfo instead of an erased type.
		return new TypeToken<GxLevelInfo>() {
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

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

}
