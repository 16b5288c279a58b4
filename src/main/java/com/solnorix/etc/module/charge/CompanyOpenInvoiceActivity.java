/*
 * Shows a screen of three swipeable invoice pages kept in step with three tab buttons, under a
 * title bar that closes the screen or opens InvoiceOrdersActivity. initViews binds the views and
 * calls setupViewPager, which builds the pages in tab order and links pager and buttons both ways.
 * A tab click highlights that tab and moves the pager. A page change highlights the matching tab
 * and tells the second or third page to load. onResume shows the first page, but only on the first
 * resume.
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
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.common.wiget.FlatButton;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.module.common.InvoiceConsumeFragment;
import com.solnorix.etc.module.common.InvoiceFragment;
import com.solnorix.etc.module.common.InvoicePayFragment;
import com.solnorix.etc.utils.MessageDispatcher;
import com.solnorix.etc.widget.ScrollViewPager;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;

import java.util.ArrayList;
import java.util.List;

public class CompanyOpenInvoiceActivity extends BaseActivity {

    @Bind(R.id.btn_tab_one)
    Button mBtnTabOne;
    @Bind(R.id.btn_tab_three)
    Button mBtnTabThree;
    @Bind(R.id.btn_tab_two)
    Button mBtnTabTwo;
    @Bind(R.id.vp_message_pages)
    ScrollViewPager mVpMessages;
    public InvoiceFragment invoiceFragment;
    private InvoiceConsumeFragment consumeFragment;
    private InvoicePayFragment payFragment;
    /**
     * True until the first onResume has moved to page 0, so later resumes keep the page the user
     * left.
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
        // Binding comes first so that mVpMessages and the tab buttons are set before
        // setupViewPager dereferences them below.
        ButterKnife.bind(this);
        super.initViews();
        titleBar.setRightBtnText(getString(R.string.title_invoice_order));
        titleBar.setRightBtnTextColor(getResources().getColor(com.solnorix.commons.R.color.black));
        titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {
            @Override
            public void onLeftBtnClick(final View v) {
                CompanyOpenInvoiceActivity.this.finish();
            }

            @Override
            public void onRightBtnClick(final View v) {
                Intent intent = new Intent(CompanyOpenInvoiceActivity.this, InvoiceOrdersActivity.class);
                startActivity(intent);
            }
        });
        setupViewPager(mVpMessages);
    }

    @Override
    protected void initData() {
        super.initData();
    }


    /**
     * Highlights exactly one of the three tab buttons for page index 0, 1 or 2 and clears the
     * other two. Any other index changes nothing, and the null checks skip buttons that are not
     * bound.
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
                if (mBtnTabThree != null) {
                    mBtnTabThree.setSelected(false);
                }
                break;
            case 1:
                if (mBtnTabOne != null) {
                    mBtnTabOne.setSelected(false);
                }
                if (mBtnTabTwo != null) {
                    mBtnTabTwo.setSelected(true);
                }
                if (mBtnTabThree != null) {
                    mBtnTabThree.setSelected(false);
                }

                break;
            case 2:
                if (mBtnTabOne != null) {
                    mBtnTabOne.setSelected(false);
                }
                if (mBtnTabTwo != null) {
                    mBtnTabTwo.setSelected(false);
                }
                if (mBtnTabThree != null) {
                    mBtnTabThree.setSelected(true);
                }
                break;
            default:
                break;
        }
    }

    private void setupViewPager(final ViewPager viewPager) {
        invoiceFragment = new InvoiceFragment();
        payFragment = new InvoicePayFragment();
        consumeFragment = new InvoiceConsumeFragment();
        InvoicePagerAdapter adapter = new InvoicePagerAdapter(getSupportFragmentManager());
        // The order of adding fixes the page indexes: invoiceFragment is page 0, consumeFragment
        // page 1 and payFragment page 2, matching tab indexes 0 to 2.
        adapter.addFragment(invoiceFragment);
        adapter.addFragment(consumeFragment);
        adapter.addFragment(payFragment);
        viewPager.setAdapter(adapter);
        // A limit of 2 keeps every page's fragment alive whichever page is shown, since no page is
        // more than two away from another.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(final int position, final float positionOffset,
                            final int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(final int position) {
                        // Runs on swipes and on setCurrentItem calls alike, so the tab highlight
                        // follows the pager either way.
                        selectTab(position);
                        // Reloads every time page 1 or 2 becomes current, not only the first time.
                        // Page 0 triggers no load here.
                        if (position == 1) {
                            if (consumeFragment != null) {
                                consumeFragment.loadData();
                            }
                        } else if (position == 2) {
                            if (payFragment != null) {
                                payFragment.loadInitialData();
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(final int state) {

                    }
                });

        mBtnTabOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // When FlatButton.isFastDoubleClick reports a rapid repeat tap, the click is
                // dropped entirely.
                if (!FlatButton.isFastDoubleClick()) {
                    // Only the first tab sends notifyCancel through MessageDispatcher before
                    // switching.
                    MessageDispatcher.getInstance().notifyCancel();
                    // The tab is highlighted at once. The later onPageSelected callback selects it
                    // again, which changes nothing.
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

        mBtnTabThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!FlatButton.isFastDoubleClick()) {
                    selectTab(2);
                    if (mVpMessages != null) {
                        mVpMessages.setCurrentItem(2, true);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tab is highlighted directly as well as by moving the pager, so the first tab shows
        // as selected on first display.
        if (initialLoad) {
            if (mVpMessages != null) {
                mVpMessages.setCurrentItem(0, true);
            }
            selectTab(0);
            initialLoad = false;
        }

    }


    @Override
    protected int getTitleResId() {
        return R.string.want_open_invoice;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.acitivity_company_invoice_main;
    }


    /**
     * Serves fragments in the order addFragment received them. All of them must be added before
     * the adapter is set on the pager, because getCount is read from the list.
     */
    private class InvoicePagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();

        public InvoicePagerAdapter(final FragmentManager manager) {
            super(manager);
        }

        public void addFragment(final Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public Fragment getItem(final int position) {
            // FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for
            // the position yet, so these instances are the ones handed over on first use.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
