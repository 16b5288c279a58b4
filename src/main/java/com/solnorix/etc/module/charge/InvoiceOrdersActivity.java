/*
 * Shows invoice orders in three swipeable pages, unpaid, paid and cancelled, each driven by its
 * own fragment and a matching tab button. initViews binds the views, builds a TabController that
 * keeps the selected button and the pager page in step, and fills the pager; the first onResume
 * then selects the first tab. When a payment started from the unpaid list returns,
 * onActivityResult opens the result screen with the outcome. On failure it also passes the payment
 * values read from the unpaid fragment. markTabsForReload lets the list adapter flag all three
 * fragments for reload.
 */
package com.solnorix.etc.module.charge;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.model.ModelCallback;
import com.solnorix.etc.model.entities.InvoiceOrder;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.httptask.exception.ErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InvoiceOrdersActivity extends BaseActivity implements ModelCallback<List<InvoiceOrder>> {

    @Bind(R.id.btn_tab_unpaid)
    Button mBtnUnPaid;
    @Bind(R.id.btn_tab_paid)
    Button mBtnPaid;
    @Bind(R.id.btn_tab_canceled)
    Button mBtnCanceled;
    @Bind(R.id.vp_order_pages)
    ViewPager mVpOrderList;

    private TabController tabController;
    private InvoiceOrderFragmentTypeZero unpaidFragment;
    private InvoiceOrderFragmentTypeTwo paidFragment;
    private InvoiceOrderFragmentTypeOne canceledFragment;

    /**
     * Makes onResume select tab 0 only once, so returning from another screen keeps the tab the
     * user was on.
     */
    private boolean firstResume = true;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (firstResume) {
            firstResume = false;
            tabController.selectTab(0);
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_invoice_order;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_invoice_orders;
    }

    @Override
    protected void initViews() {
        // Binding must come before the TabController is built, since the controller reads each
        // button's id and sets its click listener.
        ButterKnife.bind(this);
        super.initViews();

        // Button order must match the fragment order in setupViewPager: index 0 unpaid, 1 paid, 2
        // cancelled.
        tabController = new TabController(new Button[]{mBtnUnPaid, mBtnPaid, mBtnCanceled}, mVpOrderList);

        setupViewPager(mVpOrderList);
    }

    private void setupViewPager(ViewPager viewPager) {

        unpaidFragment = new InvoiceOrderFragmentTypeZero();
        paidFragment = new InvoiceOrderFragmentTypeTwo();
        canceledFragment = new InvoiceOrderFragmentTypeOne();

        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(unpaidFragment);
        adapter.addFragment(paidFragment);
        adapter.addFragment(canceledFragment);
        viewPager.setAdapter(adapter);
        // Swiping pages updates the selected button, while tapping a button moves the pager
        // through TabController.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabController.selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Keeps the fragments in the order they were added, so a page index is simply the list index.
     */
    private class FragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<Fragment>();
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onSuccess(List<InvoiceOrder> results) {
        if (null != results && results.size() > 0) {
            int len = results.size();

            for (int i = 0; i < len; i++) {
                if (i % 3 == 0) {

                } else if (i % 3 == 1) {

                } else if (i % 3 == 2) {

                }
            }
        }
    }

    @Override
    public void onFailure(ErrorCode error) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Only request code 10000 is handled. RESULT_OK opens the result screen with result
            // true. Any other result code reads the last pay params from the unpaid fragment, and
            // the screen opens only if those params are not null.
            case 10000:
                Intent it = new Intent(this, PostageOrderPayResultActivity
                        .class);

                if (resultCode == RESULT_OK) {
                    it.putExtra("result", true);
                    launchIntent(it);
                } else {
                    if (null != unpaidFragment) {
                        HashMap<String, String> param = unpaidFragment.getPayParams();
                        if (null != param) {
                            it.putExtra("result", false);
                            it.putExtra("orderId", param.get("orderId"));
                            it.putExtra("amount", param.get("amount"));
                            it.putExtra("payee", param.get("payee"));
                            it.putExtra("sourceId", param.get("sourceId"));
                            launchIntent(it);
                            // Flags the unpaid list for reload after any result other than
                            // RESULT_OK.
                            unpaidFragment.setReloadPending(true);
                        }
                    }

                }
                break;
        }
    }

    private void launchIntent(Intent it) {
        startActivity(it);
    }

    /**
     * Called by InvoiceOrderAdapter right after a payment launch; fragments that have not been
     * created yet are skipped.
     */
    public void markTabsForReload() {
        if (null != unpaidFragment) {
            unpaidFragment.setReloadPending(true);
        }
        if (null != paidFragment) {
            paidFragment.setReloadPending(true);
        }
        if (null != canceledFragment) {
            canceledFragment.setReloadPending(true);
        }
    }

    /**
     * Keeps the tab buttons and the pager in step; a button's index in the array is its page
     * index.
     */
    private class TabController {
        private ViewPager viewPager;
        private Button[] buttons;
        /**
         * Ids of the buttons in array order, used to map a clicked view back to its index; it
         * stays null when there are no buttons.
         */
        private int[] buttonIds;
        private View.OnClickListener clickListener;

        public TabController(Button[] buttons, ViewPager viewPager) {
            this.viewPager = viewPager;
            this.buttons = buttons;

            if (null != this.buttons) {
                int count = this.buttons.length;

                if (count > 0) {
                    buttonIds = new int[count];

                    // One listener serves all buttons and picks the tab from the clicked view's
                    // id, e.g. the paid button's id maps to index 1.
                    clickListener = v -> {
                        int resId = v.getId();
                        int index = indexOfButtonId(resId);
                        if (index > -1) {
                            selectTab(index);
                        }
                    };
                }

                for (int i = 0; i < count; i++) {
                    buttonIds[i] = this.buttons[i].getId();
                    this.buttons[i].setOnClickListener(clickListener);
                }

            }
        }

        /**
         * Returns -1 when the id matches no button, and the listener ignores that value.
         */
        private int indexOfButtonId(int id) {
            for (int i = 0; i < buttonIds.length; i++) {
                if (id == buttonIds[i]) {
                    return i;
                }
            }

            return -1;
        }

        /**
         * Out-of-range indexes are ignored. Otherwise only the chosen button is marked selected
         * and the pager scrolls smoothly to that page, e.g. index 2 selects the cancelled button
         * and shows page 2.
         */
        private void selectTab(int index) {
            if (index >= 0 && index < buttons.length) {
                for (int i = 0; i < buttons.length; i++) {
                    if (i == index) {
                        buttons[i].setSelected(true);
                        if (null != viewPager) {
                            viewPager.setCurrentItem(index, true);
                        }
                    } else {
                        buttons[i].setSelected(false);
                    }
                }
            }
        }
    }
}
