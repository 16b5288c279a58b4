/*
 * Lets the user pick one coupon from those available for the given prices and use scene, and
 * returns it to the calling activity as JSON. parseIntent fills priceInfo, useScene and
 * selectedCouponId from the launching intent. setupList then installs the adapter and schedules
 * the first loadCoupons, which passes these values to CouponApi.queryAvailableCoupons.
 * SelectionCouponAdapter holds the sorted list and the selected position and also serves as the
 * item click listener; picking a row calls finish, and the finish override turns the selection
 * into the activity result. The loading flag keeps the header pull and try-again from starting
 * overlapping requests.
 */
package com.solnorix.couponcampaign.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.solnorix.model.JsonParser;
import com.solnorix.swipemenulistview.OnHeaderRefreshListener;
import com.solnorix.swipemenulistview.SwipeMenuListView;
import com.solnorix.utils.ThreadUtils;
import com.solnorix.utils.date.DateFormatter;
import com.solnorix.widget.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponSelectionActivity extends BaseActivity {

    private SwipeMenuListView listView;
    private View emptyView;
    private TextView promptView;
    private Button tryAgainButton;
    private SelectionCouponAdapter adapter;
    private boolean loading;

    /**
     * Id of the coupon to preselect, taken from the intent; it is matched against each loaded
     * list.
     */
    private String selectedCouponId;
    /**
     * Maps a product id to its fee, both kept as strings; it stays null when the intent carries no
     * prices or an empty array.
     */
    private Map<String, String> priceInfo;
    /**
     * Stays at 0 unless the intent supplies a valid value.
     */
    private int useScene;

    @Override
    protected int getTitleResId() {
        return R.string.coupon_selection_title;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_coupon_selection;
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleBar.setRightBtnVisibility(View.GONE);
        listView = (SwipeMenuListView) findViewById(R.id.coupon_selection_listview);
        listView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                if (!loading) {
                    loadCoupons();
                }
            }
        });

        // The empty view is inflated on its own from list_empty_view rather than found in the
        // activity layout, so its prompt and button are looked up inside it.
        emptyView = View.inflate(this, R.layout.list_empty_view, null);
        promptView = (TextView) emptyView.findViewById(R.id.empty_prompt);
        tryAgainButton = (Button) emptyView.findViewById(R.id.btn_try_again);
        tryAgainButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!loading) {
                    listView.startRefreshing();
                    loadCoupons();
                }
            }
        });
        // parseIntent runs before setupList, so the fields are filled before the scheduled first
        // load reads them.
        parseIntent();
        setupList();
    }

    private void setupList() {
        adapter = new SelectionCouponAdapter(this);
        listView.setAdapter(adapter);
        // The adapter is also the click listener, so selection state and the decision to close
        // stay in one object.
        listView.setOnItemClickListener(adapter);
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.startRefreshing();
                loadCoupons();
            }
        }, 300L);
    }

    /**
     * Everything here depends on a non-empty price_info_json: without it, useScene stays 0 and no
     * coupon is preselected. Each array element adds one entry, for example {"pid":12,"fee":9.5}
     * becomes "12" mapped to "9.5". If a JSONException occurs, entries already added are kept and
     * the rest are skipped, but the use scene and selected id are still read.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        final String priceInfoJson = intent.getStringExtra("price_info_json");
        if (!TextUtils.isEmpty(priceInfoJson)) {
            try {
                JSONArray array = new JSONArray(priceInfoJson);
                int length = array.length();
                if (length > 0) {
                    priceInfo = new ArrayMap<>();
                    for (int i = 0; i < length; i++) {
                        JSONObject obj = array.getJSONObject(i);
                        priceInfo.put(String.valueOf(obj.getLong("pid")),
                                String.valueOf(obj.getDouble("fee")));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            boolean isFromRouter = intent.getBooleanExtra("isRouter", false);
            // Router launches carry use_scene as a string that is parsed here; a value that is not
            // a number leaves useScene unchanged. Other launches carry it as an int extra that
            // defaults to 0.
            if (isFromRouter) {
                String useSceneStr = intent.getStringExtra("use_scene");
                if (!TextUtils.isEmpty(useSceneStr)) {
                    try {
                        useScene = Integer.parseInt(useSceneStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                useScene = intent.getIntExtra("use_scene", 0);
            }
            selectedCouponId = intent.getStringExtra("selected_coupon_id");
        }
    }

    private void loadCoupons() {
        loading = true;
        tryAgainButton.setEnabled(false);
        promptView.setText(R.string.coupon_refreshing_coupon_campaign);
        CouponApi.getInstance().queryAvailableCoupons(useScene, priceInfo, null, null,
                new HttpTaskCallback<List<Coupon>>() {

                    @Override
                    public void onSucceed(List<Coupon> coupons) {
                        // Unlike the loading state below, the adapter is updated directly in this
                        // callback without being posted.
                        applyCoupons(coupons);
                        loading = false;
                        listView.setEmptyView(emptyView);
                        tryAgainButton.setEnabled(true);
                        promptView.setText(R.string.coupon_no_coupon_campaign);
                        listView.stopRefreshing();
                    }

                    @Override
                    public void onError(ErrorCode error, TaskResult.Status status, Throwable throwable) {
                        String errorInfo = error != null ? "errorCode: " + error.getCode() : null;
                        if (errorInfo == null && status != null) {
                            errorInfo = "errorStatus: " + status.name();
                        }
                        loading = false;
                        // An empty scene result hides try-again and shows the empty prompt; any
                        // other failure shows the failure prompt and lets the user retry.
                        if (error != null && error.getCode().equals(ErrorCode.COUPON_NO_SPECIFIC_SCENE_COUPON.getCode())) {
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

    private void applyCoupons(List<Coupon> coupons) {
        adapter.replaceCouponsAndSelect(coupons, selectedCouponId);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets the result just before the activity closes: RESULT_OK with the selected coupon
     * serialized by JsonParser under coupon_json, otherwise RESULT_CANCELED. hasSelection makes
     * sure getCoupon is never called with -1 or an index past the end of the list.
     */
    @Override
    public void finish() {
        if (adapter.hasSelection()) {
            Intent intent = new Intent();
            String json = JsonParser.getInstance().toJson(adapter.getCoupon(adapter.getSelectedPosition()));
            intent.putExtra("coupon_json", json);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        super.finish();
    }

    private static class SelectionCouponAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        private final Activity activity;
        private final List<Coupon> coupons;
        /**
         * -1 means nothing is selected; any other value is an index into coupons, not a list
         * position.
         */
        private int selectedPosition = -1;
        private final LayoutInflater inflater;

        public SelectionCouponAdapter(Activity activity) {
            this.activity = activity;
            coupons = new ArrayList<>();
            inflater = LayoutInflater.from(activity);
        }

        public void replaceCoupons(List<Coupon> coupons) {
            this.coupons.clear();
            if (coupons != null) {
                Collections.sort(coupons);
                this.coupons.addAll(coupons);
            }
        }

        /**
         * The search runs over the caller's list after replaceCoupons has sorted it in place, so
         * the index matches the adapter's copy. If the id is empty, selectedPosition keeps its
         * previous value; if the id is not found, the selection is cleared.
         */
        public void replaceCouponsAndSelect(List<Coupon> coupons, String selectedCouponId) {
            replaceCoupons(coupons);
            if (!TextUtils.isEmpty(selectedCouponId)) {
                selectedPosition = -1;
                for (int i = 0; i < coupons.size(); i++) {
                    if (selectedCouponId.equals(coupons.get(i).getCouponId())) {
                        selectedPosition = i;
                        break;
                    }
                }
            }
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * A kept position can outlive a reload that shrinks the list, because an empty selected id
         * leaves it untouched. For example, a stored 4 with three coupons loaded gives false.
         */
        public boolean hasSelection() {
            return selectedPosition > -1 && selectedPosition < coupons.size();
        }

        @Override
        public int getCount() {
            return coupons.size();
        }

        @Override
        public Object getItem(int position) {
            return getCoupon(position);
        }

        public Coupon getCoupon(int position) {
            return coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.coupon_selection_item, parent, false);
            }
            Object tag = convertView.getTag();
            SelectionViewHolder holder;
            if (tag instanceof SelectionViewHolder) {
                holder = (SelectionViewHolder) tag;
            } else {
                holder = new SelectionViewHolder(convertView);
                convertView.setTag(holder);
            }
            // Only the row whose index equals selectedPosition shows the check image.
            boolean selected = position == selectedPosition;
            holder.bind(activity, coupons.get(position), selected);
            return convertView;
        }

        // Positions are shifted by one for the list header.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // For example, tapping list position 3 selects coupon index 2. Tapping the row that is
            // already selected clears the selection and redraws the list; tapping any other row
            // selects it and closes the activity at once, so finish returns that coupon.
            if (selectedPosition == position - 1) {
                selectedPosition = -1;
                notifyDataSetChanged();
            } else {
                selectedPosition = position - 1;
                activity.finish();
            }
        }

        private static class SelectionViewHolder {

            final TextView titleView;
            final TextView moneyView;
            final TextView expireView;
            final ImageView selectedView;

            public SelectionViewHolder(View view) {
                this.titleView = (TextView) view.findViewById(R.id.title);
                this.moneyView = (TextView) view.findViewById(R.id.money);
                this.expireView = (TextView) view.findViewById(R.id.expire_date);
                this.selectedView = (ImageView) view.findViewById(R.id.coupon_selected);
            }

            public void bind(Context context, Coupon coupon, boolean selected) {
                titleView.setText(coupon.getName());
                // The formatted yyyy-MM-dd end date is inserted into the coupon_expired_date
                // string resource as its format argument.
                expireView.setText(context.getString(R.string.coupon_expired_date,
                        DateFormatter.format(coupon.getEndTime(), "yyyy-MM-dd")));
                // The price is shown as its bare toString form, with no label or currency unit.
                moneyView.setText(coupon.getPrice().toString());
                selectedView.setVisibility(selected ? View.VISIBLE : View.GONE);
            }
        }
    }
}
