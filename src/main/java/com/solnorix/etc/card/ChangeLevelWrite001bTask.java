/*
 * Describes the secured level-change request on the TRAFFIC_RECORD host whose path ends in
 * write-001b, with the reply typed as Gx001BInfo. No progress dialog is requested, and toast
 * reporting follows a flag that starts false.
 */
package com.solnorix.etc.card;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.http.HostTypes;
import com.solnorix.etc.http.task.ToastErrorTask;
import com.solnorix.etc.model.entities.Gx001BInfo;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

public class ChangeLevelWrite001bTask extends ToastErrorTask<Gx001BInfo> {

	/**
	 * Per-instance flag returned by isToastEnabled; false unless setEnabled(true) runs before the
	 * task is used.
	 */
	private boolean enabled = false;

	public ChangeLevelWrite001bTask(Activity activity) {
		super(activity);
	}

	@Override
	public String getRemoteServiceAPIUrl() {
		return "/mobile/gx-change-level-write-001b";
	}

	@Override
	protected HostProvider.HostType getHostType() {
		return HostTypes.TRAFFIC_RECORD;
	}

	@Override
	public Type getResultType() {
		// The anonymous subclass keeps Gx001BInfo as the runtime result type despite generic
		// erasure.
		return new TypeToken<Gx001BInfo>() {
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
