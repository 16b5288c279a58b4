/*
 * Shows the user's vehicle cards in a paged, swipe-to-delete list, with a header of vehicle groups
 * and an inline panel that creates, renames or deletes a group. initViews binds the views and
 * listeners, and initData attaches the pull-to-refresh and load-more listeners and starts the
 * first loads. Header taps set dialogAction and the tapped group, and the confirm button reads
 * both to pick the group task; each successful group task reloads the group names. Vehicle pages
 * are fetched 15 at a time using preId as a cursor, while isRefresh and refreshSeq decide whether
 * a result replaces the list, extends it or is dropped.
 */
package com.solnorix.etc.module.enterprise;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.http.task.BuildGroupTask;
import com.solnorix.etc.http.task.DeleteGroupTask;
import com.solnorix.etc.http.task.QueryCarsByGroupIdTask;
import com.solnorix.etc.http.task.QueryGroupNameTask;
import com.solnorix.etc.http.task.UpdateGroupNameTask;
import com.solnorix.etc.model.ChargeCardModel;
import com.solnorix.etc.model.ModelCallback;
import com.solnorix.etc.model.entities.ChargeCardInfo;
import com.solnorix.etc.model.entities.GroupInfo;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.login.ChoosePlateNumberActivity;
import com.solnorix.swipemenulistview.OnFooterRefreshListener;
import com.solnorix.swipemenulistview.OnHeaderRefreshListener;
import com.solnorix.swipemenulistview.SwipeMenu;
import com.solnorix.swipemenulistview.SwipeMenuCreator;
import com.solnorix.swipemenulistview.SwipeMenuItem;
import com.solnorix.swipemenulistview.SwipeMenuListView;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyVehiclesActivityNew extends BaseActivity {

    /**
     * Backing adapter for the card rows; a refreshing load clears it and a load-more load appends
     * to it.
     */
    private MyVehicleInfoAdapterNew vehicleAdapter;
    /**
     * Header at the top of the list holding the group list and the create-group and add-vehicle
     * actions; built once and added before the adapter is set.
     */
    private GroupListView headerView;
    /**
     * Id of the last card received, sent as the paging cursor; setting it to 0 makes the next load
     * start again from the first page.
     */
    private long preId = 0;
    /**
     * Tells the next loadVehicles call whether to replace the list (true) or append a page
     * (false); the call copies it at start, so later changes do not affect a request already sent.
     */
    private boolean isRefresh = true;
    /**
     * Counter raised by each refreshing load, so a load-more result can tell a newer refresh
     * happened. Example: a footer load copies 3, a pull-refresh raises it to 4, and when the
     * footer result arrives 3 != 4 and it is discarded.
     */
    private int refreshSeq = 0;
    // 0: create group, 2: rename group, 3: delete group
    private int dialogAction = 0;
    /**
     * Lets the first onResume skip reloading, because initData already started the first load.
     */
    private boolean isFirstResume = true;
    /**
     * Group chosen for rename, taken from the tapped view's tag and read later when the confirm
     * button runs the update.
     */
    private GroupInfo modifyGroup;
    /**
     * Group chosen for deletion, taken from the long-pressed view's tag and read when the confirm
     * button runs the delete.
     */
    private GroupInfo deleteGroup;

    private SwipeMenuListView vehicleListView;
    private TextView searchText;
    private Button confirmButton;
    private FrameLayout inputPanel;
    private TextView groupNameLabel;
    private EditText groupNameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        // Binding happens before super.initViews so any injected views exist before the base class
        // sets up the screen.
        ButterKnife.bind(this);
        super.initViews();

        searchText = (TextView) findViewById(R.id.tv_search);
        vehicleListView = (SwipeMenuListView) findViewById(R.id.lv_vehicle);
        confirmButton = (Button) findViewById(R.id.btn_ok);
        inputPanel = (FrameLayout) findViewById(R.id.fl_input_group);
        groupNameLabel = (TextView) findViewById(R.id.tv_group_name);
        groupNameInput = (EditText) findViewById(R.id.et_group_name);

        // Cancel only hides the panel; dialogAction and the chosen group stay as they were until
        // the next header action overwrites them.
        Button cancelButton = (Button)findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputPanel.setVisibility(View.GONE);
            }
        });
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The repeat-submit guard stops a double tap from opening the plate chooser twice.
                if (!AppUtils.isRepeatSubmit()) {
                    String plateNumber = searchText.getText().toString();
                    startPlateChooser(plateNumber);
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is hidden before the name is checked, so an empty name shows the toast
                // with the panel already closed and the typed state lost.
                inputPanel.setVisibility(View.GONE);
                // dialogAction picks the task: 0 creates a group from the typed name, 2 renames
                // modifyGroup, 3 deletes deleteGroup; any other value only closes the panel.
                if (dialogAction == 0) {
                    if (TextUtils.isEmpty(groupNameInput.getText().toString())) {
                        Toast.makeText(context, R.string.please_input_group_name, Toast.LENGTH_SHORT).show();
                    } else {
                        createGroup(true, groupNameInput.getText().toString());
                    }
                }else if (dialogAction == 2) {
                    if (TextUtils.isEmpty(groupNameInput.getText().toString())) {
                        Toast.makeText(context, R.string.please_input_group_name, Toast.LENGTH_SHORT).show();
                    } else {
                        modifyGroupName(true, groupNameInput.getText().toString());
                    }
                } else if (dialogAction == 3) {
                    deleteGroup(true);
                }
            }
        });
        // The adapter starts empty; rows arrive only through loadVehicles.
        ArrayList<ChargeCardInfo> vehicles = new ArrayList<ChargeCardInfo>();
        vehicleAdapter= new MyVehicleInfoAdapterNew(context, vehicles);

        // Building the header only when it is null keeps its listeners from being attached again
        // if initViews runs again.
        if(headerView == null) {
            headerView = new GroupListView(this);
            headerView.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!AppUtils.isRepeatSubmit()) {
                        switch (v.getId()) {
                            case R.id.tv_create_group:
                                // Create mode shows the empty name field and hides the label used
                                // by delete mode.
                                dialogAction = 0;
                                inputPanel.setVisibility(View.VISIBLE);
                                groupNameLabel.setVisibility(View.GONE);
                                groupNameInput.setVisibility(View.VISIBLE);
                                groupNameInput.setText("");
                                confirmButton.setText(getResources().getString(R.string.etc_ok));
                                break;
                            case R.id.tv_add_vehicle:
                                Intent vehicleIntent = new Intent(context, InputCardNumberActivity.class);
                                vehicleIntent.setAction("action.add.vehicle");
                                // Request code 100 matches the one used by the title bar's right
                                // button, so both add-vehicle entry points start the same flow.
                                startActivityForResult(vehicleIntent, 100);
                                break;
                        }
                    }
                }
            });
            headerView.setModifyGroupNameListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!AppUtils.isRepeatSubmit()) {
                        // dialogAction is set even when the tag holds no group; the panel then
                        // stays hidden, but a later confirm would still take the rename branch.
                        dialogAction = 2;
                        modifyGroup = (GroupInfo) v.getTag();
                        if (modifyGroup != null) {
                            inputPanel.setVisibility(View.VISIBLE);
                            groupNameLabel.setVisibility(View.GONE);
                            // The field is prefilled with the current name so the user edits it
                            // rather than retyping it.
                            groupNameInput.setText(modifyGroup.groupName);
                            confirmButton.setText(getResources().getString(R.string.etc_ok));
                            groupNameInput.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            // Deletion starts from a long press, and the panel switches to a label with the group
            // name and a delete button in place of the input.
            headerView.setDelGroupNameListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(!AppUtils.isRepeatSubmit()) {
                        dialogAction = 3;
                        deleteGroup = (GroupInfo) v.getTag();
                        if (deleteGroup != null) {
                            inputPanel.setVisibility(View.VISIBLE);
                            confirmButton.setText(getResources().getString(R.string.modify_invoice_delete));
                            groupNameLabel.setVisibility(View.VISIBLE);
                            groupNameLabel.setText(getResources().getString(R.string.delete_group_tip, deleteGroup.groupName));
                            groupNameInput.setVisibility(View.GONE);
                        }
                    }
                    // Returning true consumes the long press so it does not also fire a normal
                    // click on the same view.
                    return true;
                }
            });
        }
        // The header must be added before setAdapter so the list counts it in its positions.
        vehicleListView.addHeaderView(headerView);
        vehicleListView.setAdapter(vehicleAdapter);

        // Every row gets a single red delete item 90 dp wide; its index 0 is the case handled by
        // the menu click listener.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.c9_red_color)));
                deleteItem.setWidth(dpToPx(90));
                deleteItem.setTitle(com.solnorix.commons.R.string.delete);
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        vehicleListView.setMenuCreator(creator);
        vehicleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (vehicleAdapter != null) {
                    // Click positions include header rows, so the header count is subtracted.
                    // Example: with one header, position 1 maps to the first card at index 0.
                    int headerCount = vehicleListView.getHeaderViewsCount();
                    ChargeCardInfo card = vehicleAdapter.getVehicle(position - headerCount);
                    if (card != null) {
                        Intent intent = new Intent(context, VehicleInfoActivity.class);
                        // The card is passed whole to the details screen, with bind_etc false.
                        intent.putExtra("card_info", card);
                        intent.putExtra("bind_etc", false);
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Converts density-independent pixels to pixels for the current screen. Example: 90 dp at
     * density 2.0 gives 180 px, truncated to int.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void initData() {
        super.initData();

        titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {
            @Override
            public void onLeftBtnClick(View v) {
                // The left title button closes the screen with a slide animation, unlike
                // onBackPressed, which only finishes.
                MyVehiclesActivityNew.this.finish();
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }

            @Override
            public void onRightBtnClick(View v) {
                Intent intent = new Intent(context, InputCardNumberActivity.class);
                intent.setAction("action.add.vehicle");
                startActivityForResult(intent, 100);
            }
        });
        vehicleListView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                // Pull-to-refresh reloads the groups without a progress dialog and restarts the
                // list from the first page.
                loadGroupNames(false);
                // preId and isRefresh must be reset before loadVehicles, because it reads both
                // when it builds the request.
                preId = 0;
                isRefresh = true;
                loadVehicles(false);
            }
        });
        vehicleListView.setOnFooterRefreshListener(new OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh() {
                // A repeated tap still ends the footer spinner; otherwise the footer would stay in
                // its loading state.
                if(AppUtils.isRepeatTap()) {
                    vehicleListView.onFooterRefreshComplete();
                } else {
                    // Clearing isRefresh makes this load append after the current preId instead of
                    // replacing the list.
                    isRefresh = false;
                    loadVehicles(false);
                }
            }
        });
        vehicleListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item created, the delete item.
                switch (index) {
                    case 0: {
                        if (vehicleAdapter != null) {
                            final ChargeCardInfo entity = vehicleAdapter.getVehicle(position);
                            if (entity != null) {
                                // The card is deleted through the shared card model, and the row
                                // is removed only in onSuccess; on failure the list is left
                                // unchanged.
                                ChargeCardModel.getInstance(ChargeCardModel.class).deleteCardRecord(context, entity, new ModelCallback<Void>() {
                                    @Override
                                    public void onSuccess(Void data) {
                                        vehicleAdapter.removeItem(position);
                                        vehicleAdapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onFailure(ErrorCode errorCode) {
                                    }
                                });

                            }
                        }
                    }
                    break;
                    default:
                        break;
                }
                return false;
            }
        });
        // The first vehicle load shows a progress dialog, while the group load runs silently
        // beside it.
        loadVehicles(true);
        loadGroupNames(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isFirstResume) {
            isFirstResume = false;
        } else {
            // Coming back from another screen, such as card details or add-vehicle, restarts the
            // list from the first page so changes made there show up.
            preId = 0;
            isRefresh = true;
            loadVehicles(false);
        }
    }

    /**
     * Requests all group names with an empty parameter map and hands the result to the header.
     */
    private void loadGroupNames(final boolean isShowProgress) {
        HashMap<String,Object> params = new HashMap<>();
        new QueryGroupNameTask(this) {

            @Override
            protected void onSucceed(List<GroupInfo> groups) {
                onGroupNamesLoaded(groups);
            }

            @Override
            protected boolean isShowProgressDialog() {
                return isShowProgress;
            }

            // The base onSucceed runs first, and the header is updated only if it exists.
            protected void onGroupNamesLoaded (List<GroupInfo> groupInfos){
                super.onSucceed(groupInfos);
                if (headerView != null) {
                    headerView.setGroups(groupInfos);
                }
            }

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

    /**
     * Sends the typed name to create a group, then reloads the group list with a progress dialog
     * so the new group appears.
     */
    private void createGroup(final boolean isShowProgress, String groupName) {
        HashMap<String,Object> params = new HashMap<>();
        params.put("groupName", groupName);
        new BuildGroupTask(this) {

            @Override
            protected void onSucceed(String result) {
                onGroupBuilt(result);
            }

            @Override
            protected boolean isShowProgressDialog() {
                return isShowProgress;
            }

            // The group list is refreshed only after a successful create; onError only defers to
            // the base handling.
            protected void onGroupBuilt (String s){
                super.onSucceed(s);
                loadGroupNames(true);
            }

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

    /**
     * Renames the group picked from the header; groupId is put in only when a group was captured,
     * and the new name is always sent.
     */
    private void modifyGroupName(final boolean isShowProgress, String groupName) {
        HashMap<String,Object> params = new HashMap<>();
        if (modifyGroup != null) {
            params.put("groupId", modifyGroup.groupId);
        }
        params.put("groupName", groupName);
        new UpdateGroupNameTask(this) {

            @Override
            protected void onSucceed(String result) {
                onGroupNameUpdated(result);
            }

            @Override
            protected boolean isShowProgressDialog() {
                return isShowProgress;
            }

            // A successful rename reloads the groups so the header shows the new name.
            protected void onGroupNameUpdated (String s){
                super.onSucceed(s);
                loadGroupNames(true);
            }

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

    /**
     * Deletes the group picked by long press; when none was captured, the request goes out without
     * a groupId.
     */
    private void deleteGroup(final boolean isShowProgress) {
        HashMap<String,Object> params = new HashMap<>();
        if (deleteGroup != null) {
            params.put("groupId", deleteGroup.groupId);
        }
        new DeleteGroupTask(this) {

            @Override
            protected void onSucceed(String result) {
                onGroupDeleted(result);
            }

            @Override
            protected boolean isShowProgressDialog() {
                return isShowProgress;
            }

            // A successful delete reloads the groups so the removed group leaves the header.
            protected void onGroupDeleted (String s){
                super.onSucceed(s);
                loadGroupNames(true);
            }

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

    private void loadVehicles(final boolean isShowProgress) {
        HashMap<String,Object> params = new HashMap<>();
        // Copying the mode and sequence into finals ties the callback to the state at request
        // time, not to whatever later refreshes set.
        final boolean refresh = isRefresh;
        if (refresh) {
            refreshSeq++;
        }
        final int seq = refreshSeq;
        // Each page asks for 15 cards after the card whose id is preId.
        params.put("pageCount", 15);
        params.put("preId", preId);
        new QueryCarsByGroupIdTask(this) {

            @Override
            protected void onSucceed(List<ChargeCardInfo> cards) {
                onVehiclesLoaded(cards);
            }

            @Override
            protected boolean isShowProgressDialog() {
                return isShowProgress;
            }

            protected void onVehiclesLoaded (List<ChargeCardInfo> cards){
                super.onSucceed(cards);
                if (vehicleListView != null) {
                    // A load-more result is dropped if a refresh started after it was sent, so a
                    // stale page is never appended after newer data; only the footer spinner is
                    // stopped.
                    if(!refresh && seq != refreshSeq) {
                        vehicleListView.onFooterRefreshComplete();
                        return;
                    }
                    // A refresh clears the old rows before adding the new page and ends the header
                    // spinner; a load-more keeps the rows and ends the footer spinner.
                    if(refresh) {
                        vehicleAdapter.clear();
                        vehicleListView.onHeaderRefreshComplete();
                    } else {
                        vehicleListView.onFooterRefreshComplete();
                    }
                    if(cards != null && !cards.isEmpty()) {
                        vehicleAdapter.addAll(cards);
                        // preId moves to the last card's id so the next load-more continues after
                        // it; an empty or null page leaves preId where it was.
                        preId = cards.get(cards.size() - 1).id;
                    }
                    vehicleAdapter.notifyDataSetChanged();
                    if (vehicleAdapter.size() > 0) {
                        vehicleListView.setVisibility(View.VISIBLE);
                    } else {
                        vehicleListView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            protected void onError() {
                super.onError();
                if (vehicleListView != null) {
                    // Errors end the spinner that started the request; a load-more error also puts
                    // the footer into its error state.
                    if(refresh) {
                        vehicleListView.onHeaderRefreshComplete();
                    } else {
                        vehicleListView.onFooterLoadError();
                        vehicleListView.onFooterRefreshComplete();
                    }
                }
            }

            @Override
            public boolean isSecuredAction() {
                return true;
            }
        }.execute(new TaskParams(params));
    }

    @Override
    protected int getTitleResId() {
        // Title and layout resources are supplied to the base activity, which uses them to set up
        // the screen.
        return R.string.my_vehicle;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.my_vehicles_activity;
    }

    @Override
    public void onBackPressed() {
        // Back finishes directly, without the slide animation used by the title bar's left button.
        MyVehiclesActivityNew.this.finish();
    }

    /**
     * Opens the plate chooser with the current search text prefilled; 0xA6 is the request code
     * matched in onActivityResult.
     */
    private void startPlateChooser(String plateNumber) {
        Intent intent = new Intent(this, ChoosePlateNumberActivity.class);
        intent.putExtra("plate_number_extra", plateNumber);

        startActivityForResult(intent, 0xA6);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a confirmed result from the plate chooser with data opens the group vehicle list in
        // search mode for the chosen plate; other results fall through to the base class.
        if (requestCode == 0xA6 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String selectPlateNumber = data.getStringExtra("plate_number_extra");
                Intent vehicleIntent = new Intent(context, MyGroupVehicleListActivity.class);
                vehicleIntent.putExtra("search_plate", true);
                vehicleIntent.putExtra("plate_number", selectPlateNumber);
                startActivity(vehicleIntent);
            }
        }
    }

}
