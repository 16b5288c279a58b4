/*
 * Lists coupon campaigns the user can claim and lets a tap claim one. The static start methods put
 * "from" and "use_scene" into the intent, and parseIntent reads them back in onCreate. initViews
 * wires the list, empty view and retry button, then setupListView schedules the first load.
 * loadCouponCampaigns asks CouponApi for campaigns and sets the shared loading flag, which the
 * pull refresh and the retry button both check before loading. Both result callbacks clear the
 * flag and re-enable retry. The inner adapter keeps its own copy of the last list and binds each
 * row from it.
 */
package com.solnorix.couponcampaign.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.solnorix.app.BaseActivity;
import com.solnorix.commons.R;
import com.solnorix.couponcampaign.CouponApi;
import com.solnorix.couponcampaign.model.Coupon;
import com.solnorix.couponcampaign.model.CouponCampaign;
import com.solnorix.couponcampaign.stats.CouponStats;
import com.solnorix.dialog.DialogFactory;
import com.solnorix.dialog.callback.DialogCallback2;
import com.solnorix.dialog.model.DialogLevel;
import com.solnorix.dialog.model.DialogParams;
import com.solnorix.httptask.HttpTaskCallback;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.swipemenulistview.OnHeaderRefreshListener;
import com.solnorix.swipemenulistview.SwipeMenuListView;
import com.solnorix.utils.ThreadUtils;
import com.solnorix.utils.date.DateFormatter;
import com.solnorix.widget.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 进入领取优惠券。
 *
 * <p/>
 * 参数：<br/>
 * from 统计来源。<br/>
 * use_scene 调用环境
 */
public class CouponCampaignActivity extends BaseActivity {
    /**
     * Maps a campaign's use scene to the colour of its row's title bar. Scene 0 uses the same
     * orange that bind falls back to for any scene not in the map.
     */
    private static final SparseIntArray sceneColors = new SparseIntArray();

    static {
        sceneColors.put(1, 0xff4398e5);
        sceneColors.put(2, 0xff80c269);
        sceneColors.put(3, 0xfff8b551);
        sceneColors.put(0, 0xffff7b2f);
    }

    /**
     * Scene sent with the campaign query. It stays 0 when the intent has no extras, or when a
     * router string is empty or not a number.
     */
    private int useScene = 0;

    private SwipeMenuListView listView;
    private View emptyView;
    private CouponCampaignAdapter adapter;
    private TextView promptText;
    private Button retryButton;
    /**
     * True from the start of a load until either callback runs, so pull refresh and retry cannot
     * start a second query while one is running.
     */
    private boolean loading;

    /**
     * Opens the screen with use scene 0.
     */
    public static boolean start(Context context,String from) {
        return start(context,from,0);
    }

    /**
     * @param context  上下文
     * @param useScene 调用优惠券接口的环境
     * @param from     打开activity入口 用于统计使用
     * @return 是否已启动
     */
    public static boolean start(Context context, String from, int useScene) {
        // Returns false without starting anything when the context is null, so callers can tell
        // whether the screen opened.
        if (context == null) {
            return false;
        }
        final Intent intent = new Intent(context, CouponCampaignActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("use_scene", useScene);

        // Android requires the new-task flag when an activity is started from a context that is
        // not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parseIntent();
    }

    private void parseIntent() {
        Bundle bundle = null;
        if (getIntent() != null) {
            bundle = getIntent().getExtras();
        }
        // Runs before the extras check, so a launch without extras passes null as the stats
        // source.
        CouponStats.setSource(bundle == null ? null : bundle.getString("from"));
        if (bundle == null) {
            return;
        }

        // Router launches carry use_scene as a string. For example "2" gives 2, while "abc" only
        // prints the stack trace and leaves useScene at 0. Launches through start store an int,
        // and getInt gives 0 when the key is missing.
        boolean isRouter = bundle.getBoolean("isRouter", false);
        if (isRouter) {
            String tempScene = bundle.getString("use_scene");
            if (!TextUtils.isEmpty(tempScene)){
                try {
                    useScene = Integer.parseInt(tempScene);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            useScene = bundle.getInt("use_scene");
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.coupon;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_coupon_campaign;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The right title button opens the user's own coupons, see onRightBtnClick.
        titleBar.setRightBtnText(getString(R.string.coupon_my));

        listView = (SwipeMenuListView) findViewById(R.id.coupon_campaign_listview);
        listView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                // A pull during a load starts no second query. The running load's callback stops
                // the header animation.
                if (!loading) {
                    loadCouponCampaigns();
                }
            }
        });

        // init the empty view.
        emptyView = View.inflate(this, R.layout.list_empty_view, null);
        promptText = (TextView) emptyView.findViewById(R.id.empty_prompt);
        retryButton = (Button) emptyView.findViewById(R.id.btn_try_again);
        retryButton.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {
                if (!loading) {
                    // Starts the header animation first, so a manual retry looks the same as a
                    // pull refresh.
                    listView.startHeaderRefresh();
                    loadCouponCampaigns();
                }
            }
        });

        setupListView();
    }

    private void setupListView() {
        adapter = new CouponCampaignAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one from the list position before reading the adapter, so tapping
                // position 1 reads item 0. The instanceof check ignores any tap whose item is not
                // a campaign.
                Object obj = adapter.getItem(position - 1);
                if (obj instanceof CouponCampaign) {
                    final CouponCampaign couponCampaign = (CouponCampaign) obj;

                    CouponStats.trackRetrieveClick("list", couponCampaign.getCouponUseScene(), couponCampaign.getReceiptMaxCount());

                    // receiptMaxCount is treated as the number of claims left. At zero or below,
                    // only a toast is shown and no request is sent.
                    if (couponCampaign.getReceiptMaxCount() < 1) {
                        showToastText(getString(R.string.coupon_retrieved));
                        return;
                    }
                    //领取优惠券
                    CouponApi.getInstance().winCoupon(couponCampaign.getId()
                            , CouponCampaignActivity.this
                            , false
                            , new HttpTaskCallback<Coupon>() {
                                @Override
                                public void onSucceed(Coupon coupon) {
                                    CouponStats.trackRetrieveSuccess("list", couponCampaign.getCouponUseScene(), couponCampaign.getReceiptMaxCount());

                                    // Updates the count locally instead of reloading. For example
                                    // 1 becomes 0, the row redraws as claimed, and later taps stop
                                    // at the count check.
                                    couponCampaign.setReceiptMaxCount(couponCampaign.getReceiptMaxCount() - 1);
                                    adapter.notifyDataSetChanged();
                                    showDialog(getString(R.string.coupon_retrieve_success));
                                }

                                @Override
                                public void onError(ErrorCode errorCode
                                        , TaskResult.Status status
                                        , Throwable error) {
                                    // The error code wins over the status. Both present gives
                                    // "errorCode: <code>", only a status gives "errorStatus:
                                    // NAME", and neither gives null. A failed claim leaves the
                                    // count and the list unchanged.
                                    String error_message = null;
                                    if (errorCode != null) {
                                        error_message = "errorCode: " + errorCode.getCode();
                                    }
                                    if (error_message == null && status != null) {
                                        error_message = "errorStatus: " + status.name();
                                    }
                                    CouponStats.trackRetrieveFailure("list", couponCampaign.getCouponUseScene(), couponCampaign.getReceiptMaxCount(), error_message);
                                }
                            });
                }
            }
        });

        // load the data after a short delay.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 300 ms after setup. It starts the header animation and then the first load.
                listView.startHeaderRefresh();
                loadCouponCampaigns();
            }
        }, 300L);
    }

    private void loadCouponCampaigns() {
        loading = true;
        // Retry stays disabled and the prompt shows the refreshing text while the request runs;
        // both callbacks restore them.
        retryButton.setEnabled(false);
        promptText.setText(R.string.coupon_refreshing_coupon_campaign);

        CouponStats.trackRefresh(false);

        // The fixed 1 is sent as the campaign type and useScene as the scene. The task itself adds
        // the user id.
        CouponApi.getInstance().queryCampaigns(1, useScene, new HttpTaskCallback<List<CouponCampaign>>() {

            @Override
            public void onSucceed(List<CouponCampaign> campaigns) {

                updateList(campaigns);

                // For example, five campaigns with counts 2, 0, 1, 0, 3 report 3 claimable out of
                // 5. A null list reports 0 of 0.
                int campaignAll = 0;
                int campaignTake = 0;
                if (campaigns == null) {
                    campaignAll = 0;
                } else {
                    campaignAll = campaigns.size();
                }
                if (campaignAll > 0) {
                    for (CouponCampaign campaign : campaigns) {
                        if (campaign.getReceiptMaxCount() > 0) {
                            campaignTake++;
                        }
                    }
                }
                CouponStats.trackCampaignsLoaded(campaignTake, campaignAll);


                loading = false;
                // The empty view is attached only after a load has finished, with the "no
                // campaigns" prompt, so an empty successful result shows that text.
                listView.setEmptyView(emptyView);
                retryButton.setEnabled(true);
                promptText.setText(R.string.coupon_no_coupon_campaign);

                listView.stopHeaderRefresh();
            }

            @Override
            public void onError(ErrorCode errorCode
                    , TaskResult.Status status
                    , Throwable error) {
                String error_message = null;
                if (errorCode != null) {
                    error_message = "errorCode: " + errorCode.getCode();
                }
                if (error_message == null && status != null) {
                    error_message = "errorStatus: " + status.name();
                }
                CouponStats.trackCampaignsLoadFailure(error_message);

                loading = false;
                retryButton.setEnabled(true);
                listView.setEmptyView(emptyView);
                // The previous items stay in the adapter on failure. The failure prompt appears
                // only when the list is empty.
                promptText.setText(R.string.coupon_fail_to_get_coupon_campaign_list);

                listView.stopHeaderRefresh();
            }
        });
    }

    private void updateList(final List<CouponCampaign> campaigns) {
        // Replacing the data and notifying happen in one runnable on the UI thread, so the
        // adapter's change and its notify arrive together.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setData(campaigns);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void showDialog(String message) {
        // A one-button alert with an OK button and no callback.
        DialogFactory.createSingleButtonDialog((Activity) this,
                new DialogParams(getString(R.string.dialog_tip),
                        message,
                        DialogLevel.ALERT,
                        getText(R.string.ok)), (DialogCallback2) null).show();
    }

    @Override
    public void onRightBtnClick(View view) {
        super.onRightBtnClick(view);

        CouponMyActivity.start(this);
    }

    /**
     * Keeps its own list. setData clears it and copies in the given elements, so null gives an
     * empty list. The three labels are read once, when the adapter is created.
     */
    private class CouponCampaignAdapter extends BaseAdapter {
        private final List<CouponCampaign> items = new ArrayList<CouponCampaign>();
        private final String expiredLabel = getString(R.string.coupon_expired_time);
        private final String remarkLabel = getString(R.string.coupon_remark);
        private final String unitLabel = getString(R.string.rmb_unit);

        public void setData(List<CouponCampaign> data) {
            items.clear();
            if (data != null) {
                items.addAll(data);
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Reuses the recycled row view and caches its ViewHolder in the view's tag, so the
            // child views are looked up once per row view.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.coupon_campaign_item, parent, false);
            }

            ViewHolder holder;
            Object obj = view.getTag();
            if (obj instanceof ViewHolder) {
                holder = (ViewHolder) obj;
            } else {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }

            holder.bind(items.get(position));

            return view;
        }

        private class ViewHolder {
            View titleBar;
            TextView titleView;
            TextView priceView;
            TextView expiredView;
            TextView descView;
            TextView retrieveView;

            public ViewHolder(View view) {
                titleBar = view.findViewById(R.id.title_bar);
                titleView = (TextView) view.findViewById(R.id.title);
                priceView = (TextView) view.findViewById(R.id.price);
                expiredView = (TextView) view.findViewById(R.id.expired_time);
                descView = (TextView) view.findViewById(R.id.description);
                retrieveView = (TextView) view.findViewById(R.id.retrieve);
            }

            public void bind(CouponCampaign data) {
                // set the background color of title bar.
                titleBar.setBackgroundColor(sceneColors.get(data.getCouponUseScene(), 0xffff7b2f));

                titleView.setText(data.getName());
                // Shows the display price followed by the currency unit, and the coupon end time
                // formatted as yyyy-MM-dd.
                priceView.setText(data.getPriceForDisplay() + unitLabel);
                expiredView.setText(expiredLabel + ": " + DateFormatter.format(
                        data.getCouponOutTime(), "yyyy-MM-dd"));
                descView.setText(remarkLabel + ": " + data.getDesc());

                // A count above zero shows "retrieve now" in the retrievable colour, otherwise
                // "retrieved" in the other colour. This matches the check in the click handler.
                boolean active = data.getReceiptMaxCount() > 0;
                retrieveView
                        .setText(active ? R.string.coupon_retrieve_now : R.string.coupon_retrieved);
                retrieveView
                        .setTextColor(active ? getResources().getColor(R.color.coupon_retrievable)
                                : getResources().getColor(R.color.coupon_unretrievable));
            }
        }
    }
}
