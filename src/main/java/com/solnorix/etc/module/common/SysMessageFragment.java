/*
 * Shows system messages in pages of 10. A pull-down or a dispatcher message refreshes from the
 * top, and a pull-up extends the list at the bottom. Each request sends either showTop or the last
 * loaded sendTime as a cursor. The shared refreshFromTop flag decides whether the response
 * replaces or extends the adapter, and which refresh indicator to finish. The fragment listens to
 * MessageDispatcher from onCreateView until onDestroyView.
 */
package com.solnorix.etc.module.common;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.http.task.GetSysMessageListTask;
import com.solnorix.etc.model.entities.SysMessage;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etc.utils.MessageCallback;
import com.solnorix.etc.utils.MessageDispatcher;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.swipemenulistview.OnFooterRefreshListener;
import com.solnorix.swipemenulistview.OnHeaderRefreshListener;
import com.solnorix.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SysMessageFragment extends Fragment implements MessageCallback {

  /**
   * Cached across view recreation, so later onCreateView calls return the same inflated tree
   * instead of inflating again.
   */
  private View rootView = null;

  /**
   * Set by each trigger before fetchMessages, then read by requestMessages and both task
   * callbacks. It selects the cursor, replace or append, and the indicator to complete.
   */
  private boolean refreshFromTop = true;

  @Bind(R.id.lv_charge_record) SwipeMenuListView mLvChargeRecord;

  @Bind(R.id.lv_no_data) LinearLayout mLlNoData;

  /**
   * Cleared by the first loadMessages call and not set back anywhere here, so later loadMessages
   * calls do nothing.
   */
  private boolean canLoad = true;

  private MessageAdapter adapter;

  /**
   * Static, so every instance shares it; handleMessage consumes it once to run an extra top
   * refresh without a progress dialog.
   */
  public static boolean showProgress = false;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Paired with the removal in onDestroyView, so the listener is registered once per view
    // lifetime.
    MessageDispatcher.getInstance().addListener(this);
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_system_message, container, false);
    }
    return rootView;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    MessageDispatcher.getInstance().removeListener(this);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    initViews();
    initListeners();
  }

  @Override public void onResume() {
    super.onResume();
  }

  @Override public void onStop() {
    super.onStop();
  }

  protected void initViews() {
    // Binds against the cached rootView; this must run before anything touches mLvChargeRecord or
    // mLlNoData.
    ButterKnife.bind(this, rootView);
    mLlNoData.setVisibility(View.GONE);
    adapter = new MessageAdapter(getActivity(), new ArrayList<SysMessage>());
    mLvChargeRecord.setAdapter(adapter);
  }

  //从头部加载最新的消息记录
  public void loadMessages() {
    if (canLoad) {
      canLoad = false;
      // The reload is posted to the main thread, and passing true makes this load show a progress
      // dialog.
      AppUtils.runOnMainThread(new Runnable() {
        @Override public void run() {
          refreshFromTop = true;
          fetchMessages(true);
        }
      });
    }
  }

  /**
   * The flag only reaches isShowProgressDialog: true (from loadMessages) shows a dialog, and false
   * (pull refreshes and handleMessage) loads silently.
   */
  private void fetchMessages(boolean isReload) {
    if (isReload) {
      requestMessages(true);
    } else {
      requestMessages(false);
    }
  }

  private void requestMessages(final boolean isReload) {
    final HashMap<String, Object> messageData = new HashMap<>();
    messageData.put("ps", 10);//每次请求数量10个
    if (refreshFromTop) {
      messageData.put("showTop", true);
    } else {
      // Cursor paging: after 10 loaded items, a pull-up asks for the page that follows the send
      // time of the last of those 10.
      messageData.put("sendTime", adapter.getLastSendTime());
    }
    messageData.put("bizDept", "etc");
    new GetSysMessageListTask(getActivity()) {

      @Override
      protected void onSucceed(List<SysMessage> messages) {
        super.onSucceed(messages);

        // A top refresh replaces the list, so an empty top response leaves it empty and shows the
        // no-data layout.
        if (refreshFromTop) {
          adapter.clear();
          mLvChargeRecord.onHeaderRefreshComplete();//下拉刷新完毕
        } else {
          mLvChargeRecord.onFooterRefreshComplete();//上拉加载完毕
        }

        if (messages != null && !messages.isEmpty()) {
          adapter.addAll(messages);
        }

        adapter.notifyDataSetChanged();
        if (adapter.size() > 0) {
          mLlNoData.setVisibility(View.GONE);
        } else {
          mLlNoData.setVisibility(View.VISIBLE);
        }
      }

      @Override
      protected boolean isShowProgressDialog() {
        return isReload;
      }

      @Override protected void onError() {
        super.onError();
        // A failure keeps the existing items; the empty view appears only when nothing was loaded
        // before.
        if (adapter.size() == 0) {
          mLlNoData.setVisibility(View.VISIBLE);
        }
        if (refreshFromTop) {
          mLvChargeRecord.onHeaderRefreshComplete();//下拉刷新完毕
        } else {
          mLvChargeRecord.onFooterRefreshFailed();//上拉加载失败
          mLvChargeRecord.onFooterRefreshComplete();//刷新完毕
        }
      }
    }.execute(new TaskParams(messageData));
  }

  protected void initListeners() {
    mLvChargeRecord.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
      @Override
      public void onHeaderRefresh() {
        refreshFromTop = true;
        fetchMessages(false);
      }
    });
    mLvChargeRecord.setOnFooterRefreshListener(new OnFooterRefreshListener() {
      @Override
      public void onFooterRefresh() {
        refreshFromTop = false;
        fetchMessages(false);
      }
    });
  }

  /**
   * Only what == 2 is handled. It runs a silent top refresh when showProgress was set, sends code
   * 1 back through the dispatcher, then calls loadMessages, which does nothing once canLoad is
   * false.
   */
  @Override public void handleMessage(Message message) {
    switch (message.what) {
      case 2:
        if (showProgress) {
          showProgress = false;
          refreshFromTop = true;
          fetchMessages(false);
        }
        MessageDispatcher.getInstance().notifyCode(1);
        loadMessages();
        break;
    }
  }
}
