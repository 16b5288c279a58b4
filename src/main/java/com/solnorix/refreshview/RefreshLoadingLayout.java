/*
 * Supplies the default header and footer content for the refresh list and picks its widgets by
 * mode. PULL_DOWN binds a tip text and an arrow image, PULL_UP binds a prompt text and a progress
 * bar, and other modes bind nothing. Each state callback updates only the widgets of its own mode.
 * The footer shows its progress bar with the refreshing text in every state except no-more-data,
 * which hides the bar.
 */
package com.solnorix.refreshview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solnorix.common.wiget.WidgetResources;
import com.solnorix.refreshview.PullToRefreshListView.Mode;

public class RefreshLoadingLayout extends LoadingLayout{
    /**
     * These fields have no initializers, so the values initViews assigns while the LoadingLayout
     * constructor runs are not overwritten afterwards.
     */
    private ImageView arrowImage;
    private TextView tipsText;
    private TextView footPromptText;
    private ProgressBar footProgress;
    public RefreshLoadingLayout(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    public void initViews(View container) {
        // Runs from the super constructor, where mode has already been stored, so the switch sees
        // the mode passed in.
        switch(mode){
            case PULL_DOWN:
                tipsText = (TextView)container.findViewById(WidgetResources.ViewIds.head_tipsTextView);
                arrowImage = (ImageView)container.findViewById(WidgetResources.ViewIds.head_arrowImageView);
                break;
            case PULL_UP:
                footPromptText = (TextView)container.findViewById(WidgetResources.ViewIds.foot_promt);
                footProgress = (ProgressBar)container.findViewById(WidgetResources.ViewIds.foot_progress);
                break;
        }
    }

    @Override
    public int getHeaderLayoutId() {
        return WidgetResources.LayoutIds.listview_head;
    }

    @Override
    public int getFooterLayoutId() {
        return WidgetResources.LayoutIds.listview_foot;
    }

    @Override
    public void onNoMoreData() {
        // Touches only footer widgets, so it applies to PULL_UP instances; in a PULL_DOWN instance
        // these fields are null.
        footProgress.setVisibility(View.GONE);
        footPromptText.setText(context.getString(WidgetResources.StringIds.no_more_data));
    }

    /**
     * The pull fraction reported by the list is ignored by this layout.
     */
    @Override
    public void onPullProgress(float progress) {
    }

    @Override
    public void onReset() {
        switch(mode){
            case PULL_DOWN:
                tipsText.setText(context.getString(WidgetResources.StringIds.pull_to_refresh));
                // The arrow animates only when its background is an AnimationDrawable; reset stops
                // it and onRefreshing starts it.
                if (arrowImage.getBackground() != null && arrowImage.getBackground() instanceof AnimationDrawable){
                    ((AnimationDrawable)arrowImage.getBackground()).stop();
                }
                break;
            case PULL_UP:
                // Makes the progress bar visible again after onNoMoreData hid it.
                footProgress.setVisibility(View.VISIBLE);
                footPromptText.setText(context.getString(WidgetResources.StringIds.refreshing));
                break;
        }
    }

    @Override
    public void onRefreshing() {
        switch(mode){
            case PULL_DOWN:
                // Shows the refreshing text and starts the arrow animation, which the next onReset
                // stops.
                tipsText.setText(context.getString(WidgetResources.StringIds.refreshing));
                if (arrowImage.getBackground() != null && arrowImage.getBackground() instanceof AnimationDrawable){
                    ((AnimationDrawable)arrowImage.getBackground()).start();
                }
                break;
            case PULL_UP:
                footProgress.setVisibility(View.VISIBLE);
                footPromptText.setText(context.getString(WidgetResources.StringIds.refreshing));
                break;
        }
    }

    @Override
    public void onPullToRefresh() {
        switch(mode){
            case PULL_DOWN:
                tipsText.setText(context.getString(WidgetResources.StringIds.pull_to_refresh));
                break;
            case PULL_UP:
                footProgress.setVisibility(View.VISIBLE);
                footPromptText.setText(context.getString(WidgetResources.StringIds.refreshing));
                break;
        }
    }

    @Override
    public void onReleaseToRefresh() {
        switch(mode){
            case PULL_DOWN:
                // Tells the user that lifting the finger now starts the refresh; the list switches
                // to this state once distance exceeds the content height.
                tipsText.setText(context.getString(WidgetResources.StringIds.release_to_refresh));
                break;
            case PULL_UP:
                footProgress.setVisibility(View.VISIBLE);
                footPromptText.setText(context.getString(WidgetResources.StringIds.refreshing));
                break;
        }
    }
}
