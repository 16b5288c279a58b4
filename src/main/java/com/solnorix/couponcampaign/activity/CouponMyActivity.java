/*
 * Shows the user's own coupons in a pull-to-refresh list, loading them through CouponApi and
 * drawing each one as a card with name, price, end date, remark and a status icon. initViews wires
 * both the header pull and the try-again button to refreshCoupons, then initList installs the
 * adapter and schedules a first refresh 300 ms later. Both triggers and both request callbacks
 * share the loading flag, so a new request is not started while one is outstanding. Results pass
 * through showCoupons into MyCouponAdapter, which sorts and copies them, while the empty view's
 * prompt and button reflect the outcome of the last request.
 */
package com.solnorix.couponcampaign.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnorix.app.BaseActivity;
import com.solnorix.commons.R;
import com.solnorix.couponcampaign.CouponApi;
import com.solnorix.couponcampaign.model.Coupon;
import com.solnorix.httptask.HttpTaskCallback;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.swipemenulistview.OnHeaderRefreshListener;
import com.solnorix.swipemenulistview.SwipeMenuListView;
import com.solnorix.utils.ThreadUtils;
import com.solnorix.utils.date.DateFormatter;
import com.solnorix.widget.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CouponMyActivity extends BaseActivity {

    private static final SparseIntArray statusColors = new SparseIntArray();

    private SwipeMenuListView listView;
    private View emptyView;
    private TextView promptView;
    private Button tryAgainButton;
    private MyCouponAdapter adapter;
    /**
     * Set to true when a request starts and back to false in both callbacks; it guards the header
     * pull and the try-again button against starting overlapping requests.
     */
    private boolean loading;

    /**
     * Returns false only for a null context and true once startActivity has been called.
     * FLAG_ACTIVITY_NEW_TASK is added when the context is not an Activity, such as an Application
     * or Service context, because Android requires it when starting an activity from outside an
     * activity.
     */
    public static boolean start(Context context) {
        if (context == null) {
            return false;
        } else {
            Intent intent = new Intent(context, CouponMyActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }
    }

    static {
        statusColors.put(1, -12347163);
        statusColors.put(2, -8338839);
        statusColors.put(3, -477871);
        statusColors.put(0, -34001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getTitleResId() {
        return R.string.coupon_my;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_coupon_my;
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleBar.setRightBtnVisibility(View.GONE);
        listView = (SwipeMenuListView) findViewById(R.id.coupon_my_listview);
        listView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                if (!loading) {
                    refreshCoupons();
                }
            }
        });

        emptyView = findViewById(R.id.list_empty_view);
        promptView = (TextView) findViewById(R.id.empty_prompt);
        tryAgainButton = (Button) findViewById(R.id.btn_try_again);
        tryAgainButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!loading) {
                    // A tap does not come from a pull gesture, so the header indicator is started
                    // here by hand before the request goes out.
                    listView.startRefreshing();
                    refreshCoupons();
                }
            }
        });
        initList();
    }

    private void initList() {
        adapter = new MyCouponAdapter();
        listView.setAdapter(adapter);

        // The first load is posted with a 300 ms delay rather than run inline in initViews.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.startRefreshing();
                refreshCoupons();
            }
        }, 300L);
    }

    private void refreshCoupons() {
        // Disabling try-again and showing the refreshing prompt mark a request in progress; each
        // callback below re-enables the button or hides it, and replaces the prompt.
        loading = true;
        tryAgainButton.setEnabled(false);
        promptView.setText(R.string.coupon_refreshing_coupon_campaign);
        CouponApi.getInstance().queryCoupons(0,
                0, 0, new HttpTaskCallback<List<Coupon>>() {
                    @Override
                    public void onSucceed(List<Coupon> coupons) {
                        // showCoupons posts the adapter update through ThreadUtils.runOnUiThread,
                        // while the lines after it run directly in the callback.
                        showCoupons(coupons);
                        loading = false;
                        // The empty view is attached only once a result arrives, so it cannot
                        // appear before the first request has finished.
                        listView.setEmptyView(emptyView);
                        tryAgainButton.setEnabled(true);
                        promptView.setText(R.string.coupon_no_coupon_campaign);
                        listView.stopRefreshing();
                    }

                    @Override
                    public void onError(ErrorCode errorCode, TaskResult.Status abnormalStatus, Throwable throwable) {
                        String errorInfo = errorCode != null ? "errorCode: " + errorCode.getCode() : null;
                        if (errorInfo == null && abnormalStatus != null) {
                            errorInfo = "errorStatus: " + abnormalStatus.name();
                        }
                        loading = false;
                        // The no-specific-scene-coupon code is treated as an empty result: the
                        // prompt says there are no coupons and try-again is hidden rather than
                        // re-enabled. Any other error, including a null error code, shows the
                        // failure prompt and re-enables try-again.
                        if (errorCode != null && errorCode.getCode().equals(
                                ErrorCode.COUPON_NO_SPECIFIC_SCENE_COUPON.getCode())) {
                            promptView.setText(R.string.coupon_empty);
                            tryAgainButton.setVisibility(View.GONE);
                        } else {
                            promptView.setText(R.string.coupon_fail_to_get_coupon_campaign_list);
                            tryAgainButton.setEnabled(true);
                        }
                        listView.setEmptyView(emptyView);
                        listView.stopRefreshing();
                    }
                });
    }

    private void showCoupons(final List<Coupon> coupons) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.replaceCoupons(coupons);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Keeps its own copy of the coupon list, so later changes to the caller's list do not change
     * what is shown until replaceCoupons is called again.
     */
    private class MyCouponAdapter extends BaseAdapter {

        private final List<Coupon> coupons;
        private final String expiredTimeLabel;
        private final String remarkLabel;
        private final String rmbUnit;

        public MyCouponAdapter() {
            coupons = new ArrayList<>();
            // The labels are read once, when the adapter is built, and reused for every row.
            expiredTimeLabel = getString(R.string.coupon_expired_time);
            remarkLabel = getString(R.string.coupon_remark);
            rmbUnit = getString(R.string.rmb_unit);
        }

        /**
         * Clearing happens first, so a null list leaves the adapter empty. The caller's list is
         * sorted in place by Coupon's natural ordering before it is copied, which means the caller
         * also sees the new order.
         */
        public void replaceCoupons(List<Coupon> coupons) {
            this.coupons.clear();
            if (coupons != null) {
                Collections.sort(coupons);
                this.coupons.addAll(coupons);
            }
        }

        @Override
        public int getCount() {
            return coupons.size();
        }

        @Override
        public Object getItem(int position) {
            return coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the row index, so it does not follow a coupon when a reload changes
            // the order.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a view is inflated only when none is passed in, and the holder
            // cached in its tag saves repeated findViewById calls. A recycled view whose tag is
            // not a holder gets a new one.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_my_item,
                        parent, false);
            }
            Object tag = convertView.getTag();
            CouponViewHolder holder;
            if (tag instanceof CouponViewHolder) {
                holder = (CouponViewHolder) tag;
            } else {
                holder = new CouponViewHolder(convertView);
                convertView.setTag(holder);
            }
            holder.bind(coupons.get(position));
            return convertView;
        }

        private class CouponViewHolder {

            final View titleBar;
            final TextView titleView;
            final TextView priceView;
            final TextView expiredView;
            final TextView descView;
            final ImageView statusView;

            public CouponViewHolder(View view) {
                this.titleBar = view.findViewById(R.id.title_bar);
                this.titleView = (TextView) view.findViewById(R.id.title);
                this.priceView = (TextView) view.findViewById(R.id.price);
                this.expiredView = (TextView) view.findViewById(R.id.expired_time);
                this.descView = (TextView) view.findViewById(R.id.description);
                this.statusView = (ImageView) view.findViewById(R.id.status);
            }

            public void bind(Coupon coupon) {
                titleView.setText(coupon.getName());
                priceView.setText("\uffe5" + coupon.getPrice());
                // The end time is formatted with the pattern yyyy-MM-dd and placed after the
                // localized label and a colon; the remark line below follows the same
                // label-colon-value form.
                expiredView.setText(expiredTimeLabel + ": "
                        + DateFormatter.format(coupon.getEndTime(), "yyyy-MM-dd"));
                descView.setText(remarkLabel + ": " + coupon.getDesc());
                statusView.setImageResource(getStatusIcon(coupon));
            }

            /**
             * Maps status 1 to the usable icon, 2 to used, and both 3 and 4 to expired. Any other
             * status yields resource id 0, which does not refer to any drawable.
             */
            private int getStatusIcon(Coupon coupon) {
                int drawableId;
                switch (coupon.getStatus()) {
                    case 1:
                        drawableId = R.drawable.ic_coupon_usable;
                        break;
                    case 2:
                        drawableId = R.drawable.ic_coupon_used;
                        break;
                    case 3:
                        drawableId = R.drawable.ic_coupon_expired;
                        break;
                    case 4:
                        drawableId = R.drawable.ic_coupon_expired;
                        break;
                    default:
                        drawableId = 0;
                        break;
                }
                return drawableId;
            }
        }
    }
}
