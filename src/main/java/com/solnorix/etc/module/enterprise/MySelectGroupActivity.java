/*
 * Lets the user pick a group for the vehicle whose id arrives in the "vehicle_id" extra. initViews
 * sets up an empty adapter and a default RESULT_CANCELED, and initData registers the row tap and
 * loads the groups. A tap sends the vehicle id with the chosen group's id and name through
 * RemoveCarGroupTask. On success the activity returns RESULT_OK with the chosen "groupName" extra
 * and finishes; on failure it stays open and the result remains canceled.
 */
package com.solnorix.etc.module.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.http.task.QueryGroupNameTask;
import com.solnorix.etc.http.task.RemoveCarGroupTask;
import com.solnorix.etc.model.entities.GroupInfo;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.httptask.task.TaskParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MySelectGroupActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Bind(R.id.lv_group_list)
    ListView mLvGroup;

    private MySelectGroupAdapter groupAdapter;
    /**
     * Id of the vehicle being moved, sent as id in the request; getStringExtra gives null if the
     * extra is absent.
     */
    private String vehicleId;

    @Override
    protected int getTitleResId() {
        return R.string.please_select_group;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.select_group_list_activity;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // mLvGroup must be bound before setAdapter below uses it.
        ButterKnife.bind(this);
        vehicleId = getIntent().getStringExtra("vehicle_id");
        ArrayList<GroupInfo> groups = new ArrayList<>();
        groupAdapter = new MySelectGroupAdapter(context, groups);
        mLvGroup.setAdapter(groupAdapter);
        // Backing out without a successful choice reports RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED);
    }

    /**
     * Fetches the group list with an empty parameter map; showProgressDialog only decides whether
     * the task shows a dialog.
     */
    private void loadGroups(final boolean showProgressDialog) {
        HashMap<String, Object> params = new HashMap<>();
        new QueryGroupNameTask(this) {
            @Override
            protected void onSucceed(List<GroupInfo> result) {
                onGroupsLoaded(result);
            }

            @Override
            protected boolean isShowProgressDialog() {
                return showProgressDialog;
            }

            protected void onGroupsLoaded(List<GroupInfo> groups) {
                super.onSucceed(groups);
                if (mLvGroup != null) {
                    // A non-empty list gets an extra last entry with an empty groupId and the
                    // no_group_tip name, so choosing it sends an empty groupId; the entry is added
                    // to the list the task returned, which is then copied into the adapter.
                    if (groups != null && !groups.isEmpty()) {
                        findViewById(R.id.tv_no_data).setVisibility(View.GONE);
                        mLvGroup.setVisibility(View.VISIBLE);
                        GroupInfo group = new GroupInfo();
                        group.groupId = "";
                        group.groupName = getResources().getString(R.string.no_group_tip);
                        groups.add(group);
                        groupAdapter.setGroups(groups);
                    } else {
                        findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                        mLvGroup.setVisibility(View.GONE);
                    }
                }
            }

            // A failed load shows the no-data view, leaving no rows to tap.
            @Override
            protected void onError() {
                super.onError();
                if (mLvGroup != null) {
                    findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                    mLvGroup.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean isSecuredAction() {
                return true;
            }

        }.execute(new TaskParams(params));
    }

    /**
     * Sends id, groupId and groupName; the same groupName is returned to the caller, so choosing
     * the extra entry returns the no_group_tip text.
     */
    private void bindVehicleToGroup(final boolean showProgressDialog, final GroupInfo groupInfo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", vehicleId);
        params.put("groupId", groupInfo.groupId);
        params.put("groupName", groupInfo.groupName);
        new RemoveCarGroupTask(this) {
            @Override
            protected void onSucceed(String result) {
                onBindSucceeded(result);
            }

            @Override
            protected boolean isShowProgressDialog() {
                return showProgressDialog;
            }

            // Hands the result to the base onSucceed, then replaces the default canceled result
            // and closes the screen.
            protected void onBindSucceeded(String successInfo) {
                super.onSucceed(successInfo);
                Intent intent = new Intent();
                intent.putExtra("groupName", groupInfo.groupName);
                setResult(RESULT_OK, intent);
                finish();
            }

            // Failure runs only the base handling; the screen stays open so another group can be
            // chosen.
            @Override
            protected void onError() {
                super.onError();
            }

            @Override
            public boolean isSecuredAction() {
                return true;
            }

        }.execute(new TaskParams(params));
    }

    @Override
    protected void initData() {
        super.initData();
        // The list has no header views, so the tap position is the adapter index; getGroup gives
        // null past the end, and that case is skipped.
        mLvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                GroupInfo groupInfo = groupAdapter.getGroup(i);
                if (groupInfo != null) {
                    bindVehicleToGroup(true, groupInfo);
                }
            }
        });
        loadGroups(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
