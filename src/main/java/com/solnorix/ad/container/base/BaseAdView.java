/*
 * Base frame for an ad slot that connects itself to the AdManager for its AdPosition. onStart
 * marks the slot active and attaches it as the manager's listener, onStop only marks it inactive,
 * and detaching from the window releases the manager's listener. adCallback wraps AdTracker click
 * handling so that the host activity can optionally be finished first.
 */
package com.solnorix.ad.container.base;

import android.app.Activity;
import android.widget.FrameLayout;

import com.solnorix.ad.callback.AdDataListener;
import com.solnorix.ad.manager.AdManager;
import com.solnorix.ad.manager.AdTracker;
import com.solnorix.ad.mode.AdContent;
import com.solnorix.ad.mode.AdPosition;

public abstract class BaseAdView extends FrameLayout implements AdDataListener {

    private boolean finishActivity = false;
    protected boolean loaded = false;
    /**
     * Subclasses read this to decide whether to report views.
     */
    protected boolean active = true;
    protected AdTracker adCallback = new AdTracker() {
        @Override
        public void onClick(AdContent ad, Activity activity) {
            // When finishActivity is set, the host activity is finished before the tracker's own
            // click handling runs.
            if (finishActivity && BaseAdView.this.activity != null && !BaseAdView.this.activity.isFinishing()) {
                BaseAdView.this.activity.finish();
            }
            super.onClick(ad, activity);
        }
    };
    protected Activity activity;

    public void setFinishActivity(boolean finishActivity) {
        this.finishActivity = finishActivity;
    }

    protected boolean isAdVisible() {
        return getVisibility() == VISIBLE;
    }

    public BaseAdView(Activity activity) {
        super(activity);
        this.activity = activity;
        // Starts hidden until a subclass shows it.
        setVisibility(GONE);
    }

    public abstract AdPosition getAdPosition();

    public void onStart() {
        active = true;
        AdPosition adPosition = getAdPosition();
        // Both onStart and onDetachedFromWindow throw when a subclass returns null here.
        if (adPosition == null) {
            throw new IllegalArgumentException("getAdPosition() not return null!");
        }
        AdManager adManager = AdManager.getInstance(adPosition);
        adManager.attachListener(this);
    }

    public void onStop() {
        active = false;

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AdPosition adPosition = getAdPosition();
        if (adPosition == null) {
            throw new IllegalArgumentException("getAdPosition() not return null!");
        }
        AdManager adManager = AdManager.getInstance(adPosition);
        adManager.releaseListener();
    }
}
