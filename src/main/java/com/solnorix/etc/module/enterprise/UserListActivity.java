/*
 * Shows the users of the logged-in admin's company in a swipe list with pull-to-refresh. The title
 * bar's right button opens the add-user screen. loadUsers requests the whole list at once, and the
 * refreshing flag tells its callbacks whether to clear the adapter and stop the header refresh, or
 * to stop load-more instead. A pull-down refresh triggers a reload, and so does a return with
 * request code 100 from either the add screen or the edit screen opened by UserListAdapter.
 */
package com.solnorix.etc.module.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.http.task.GetCompanyUserListTask;
import com.solnorix.etc.model.entities.UserInfo;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.login.SessionStore;
import com.solnorix.swipemenulistview.OnHeaderRefreshListener;
import com.solnorix.swipemenulistview.SwipeMenuListView;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserListActivity extends BaseActivity {
    @Bind(R.id.lv_charge_record)
    SwipeMenuListView mLvChargeRecord;
    /**
     * Sent as the count, with preId 0, so a single request asks for up to 10000 users. No later
     * page is ever requested.
     */
    protected final int pageSize = 10000;
    private UserListAdapter adapter;
    /**
     * False for the first load, whose rows go into the empty adapter. Each refresh or return sets
     * it true, and nothing sets it back to false.
     */
    private boolean refreshing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getTitleResId() {
        return R.string.user_manager_title;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_list;
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        super.initViews();
        titleBar.setRightBtnText(getString(R.string.user_manager_add));
        titleBar.setRightBtnTextColor(getResources().getColor(com.solnorix.commons.R.color.black));
        // Passing this activity lets the adapter's edit button start UserEditActivity for a result
        // that comes back to onActivityResult here.
        adapter = new UserListAdapter(getBaseContext(), new ArrayList<UserInfo>(), this);
        mLvChargeRecord.setAdapter(adapter);

        // The first load runs during view setup, while refreshing is still false.
        loadUsers();
    }

    private void loadUsers() {
        HashMap<String, Object> params = new HashMap<>();
        // If any step of the session lookup throws, the stack trace is printed and the request is
        // still sent, without adminId.
        try {
            params.put("adminId", SessionStore.getInstance().getSession().getUser().getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("count", pageSize);
        params.put("preId", 0);
        new GetCompanyUserListTask(this) {
            @Override
            protected void onSucceed(List<UserInfo> userInfos) {
                super.onSucceed(userInfos);
                // A refresh clears the old rows first, so reloading replaces the list instead of
                // appending duplicates.
                if (refreshing) {
                    adapter.clear();
                    mLvChargeRecord.stopRefresh();
                } else {
                    mLvChargeRecord.stopLoadMore();
                }
                adapter.addAll(userInfos);
                adapter.notifyDataSetChanged();
                // A null or empty result shows the no-data text in place of the list.
                if (userInfos == null || userInfos.isEmpty()) {
                    findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                    mLvChargeRecord.setVisibility(View.GONE);
                } else {
                    findViewById(R.id.tv_no_data).setVisibility(View.GONE);
                    mLvChargeRecord.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onError(TaskResult.Status status) {
                super.onError(status);
                // A failed refresh keeps the rows already shown. A failure outside a refresh marks
                // the list as failed to load.
                if (refreshing) {
                    mLvChargeRecord.stopRefresh();
                } else {
                    mLvChargeRecord.showLoadFailed();
                    mLvChargeRecord.stopLoadMore();
                }
            }
        }.execute(new TaskParams(params));
    }

    @Override
    protected void initData() {
        super.initData();
        titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {
            @Override
            public void onLeftBtnClick(View v) {
                finish();
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }

            @Override
            public void onRightBtnClick(View v) {
                Intent intent = new Intent(context, UserAddActivity.class);
                // 100 is the request code that onActivityResult checks.
                startActivityForResult(intent, 100);
            }
        });
        mLvChargeRecord.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                loadUsers();
                // The flag is set after loadUsers has started the task. The callbacks read it
                // whenever they run.
                refreshing = true;
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is compared. Any return from the add or edit screen reloads the
        // list as a refresh, whatever the result code.
        if (requestCode == 100) {
            loadUsers();
            refreshing = true;
        }
    }
}
