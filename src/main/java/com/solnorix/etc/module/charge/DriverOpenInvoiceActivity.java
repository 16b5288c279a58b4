/*
 * Shows two invoice list pages with two tab buttons that stay in step with the pager, under a
 * title bar whose left button closes the screen and whose right button opens
 * InvoiceOrdersActivity. initViews sets up the title bar. setupViewPager then adds the list
 * fragments in tab order and links tab clicks and page changes to each other. On the first
 * onResume the first page and tab are selected.
 */
package com.solnorix.etc.module.charge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;

import com.zalvonix.enterprise.R;
import com.solnorix.common.wiget.FlatButton;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.module.common.OpenInvoiceSubmitListFragment;
import com.solnorix.etc.module.common.OpenInvoiceSureListFragment;
import com.solnorix.etc.utils.MessageDispatcher;
import com.solnorix.etc.widget.ScrollViewPager;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;

import java.util.ArrayList;
import java.util.List;

public class DriverOpenInvoiceActivity extends BaseActivity {

    @Bind(R.id.btn_tab_one)
    Button mBtnTabOne;
    @Bind(R.id.btn_tab_two)
    Button mBtnTabTwo;
    @Bind(R.id.vp_message_pages)
    ScrollViewPager mVpMessages;
    /**
     * Page 0 shows sureListFragment and page 1 shows submitListFragment, matching tab indexes 0
     * and 1.
     */
    protected OpenInvoiceSubmitListFragment submitListFragment;
    protected OpenInvoiceSureListFragment sureListFragment;
    /**
     * Cleared by the first onResume, so returning to this screen later keeps the page the user was
     * on.
     */
    private boolean initialLoad = true;

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViews() {

        super.initViews();
        titleBar.setRightBtnText(getString(R.string.title_invoice_order));
        titleBar.setRightBtnTextColor(getResources().getColor(com.solnorix.commons.R.color.black));
        titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {
            @Override
            public void onLeftBtnClick(final View v) {
                DriverOpenInvoiceActivity.this.finish();
            }

            @Override
            public void onRightBtnClick(final View v) {
                Intent intent = new Intent(DriverOpenInvoiceActivity.this, InvoiceOrdersActivity.class);
                startActivity(intent);
            }
        });
        // mVpMessages and both tab buttons must already be bound when this runs, because this call
        // and setupViewPager use them without null checks.
        mVpMessages.setIsCanSroll(false);
        setupViewPager(mVpMessages);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (initialLoad) {
            if (mVpMessages != null) {
                // The first tab is highlighted directly as well as by moving the pager to page 0.
                mVpMessages.setCurrentItem(0, true);
            }
            selectTab(0);
            initialLoad = false;
        }

    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected int getTitleResId() {
        return R.string.want_open_invoice;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_invoice_for_inform_driver;
    }

    /**
     * Highlights one of the two tab buttons for index 0 or 1 and clears the other. Any other index
     * leaves both as they are, and unbound buttons are skipped.
     */
    private void selectTab(final int index) {
        switch (index) {
            case 0:
                if (mBtnTabOne != null) {
                    mBtnTabOne.setSelected(true);
                }
                if (mBtnTabTwo != null) {
                    mBtnTabTwo.setSelected(false);
                }
                break;
            case 1:
                if (mBtnTabOne != null) {
                    mBtnTabOne.setSelected(false);
                }
                if (mBtnTabTwo != null) {
                    mBtnTabTwo.setSelected(true);
                }
                break;
            default:
                break;
        }
    }

    private void setupViewPager(final ViewPager viewPager) {
        sureListFragment = new OpenInvoiceSureListFragment();
        submitListFragment = new OpenInvoiceSubmitListFragment();
        OpenInvoicePagerAdapter adapter = new OpenInvoicePagerAdapter(getSupportFragmentManager());
        adapter.addFragment(sureListFragment);
        adapter.addFragment(submitListFragment);
        viewPager.setAdapter(adapter);
        // The offscreen limit is left at ViewPager's default of one, which with only two pages
        // still keeps both created.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset,
                    final int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Only the tab highlight follows a page change. Unlike the company screen, no page
                // is told to load data here.
                selectTab(position);

            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }
        });

        mBtnTabOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A tap that FlatButton.isFastDoubleClick reports as a rapid repeat is ignored.
                if (!FlatButton.isFastDoubleClick()) {
                    // Only the first tab sends notifyCancel through MessageDispatcher before
                    // switching pages.
                    MessageDispatcher.getInstance().notifyCancel();
                    selectTab(0);
                    if (mVpMessages != null) {
                        mVpMessages.setCurrentItem(0, true);
                    }
                }
            }
        });

        mBtnTabTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!FlatButton.isFastDoubleClick()) {
                    selectTab(1);
                    if (mVpMessages != null) {
                        mVpMessages.setCurrentItem(1, true);
                    }
                }
            }
        });
    }

    /**
     * Returns fragments by position in the order addFragment received them, so both must be added
     * before setAdapter reads getCount.
     */
    private class OpenInvoicePagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();

        public OpenInvoicePagerAdapter(final FragmentManager manager) {
            super(manager);
        }

        public void addFragment(final Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public Fragment getItem(final int position) {
            // FragmentPagerAdapter asks for a position only when the FragmentManager holds no
            // fragment for it yet.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
