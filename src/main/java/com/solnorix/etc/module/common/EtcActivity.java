/*
 * Hosts three pages in a ViewPager — recharge, query and invoice — with a tab bar of three labels
 * kept in step with the current page. initViews binds the views, reads the launch extras and
 * builds the pager. The first onResume then picks the starting page. If a forced tab was passed,
 * that tab is shown with the tab bar hidden. Otherwise the page is invoice or recharge, depending
 * on the invoice extra. Tab clicks and page swipes both go through selectTab, and entering the
 * query page reloads its data.
 */
package com.solnorix.etc.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.common.wiget.FlatButton;
import com.solnorix.etc.utils.MessageDispatcher;
import com.solnorix.etc.widget.ScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class EtcActivity extends BaseActivity {

    @Bind(R.id.tv_recharge) TextView mTvRecharge;
    @Bind(R.id.tv_query) TextView mTvQuery;
    @Bind(R.id.tv_invoice) TextView mTvInvoice;

    @Bind(R.id.ll_recharge) LinearLayout mLlRecharge;
    @Bind(R.id.ll_query) LinearLayout mLlQuery;
    @Bind(R.id.ll_invoice) LinearLayout mLlInvoice;

    @Bind(R.id.vp_order_pages) ScrollViewPager mVpOrderList;

    /**
     * Ensures the starting page is chosen only once, so coming back to this activity keeps
     * whatever page the user left on.
     */
    private boolean firstResume = true;

    /**
     * -1 means no forced tab, taken from the "TAB_JUMP" extra.
     */
    private int jumpTab = -1;
    private boolean showInvoice = false;

    protected RechargeFragment rechargeFragment;
    private QueryFragment queryFragment;
    protected InvoiceMainFragment invoiceFragment;

    @Override public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override protected void onResume() {
        super.onResume();
        if (firstResume) {
            if (jumpTab != -1) {
                // A forced tab hides the tab bar and its divider, so the user stays on that one
                // page without tab buttons.
                findViewById(R.id.ll_etc_tab).setVisibility(View.GONE);
                findViewById(R.id.v_divider).setVisibility(View.GONE);

                // Values outside 0..2 still hide the tab bar but leave the pager on its default
                // page. For example, 5 gives a bar-less screen on page 0.
                if (mVpOrderList != null && jumpTab >= 0 && jumpTab <= 2) {
                    mVpOrderList.setCurrentItem(jumpTab, true);
                    selectTab(jumpTab);
                }
            } else {
                if (mVpOrderList != null) {
                    if (showInvoice) {
                        mVpOrderList.setCurrentItem(2, true);
                        selectTab(2);
                    } else {
                        mVpOrderList.setCurrentItem(0, true);
                        selectTab(0);
                    }
                }
            }
            firstResume = false;
        }
    }

    @Override protected int getTitleResId() {
        return 0;
    }

    @Override protected int getLayoutResId() {
        return R.layout.activity_etc;
    }

    @Override protected void initViews() {
        // Binding comes first so the @Bind fields are set before super.initViews and setupPager
        // use them. The extras are read here so onResume finds them on its first call.
        ButterKnife.bind(this);
        super.initViews();
        showInvoice = getIntent().getBooleanExtra("SHOW_INVOICE", false);
        jumpTab = getIntent().getIntExtra("TAB_JUMP", -1);
        setTitleVisibility(View.GONE);
        setupPager(mVpOrderList);
    }

    /**
     * Marks exactly one of the three labels as selected for positions 0 to 2 and ignores any other
     * position. The null checks cover fields that unbind has already cleared.
     */
    private void selectTab(int position) {
        switch (position) {
        case 0:
            if (mTvRecharge != null) {
                mTvRecharge.setSelected(true);
            }
            if (mTvQuery != null) {
                mTvQuery.setSelected(false);
            }
            if (mTvInvoice != null) {
                mTvInvoice.setSelected(false);
            }
            break;
        case 1:
            if (mTvRecharge != null) {
                mTvRecharge.setSelected(false);
            }
            if (mTvQuery != null) {
                mTvQuery.setSelected(true);
            }
            if (mTvInvoice != null) {
                mTvInvoice.setSelected(false);
            }
            break;

        case 2:
            if (mTvRecharge != null) {
                mTvRecharge.setSelected(false);
            }
            if (mTvQuery != null) {
                mTvQuery.setSelected(false);
            }
            if (mTvInvoice != null) {
                mTvInvoice.setSelected(true);
            }
            break;
        default:
            break;
        }

    }

    private void setupPager(ViewPager pager) {
        rechargeFragment = new RechargeFragment();
        queryFragment = new QueryFragment();
        invoiceFragment = new InvoiceMainFragment();

        // The order of addFragment fixes the page indices that selectTab, onResume and the click
        // handlers rely on: 0 is recharge, 1 is query and 2 is invoice.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(rechargeFragment);
        adapter.addFragment(queryFragment);
        adapter.addFragment(invoiceFragment);
        pager.setAdapter(adapter);
        // A limit of 2 keeps both other pages alive from any page, so none of the three fragments
        // is destroyed while swiping.
        pager.setOffscreenPageLimit(2);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // do nothing
            }

            @Override public void onPageSelected(int position) {
                selectTab(position);
                // Every arrival on the query page reloads its data. Arriving on the invoice page
                // broadcasts a reset through MessageDispatcher.
                if (position == 1) {
                    if (queryFragment != null) {
                        queryFragment.loadData();
                    }
                } else if (position == 2) {
                    MessageDispatcher.getInstance().notifyReset();
                }

            }

            @Override public void onPageScrollStateChanged(int state) {
            }
        });

        mLlRecharge.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Rapid repeat taps are ignored. Changing the pager's current item also fires
                // onPageSelected, which runs selectTab again and performs the page's load or
                // reset.
                if (!FlatButton.isFastDoubleClick()) {
                    selectTab(0);
                    if (mVpOrderList != null) {
                        mVpOrderList.setCurrentItem(0, true);
                    }
                }
            }
        });

        mLlQuery.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!FlatButton.isFastDoubleClick()) {
                    selectTab(1);
                    if (mVpOrderList != null) {
                        mVpOrderList.setCurrentItem(1, true);
                    }
                }
            }
        });

        mLlInvoice.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!FlatButton.isFastDoubleClick()) {
                    selectTab(2);
                    if (mVpOrderList != null) {
                        mVpOrderList.setCurrentItem(2, true);
                    }
                }
            }
        });

    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment) {
            this.fragments.add(fragment);
        }

        @Override public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * After the activity is recreated, FragmentPagerAdapter can return a fragment restored by
         * the FragmentManager instead of the one from getItem. Re-pointing queryFragment here
         * makes loadData reach the instance actually on screen.
         */
        @Override public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof QueryFragment) {
                queryFragment = (QueryFragment) item;
            }
            return item;
        }

        @Override public int getCount() {
            return this.fragments.size();
        }
    }

}
