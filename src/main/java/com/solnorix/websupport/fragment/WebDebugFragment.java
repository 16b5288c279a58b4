/*
 * Debug web fragment adding an address bar and a log viewer on top of WebFragment. setupView
 * clears the shared debug log, finds the controls and routes their clicks to onClick. The notice
 * button opens a panel holding the log and address buttons; the address button fills the bar with
 * the last loaded url, and the jump text loads what was typed through loadUrl, which rejects empty
 * input.
 */
package com.solnorix.websupport.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnorix.utils.LogUtil;
import com.solnorix.widget.toast.ToastManager;
import com.solnorix.websupport.ResourceIds;
import com.solnorix.websupport.jsapi.webdebug.DebugLogApi;
import com.solnorix.websupport.jsapi.webdebug.DebugLogDisplay;
import com.solnorix.websupport.jsapi.webdebug.DebugLogEntry;

import java.util.List;

/**
 * 用于调试的H5容器Fragment
 *
 */
public class WebDebugFragment extends WebFragment implements View.OnClickListener {

    private ImageButton inputAddressButton;
    private ImageButton showLogButton;
    private ImageButton noticeButton;
    private EditText addressEdit;
    private TextView jumpToAddressView;
    private RelativeLayout addressLayout;
    /**
     * Tracks whether the log and address buttons are shown; toggleNotice reads it to choose expand
     * or collapse.
     */
    private boolean panelExpanded = false;
    /**
     * Set only after a non-empty url is handed to WebFragment, so it is the last address actually
     * loaded.
     */
    private String lastLoadedUrl = null;

    public static WebFragment newInstance(Bundle args) {
        WebDebugFragment fragment = new WebDebugFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupView(View v) {
        super.setupView(v);

        // The holder is a shared singleton, so entries left by an earlier page are dropped and the
        // log shows only this view's run.
        DebugLogApi.DebugLogHolder.getInstance().clear();

        inputAddressButton = (ImageButton) v.findViewById(ResourceIds.ViewIds.input_address_btn);
        showLogButton = (ImageButton) v.findViewById(ResourceIds.ViewIds.show_log_btn);
        noticeButton = (ImageButton) v.findViewById(ResourceIds.ViewIds.notice_btn);

        addressEdit = (EditText) v.findViewById(ResourceIds.ViewIds.address_edit);
        jumpToAddressView = (TextView) v.findViewById(ResourceIds.ViewIds.jump_to_address_tv);
        addressLayout = (RelativeLayout) v.findViewById(ResourceIds.ViewIds.address_layout);

        noticeButton.setOnClickListener(this);
        showLogButton.setOnClickListener(this);
        inputAddressButton.setOnClickListener(this);
        jumpToAddressView.setOnClickListener(this);
        // This prefill is replaced when the address button opens the panel, by the last loaded url
        // or an empty string.
        addressEdit.setText("http://");
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutIds.activity_h5_debug_web;
    }

    @Override
    protected void loadUrl(String url) {
        // Null or empty input shows a toast and is logged, and nothing is loaded, so lastLoadedUrl
        // keeps its old value.
        if (TextUtils.isEmpty(url)) {
            ToastManager.getPrimaryManager().show("url不能为空");
            LogUtil.logInfo("WLWeb.WLWebDebugFragment", String.format("url error , url is -> [%s]", url));
        } else {
            super.loadUrl(url);
            lastLoadedUrl = url;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.ViewIds.input_address_btn) {
            showAddressInput();
        } else if (view.getId() == ResourceIds.ViewIds.show_log_btn) {
            showLog();
        } else if (view.getId() == ResourceIds.ViewIds.notice_btn) {
            toggleNotice();
        } else if (view.getId() == ResourceIds.ViewIds.jump_to_address_tv) {
            // Hides the address panel and loads the typed address.
            addressLayout.setVisibility(View.GONE);
            // Goes through this class's loadUrl, so empty typed text is rejected instead of
            // loaded.
            loadUrl(addressEdit.getText().toString());
        }
    }

    private void showAddressInput() {
        addressLayout.setVisibility(View.VISIBLE);
        addressEdit.setText(lastLoadedUrl == null ? "" : lastLoadedUrl);

        collapseNotice();
    }

    private void showLog() {
        collapseNotice();
        List<DebugLogEntry> allLogEntry = DebugLogApi.DebugLogHolder.getInstance().getEntries();
        // Entries are shown with the activity and the title bar passed along to the log display.
        DebugLogDisplay.show(activity, titleBar, allLogEntry);
    }

    private void toggleNotice() {
        if (panelExpanded) {
            collapseNotice();
        } else {
            expandNotice();
        }
    }

    private void expandNotice() {
        panelExpanded = !panelExpanded;
        showLogButton.setVisibility(View.VISIBLE);
        inputAddressButton.setVisibility(View.VISIBLE);
    }

    private void collapseNotice() {
        panelExpanded = !panelExpanded;
        showLogButton.setVisibility(View.GONE);
        inputAddressButton.setVisibility(View.GONE);
    }

}
