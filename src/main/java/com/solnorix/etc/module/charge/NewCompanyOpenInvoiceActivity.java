/*
 * Runs the screen where a company picks invoice pages, consume and charge, for a chosen invoice
 * title. The title arrives in the starting intent, is shown in a header row and is handed to both
 * page fragments. Tapping the header starts a title picker with request code 250, and its result
 * replaces the title everywhere and flags the fragments to reload. The two tab buttons and the
 * swipeable pager stay in step through selectTab. A missing-title overlay is shown by a listener
 * the fragments call and hidden by its own cancel and fill buttons.
 */
package com.solnorix.etc.module.charge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.common.wiget.FlatButton;
import com.solnorix.etc.model.entities.InvoiceTitleInfo;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.module.common.NewInvoiceChargeFragment;
import com.solnorix.etc.module.common.NewInvoiceConsumeFragment;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etc.utils.MessageDispatcher;
import com.solnorix.etc.widget.ScrollViewPager;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewCompanyOpenInvoiceActivity extends BaseActivity {

    @Bind(R.id.btn_tab_one)
    Button mBtnTabOne;
    @Bind(R.id.btn_tab_two)
    Button mBtnTabTwo;
    @Bind(R.id.vp_message_pages)
    ScrollViewPager mVpMessages;
    @Bind(R.id.tv_open_tip)
    TextView mTvOpenTip;
    @Bind(R.id.ll_invoice_title)
    LinearLayout mLlInvoiceTitle;
    @Bind(R.id.ll_invoice)
    LinearLayout mLlInvoice;
    @Bind(R.id.fl_title_null)
    FrameLayout mFlTitleNull;
    @Bind(R.id.tv_old_title)
    TextView mTvOldTitle;
    /**
     * Current invoice title. It is set from the intent and later from the picker result, and it is
     * null when the intent carries none.
     */
    InvoiceTitleInfo invoiceTitle;

    /**
     * True until the first onResume, so only the first resume forces page 0.
     */
    private boolean initialResume = true;
    private View.OnClickListener titleNullListener;
    public TabPagerAdapter pagerAdapter;
    public NewInvoiceChargeFragment chargeFragment;
    private NewInvoiceConsumeFragment consumeFragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.acitivity_new_company_invoice_main;
    }

    @Override
    protected int getTitleResId() {
        return R.string.want_open_invoice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the title is already in place if the base class builds the
        // views, and with them the pager, during its own onCreate.
        invoiceTitle = (InvoiceTitleInfo) getIntent().getSerializableExtra("choose_title");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void initViews() {
        // Fields are bound before the base setup and before initContent, which uses mTvOldTitle
        // and mVpMessages directly.
        ButterKnife.bind(this);
        super.initViews();

        initContent();
    }

    private void initContent() {
        // Without a title, none of the header text, the order button or the pager is set up.
        if (invoiceTitle != null) {
            mTvOldTitle.setText(invoiceTitle.titleName);

            titleBar.setRightBtnText(getString(R.string.title_invoice_order));
            titleBar.setRightBtnTextColor(getResources().getColor(com.solnorix.commons.R.color.black));

            setupPager(mVpMessages);

            // The tip comes from online configuration with an empty default. An empty value leaves
            // the layout's own text in place.
            String openTip = AppUtils.getOnlineConfig("etc_consume_invoice_tip", "");
            if (!TextUtils.isEmpty(openTip)) {
                if (mTvOpenTip != null) {
                    mTvOpenTip.setText(openTip);
                }
            }
        }

    }

    @Override
    protected void initData() {
        super.initData();

        if (mLlInvoiceTitle != null) {
            mLlInvoiceTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker is asked to return a choice, and request code 250 is what
                    // onActivityResult checks for.
                    Intent intent = new Intent(activity, EtcInvoiceBindTitleActivity.class);
                    intent.putExtra("isChoose", true);
                    intent.putExtra("mIsFormInvoice", true);
                    activity.startActivityForResult(intent, 250);
                }
            });
        }

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFlTitleNull.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.btn_fill).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFlTitleNull.setVisibility(View.GONE);
                // An empty configured URL shows a message instead of opening a page. The map is
                // empty, so appendQuery adds no parameters.
                String managerPageUrl = AppUtils.getOnlineConfig("etc_invoice_manage_h5_url", "");
                if (TextUtils.isEmpty(managerPageUrl)) {
                    Toast.makeText(activity, getString(R.string.invoice_title_is_null), Toast.LENGTH_SHORT).show();
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    AppUtils.openWebPage(activity, AppUtils.appendQuery(managerPageUrl, map));
                }
            }
        });

        // Shared with both fragments in setupPager and instantiateItem. It only shows the overlay,
        // which btn_cancel and btn_fill hide again.
        titleNullListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFlTitleNull.setVisibility(View.VISIBLE);
            }
        };

        titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {
            @Override
            public void onLeftBtnClick(View view) {
                finish();
            }

            @Override
            public void onRightBtnClick(View view) {
                Intent intent = new Intent(NewCompanyOpenInvoiceActivity.this, InvoiceOrdersActivity.class);
                startActivity(intent);
            }
        });

        mBtnTabOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isFastClick drops repeated taps. Tab one also sends a cancel notice through
                // MessageDispatcher before switching, while tab two only switches.
                if (!FlatButton.isFastClick()) {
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
            public void onClick(View view) {
                if (!FlatButton.isFastClick()) {
                    selectTab(1);
                    if (mVpMessages != null) {
                        mVpMessages.setCurrentItem(1, true);
                    }
                }
            }
        });

    }

    /**
     * Marks exactly one tab button selected. Any index other than 0 or 1 leaves both as they are.
     */
    private void selectTab(int selectedIndex) {
        switch (selectedIndex) {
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

    /**
     * Page 0 is the consume fragment and page 1 the charge fragment, following the addFragment
     * order, which is why tab one maps to index 0.
     */
    private void setupPager(ViewPager viewPager) {
        chargeFragment = new NewInvoiceChargeFragment();
        consumeFragment = new NewInvoiceConsumeFragment();

        chargeFragment.setInvoiceTitle(invoiceTitle);
        consumeFragment.setInvoiceTitle(invoiceTitle);

        chargeFragment.setFallbackClickListener(titleNullListener);

        consumeFragment.setTitleMissingListener(titleNullListener);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        pagerAdapter.addFragment(consumeFragment);
        pagerAdapter.addFragment(chargeFragment);

        viewPager.setAdapter(pagerAdapter);
        // With a limit of 2 and only two pages, neither page is destroyed while the user swipes
        // between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Swipes reach the tab buttons here, so buttons and pager stay in step whichever
                // one the user touches.
                selectTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes, such as coming back from the picker or the orders screen, keep the page
        // the user was on.
        if (initialResume) {
            if (mVpMessages != null) {
                mVpMessages.setCurrentItem(0, true);
            }
            selectTab(0);
            initialResume = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the title picker's request is handled, and only when it returns data. The new title
        // replaces the old one before the fragments are updated.
        if (requestCode == 250 && data != null) {
            invoiceTitle = (InvoiceTitleInfo) data.getSerializableExtra("choose_title");

            mTvOldTitle.setText(invoiceTitle.titleName);

            if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    // Each page is checked by type rather than by index, so the update does not
                    // depend on page order. The charge page gets needsRefresh and the consume page
                    // gets pendingResult.
                    if (pagerAdapter.getItem(i) instanceof NewInvoiceChargeFragment) {
                        ((NewInvoiceChargeFragment)pagerAdapter.getItem(i)).setInvoiceTitle(invoiceTitle);
                        ((NewInvoiceChargeFragment)pagerAdapter.getItem(i)).needsRefresh = true;
                    }
                    if (pagerAdapter.getItem(i) instanceof NewInvoiceConsumeFragment) {
                        ((NewInvoiceConsumeFragment)pagerAdapter.getItem(i)).setInvoiceTitle(invoiceTitle);
                        ((NewInvoiceConsumeFragment)pagerAdapter.getItem(i)).pendingResult = true;
                    }
                }
                pagerAdapter.notifyDataSetChanged();


            }
        }
    }

    /**
     * Keeps its own list of the fragment instances so the activity can reach the live pages.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<Fragment>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter can return a fragment the FragmentManager already holds, such
            // as one restored after the activity was recreated, instead of the one in the list. In
            // that case the list entry and the activity's field are replaced, and the restored
            // fragment gets the current title and listener again, so later title changes reach the
            // page actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment != fragments.get(position)) {
                fragments.set(position, fragment);
                if (fragment instanceof NewInvoiceChargeFragment) {
                    chargeFragment = (NewInvoiceChargeFragment) fragment;
                    chargeFragment.setInvoiceTitle(invoiceTitle);
                    chargeFragment.setFallbackClickListener(titleNullListener);
                } else if (fragment instanceof NewInvoiceConsumeFragment) {
                    consumeFragment = (NewInvoiceConsumeFragment) fragment;
                    consumeFragment.setInvoiceTitle(invoiceTitle);
                    consumeFragment.setTitleMissingListener(titleNullListener);
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
