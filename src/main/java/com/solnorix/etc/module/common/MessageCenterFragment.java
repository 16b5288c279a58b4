/*
 * Shows two message pages, system and car messages, in a pager under two tab headers. The root
 * view is inflated once and kept; onViewCreated binds it and runs setupViewPager, which reuses or
 * creates the two child fragments, fills the adapter and links page swipes and header taps so both
 * keep the header selection in sync. Between onCreateView and onDestroyView the fragment listens
 * to MessageDispatcher and shows or hides the system red dot on message 1. Opening the car page
 * asks that fragment to load its data.
 */
package com.solnorix.etc.module.common;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvonix.enterprise.R;
import com.solnorix.common.wiget.FlatButton;
import com.solnorix.etc.utils.MessageCallback;
import com.solnorix.etc.utils.MessageDispatcher;
import com.solnorix.etc.widget.ScrollViewPager;
import com.solnorix.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterFragment extends Fragment implements MessageCallback {
    @Bind(R.id.tv_msg_back)
    TextView mTvMsgBack;
    @Bind(R.id.tv_sys_notice)
    TextView mTvSysNotice;
    @Bind(R.id.rl_sys_notice)
    RelativeLayout mRlSysNotice;
    @Bind(R.id.tv_sys_red)
    TextView mTvSysRed;
    @Bind(R.id.tv_car_notice)
    TextView mTvCarNotice;
    @Bind(R.id.rl_car_notice)
    RelativeLayout mRlCarNotice;
    @Bind(R.id.tv_car_red)
    TextView mTvCarRed;
    @Bind(R.id.vp_message_pages)
    ScrollViewPager mVpMessages;


    /**
     * Kept across view destruction, so a re-created view reuses the same inflated tree instead of
     * inflating again.
     */
    private View rootView = null;
    protected SysMessageFragment sysMessageFragment;
    private CarMessageFragment carMessageFragment;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Added on every onCreateView and removed in onDestroyView, so dispatcher messages arrive
        // only while the view exists.
        MessageDispatcher.getInstance().addListener(this);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_message_center, container, false);
        }
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MessageDispatcher.getInstance().removeListener(this);
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        afterInitViews();
    }

    /**
     * Page 0 and its header are forced only on the first resume; later resumes keep the page the
     * user left on.
     */
    private boolean firstResume = true;

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            if (mVpMessages != null) {
                mVpMessages.setCurrentItem(0, true);
            }
            selectTab(0);
            firstResume = false;
        }
    }

    /**
     * 初始化各个控件
     */
    protected void initViews() {
        ButterKnife.bind(this, rootView);
        setupViewPager(mVpMessages);
    }

    /**
     * 在初始化各个控件之后调用
     */
    protected void afterInitViews() {
        return;
    }

    /**
     * Selects the header for position and deselects the other; positions other than 0 and 1 change
     * nothing, and the null checks cover calls after the views were unbound.
     */
    private void selectTab(int position) {
        switch (position) {
            case 0:
                if (mTvSysNotice != null) {
                    mTvSysNotice.setSelected(true);
                }
                if (mTvCarNotice != null) {
                    mTvCarNotice.setSelected(false);
                }
                break;
            case 1:
                if (mTvSysNotice != null) {
                    mTvSysNotice.setSelected(false);
                }
                if (mTvCarNotice != null) {
                    mTvCarNotice.setSelected(true);
                }
                break;
        }
    }


    private void setupViewPager(ViewPager vp) {
        // FragmentPagerAdapter tags its child fragments "android:switcher:" plus the pager id and
        // position, so after a re-creation the existing pages are found here and reused instead of
        // duplicated.
        Fragment existingSys = getChildFragmentManager().findFragmentByTag("android:switcher:" + vp.getId() + ":0");
        Fragment existingCar = getChildFragmentManager().findFragmentByTag("android:switcher:" + vp.getId() + ":1");
        sysMessageFragment = existingSys instanceof SysMessageFragment
                ? (SysMessageFragment) existingSys : new SysMessageFragment();
        carMessageFragment = existingCar instanceof CarMessageFragment
                ? (CarMessageFragment) existingCar : new CarMessageFragment();

        // Add order fixes the positions: 0 is the system page and 1 the car page, matching
        // selectTab and the header clicks.
        TabPagerAdapter tpa = new TabPagerAdapter(getChildFragmentManager());
        tpa.addFragment(sysMessageFragment);
        tpa.addFragment(carMessageFragment);
        vp.setAdapter(tpa);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                // Only the car page is told to load on selection; the system page gets no load
                // call here.
                if (position == 1 && carMessageFragment != null) {
                    carMessageFragment.loadData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mRlSysNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FlatButton.isFastClick()) {
                    return;
                }
                // Only the system header sends notifyCancel before switching pages.
                MessageDispatcher.getInstance().notifyCancel();
                selectTab(0);
                if (mVpMessages != null) {
                    mVpMessages.setCurrentItem(0, true);
                }
            }
        });
        mRlCarNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FlatButton.isFastClick()) {
                    return;
                }
                selectTab(1);
                if (mVpMessages != null) {
                    mVpMessages.setCurrentItem(1, true);
                }
            }
        });
        // Simulates a tap on the system header so the pager opens on page 0 with its header
        // selected, which also sends notifyCancel.
        if (mRlSysNotice != null) {
            mRlSysNotice.performClick();
        }
    }

    /**
     * 处理消息，更新系统消息红点
     */
    @Override
    public void handleMessage(final Message message) {
        // Only what 1 is handled: arg1 0 shows the system red dot, arg1 1 hides it, any other
        // value leaves it; the change runs through runOnUiThread, and the null check covers a
        // message arriving after unbind.
        switch (message.what) {
            case 1:
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (message.arg1 == 0) {
                            if (mTvSysRed != null) {
                                mTvSysRed.setVisibility(View.VISIBLE);
                            }
                        } else if (message.arg1 == 1) {
                            if (mTvSysRed != null) {
                                mTvSysRed.setVisibility(View.GONE);
                            }
                        }
                    }
                });

                break;
        }
    }

    @OnClick(R.id.tv_msg_back)
    public void onLeftBackClick() {
        // Finishes the host activity only while the fragment is attached; otherwise the tap does
        // nothing.
        if (isAdded()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }


    /**
     * FragmentPagerAdapter calls getItem only when no fragment with the position's tag exists yet,
     * so the listed fragments are used when pages are first created.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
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


}
