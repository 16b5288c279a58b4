/*
 * Shows a no-network hint bar while the device is offline and hides it when connectivity returns,
 * driven by a connectivity broadcast receiver. The receiver is registered on attach when
 * canRegister is true and released on detach, so updates arrive only while the widget is in a
 * window. The receiver sets the widget's own visibility and hint text.
 */
package com.solnorix.widget.titlebar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solnorix.common.wiget.WidgetResources;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.android.ScreenUtils;
import com.solnorix.utils.network.DeviceNetwork;

public class NetworkHintWidget extends FrameLayout {

    private TextView hintText;
    private TextView detailBtn;
    /**
     * Null whenever nothing is registered; unregistering clears it, so the next registration
     * creates a fresh receiver.
     */
    private NetworkReceiver receiver = null;
    /**
     * Read only in onAttachedToWindow, so a change takes effect at the next attach.
     */
    private boolean canRegister = true;

    public NetworkHintWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(WidgetResources.LayoutIds.wlqq_widget_network_hint, this);

        hintText = (TextView) findViewById(WidgetResources.ViewIds.hint_text);
        detailBtn = (TextView) findViewById(WidgetResources.ViewIds.detail_btn);

        //注册按键监听
        detailBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        setBackgroundColor(getResources().getColor(WidgetResources.ColorIds.listpress));
    }

    public void setCanRegister(boolean canRegister) {
        this.canRegister = canRegister;
    }

    public void setHintText(CharSequence hint) {
        hintText.setText(hint);
    }

    public void setDetailBtnVisibility(int visibility) {
        detailBtn.setVisibility(visibility);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        //最小高度为40dp
        setMinimumHeight(ScreenUtils.dpToPx(getContext(), 40));

        if (canRegister) {
            registerNetworkReceiver();
        } else {
            // With registration turned off, any receiver left from an earlier attach is released.
            unregisterNetworkReceiver();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterNetworkReceiver();
    }

    private void registerNetworkReceiver() {
        if (receiver == null) {
            receiver = new NetworkReceiver();
        }
        // Registration errors are printed rather than thrown, so attaching the view does not fail
        // on them.
        try {
            getContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterNetworkReceiver() {
        if (receiver != null) {
            // Unregistering a receiver the context does not hold throws; the catch absorbs that,
            // and the field is still cleared.
            try {
                getContext().unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            receiver = null;
        }
    }

    private class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // 仅需要监听网络链接变化 CONNECTIVITY_ACTION 广播
                if (!DeviceNetwork.isConnected(context)) {
                    LogUtil.logInfo("NetworkHintWidget", "无网络");
                    // When offline, the widget makes itself visible with the detail button and
                    // hint text; when online it goes GONE, so the bar takes no layout space.
                    setVisibility(VISIBLE);
                    setDetailBtnVisibility(VISIBLE);
                    setHintText(context.getString(WidgetResources.StringIds.no_network_tip));
                } else {
                    LogUtil.logInfo("NetworkHintWidget", "有网络");
                    setVisibility(GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
