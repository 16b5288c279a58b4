/*
 * Shows a list of ads as a looping, swipeable banner with optional indicator dots and timed
 * auto-advance. New lists arrive through onDataLoaded. refreshAds decides whether the list
 * changed; if it did, populateAds builds one image view per ad and hands them to an
 * AdPagerAdapter, and resetToMiddle jumps near the middle of the adapter's large virtual page
 * count so the user can swipe both ways. Every pager position is mapped to an ad by taking it
 * modulo ads.size(), and the dots, view reports and timer delays all use that mapping. A runnable
 * posted on a Handler advances one page per tick while autoSwitchPaused is false; startAutoSwitch
 * arms it, and stopAutoSwitch and onStop cancel it.
 */
package com.solnorix.ad.container;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solnorix.ad.AdResources.DimenIds;
import com.solnorix.ad.AdResources.DrawableIds;
import com.solnorix.ad.AdResources.LayoutIds;
import com.solnorix.ad.AdResources.ViewIds;
import com.solnorix.ad.callback.CountListener;
import com.solnorix.ad.container.base.AdImageView;
import com.solnorix.ad.container.base.AdPagerAdapter;
import com.solnorix.ad.container.base.AdViewPager;
import com.solnorix.ad.container.base.BaseAdView;
import com.solnorix.ad.manager.AdCacheStore;
import com.solnorix.ad.mode.AdContent;
import com.solnorix.utils.collections.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply getAdPosition. Each ad image built here registers this banner as its click
 * listener, so every ad click arrives in onClick.
 */
public abstract class AdBannerView extends BaseAdView implements View.OnClickListener {

    private AdViewPager bannerPager;
    private LinearLayout dotLayout;
    private AdPagerAdapter pagerAdapter;
    private List<AdContent> ads;
    private boolean needShowDot = true;
    private boolean needAutoSwitch = true;
    /**
     * Starts true, so the runnable does nothing until startAutoSwitch clears it; stopAutoSwitch
     * sets it back.
     */
    private boolean autoSwitchPaused = true;
    /**
     * These four values are applied to the banner in populateAds each time a non-empty list is
     * shown.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    /**
     * Holds the raw pager index last selected, not the ad index, and is what the click listener
     * receives.
     */
    private int currentPosition = 0;

    /**
     * Bound to the looper of the thread that constructs the view, so the task runs on that thread.
     */
    private Handler handler = new Handler();

    private Runnable autoSwitchTask = new Runnable() {
        @Override
        public void run() {
            if (!autoSwitchPaused) {
                if (ads != null && ads.size() > 1) {
                    // The index is raw and keeps growing through the adapter's virtual pages. For
                    // example, with 3 ads and current item 2499, pos is 2500 and 2500 % 3 = 1, so
                    // the delay and dot come from ad 1.
                    int pos = bannerPager.getCurrentItem() + 1;
                    bannerPager.setCurrentItem(pos, true);
                    int slideTimer = ads.get(pos % ads.size()).length;
                    // The ad's length is treated as seconds, and zero falls back to 3 seconds. For
                    // example, a length of 5 gives a 5000 ms delay.
                    slideTimer = slideTimer == 0 ? 3 : slideTimer;
                    setSelectGuidePoint(pos % ads.size());
                    handler.postDelayed(autoSwitchTask, slideTimer * 1000);
                } else {
                    // With one ad or none there is nothing to rotate, so the timer is cancelled
                    // and marked paused.
                    stopAutoSwitch();
                }
            }
        }
    };


    public AdBannerView(Activity activity) {
        super(activity);
        initViews();
        setVisibility(GONE);
        // Must run after initViews, because it attaches to the bannerPager found there.
        initPageListener();
        setBackgroundColor(Color.TRANSPARENT);
    }

    private void initViews() {
        // The layout is inflated without attaching it and then added explicitly, so it becomes a
        // direct child of this frame.
        View layout = LayoutInflater.from(activity).inflate(LayoutIds.ad_banner_layout, this, false);
        bannerPager = (AdViewPager) layout.findViewById(ViewIds.adViewPager);
        dotLayout = (LinearLayout) layout.findViewById(ViewIds.adDotLayout);
        addView(layout);
    }

    private void initPageListener() {
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any page change, whether from a swipe or the timer, restarts the countdown using
                // the newly shown ad's length.
                startAutoSwitch();
                setSelectGuidePoint(position % ads.size());

                // The view report is sent only while the banner is active and visible (see
                // reportAdShown).
                if (!CollectionUtils.isEmpty(ads)) {
                    AdContent adContent = ads.get(position % ads.size());
                    reportAdShown(adContent);
                }

                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setNeedShowDot(boolean needShowDot) {
        this.needShowDot = needShowDot;
    }

    public void setNeedAutoSwitch(boolean needAutoSwitch) {
        this.needAutoSwitch = needAutoSwitch;
    }

    @Override
    public void onDataLoaded(List<AdContent> newAds) {
        refreshAds(newAds, ads);
    }

    /**
     * There are three outcomes. An empty list clears the pager, hides the banner and drops the
     * dots. A changed list rebuilds the pages and recentres. An unchanged list keeps the pages and
     * reports the current ad as shown again. In both non-empty cases the dot is then re-synced and
     * the timer restarted.
     */
    private void refreshAds(List<AdContent> newAds, List<AdContent> current) {
        if (CollectionUtils.isEmpty(newAds)) {
            //没有广告
            pagerAdapter = new AdPagerAdapter();
            bannerPager.setAdapter(pagerAdapter);
            setVisibility(View.GONE);
            dotLayout.removeAllViews();
            ads = null;
        } else {
            //设置广告
            if (!AdCacheStore.isSameList(newAds, current)) {
                //广告变了
                ads = newAds;
                setVisibility(View.VISIBLE);
                populateAds(newAds);
                resetToMiddle();
            } else {
                //广告没变，显示当前项
                int currentItem = bannerPager.getCurrentItem();
                // The current ad is re-reported because the same list arriving again counts as a
                // new display of the ad already on screen.
                if (currentItem >= 0) {
                    AdContent adContent = ads.get(currentItem % ads.size());
                    reportAdShown(adContent);
                }
            }

            int currentItem = bannerPager.getCurrentItem();
            if (currentItem >= 0) {
                // The dot index is the ad index, which is the pager position modulo the ad count.
                setSelectGuidePoint(currentItem % ads.size());
            }

            startAutoSwitch();
        }

    }


    /**
     * Returns early when the banner is hidden or inactive, or when there are no ads. The target is
     * the highest multiple of ads.size() not above MAX_COUNT / 2, so the page maps to the first
     * ad. For example, 3 ads give 2500 - 1 = 2499, and 2499 % 3 = 0. Two ads use four views, and
     * 2500 % 4 = 0.
     */
    private void resetToMiddle() {
        if (!isAdVisible() || !active || CollectionUtils.isEmpty(ads)) {
            return;
        }
        int currentItem = bannerPager.getCurrentItem();
        int target = 0;
        if (ads.size() > 1) {
            target = (AdPagerAdapter.MAX_COUNT / 2) - (AdPagerAdapter.MAX_COUNT / 2 % ads.size());
            bannerPager.setCurrentItem(target);
        } else {
            //只有一个广告，不循环
            bannerPager.setCurrentItem(0);
        }
        // Reports only when the jump did not move the pager, for example a single ad where target
        // and current item are both 0. A move to a different page goes through onPageSelected
        // instead, which does the report.
        refreshCurrentAd(target, currentItem);
        setSelectGuidePoint(0);
    }

    /**
     * Returns true only when it reported the ad.
     */
    private boolean refreshCurrentAd(int target, int currentItem) {
        boolean refresh = false;
        if (currentItem == target && currentItem >= 0) {
            reportAdShown(ads.get(target % ads.size()));
            refresh = true;
        }
        return refresh;
    }

    /**
     * Protected so subclasses can rebuild the pages. Every view is tagged with its ad so onClick
     * can recover it. One dot is added per ad, and only when there is more than one ad and
     * needShowDot is set.
     */
    protected void populateAds(List<AdContent> ads) {
        if (CollectionUtils.isEmpty(ads)) {
            pagerAdapter = new AdPagerAdapter();
            bannerPager.setAdapter(pagerAdapter);
            setVisibility(View.GONE);
            dotLayout.removeAllViews();
            this.ads = null;
        } else {
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            setVisibility(View.VISIBLE);
            dotLayout.removeAllViews();
            ArrayList<View> views = new ArrayList<>();
            for (AdContent ad : ads) {
                View view = createAdView(ad);
                view.setTag(ViewIds.adv_content_tag, ad);
                views.add(view);

                if (needShowDot && ads.size() > 1) {
                    View dotView = getGuidePointView();
                    dotLayout.addView(dotView);
                }
            }

            // This adds a second copy of the views, so ads A,B become pages A,B,A,B. The dots stay
            // at two because they are added in the first loop only.
            if (ads.size() == 2) {
                //如果只有两张图片，则循环加载两次，因为viewPager怎么滑动都只有两屏
                //这会导致两张图片会循环出现
                for (AdContent ad : ads) {
                    View view = createAdView(ad);
                    view.setTag(ViewIds.adv_content_tag, ad);
                    views.add(view);
                }
            }

            // A fresh adapter is created on every call, and setAdapter makes the pager rebuild its
            // pages from it.
            pagerAdapter = new AdPagerAdapter(views);
            bannerPager.setAdapter(pagerAdapter);
        }

    }

    @Override
    public void onClick(View v) {
        // Only ad images tagged with an AdContent count. The auto-switch is stopped before the
        // tracker handles the click, and the listener receives the raw pager index, not the ad
        // index.
        if (v instanceof AdImageView) {
            Object adTag = v.getTag(ViewIds.adv_content_tag);
            if (adTag instanceof AdContent) {
                stopAutoSwitch();
                AdContent ad = (AdContent) adTag;
                adCallback.onClick(ad, activity);
                if (adBannerClickListener != null) {
                    adBannerClickListener.onCount(currentPosition);
                }
            }
        }
    }


    private View getGuidePointView() {
        View dotView = new View(activity);
        // Each dot is a square of spacing_tiny, with a right margin of the same size and a bottom
        // margin of spacing_8. Its selector background changes when setSelected toggles.
        int dotWidth = activity.getResources().getDimensionPixelSize(DimenIds.spacing_tiny);
        int dotHeight = activity.getResources().getDimensionPixelSize(DimenIds.spacing_tiny);
        int dotPadding = activity.getResources().getDimensionPixelSize(DimenIds.spacing_8);

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(dotWidth, dotHeight);
        linearParams.rightMargin = dotHeight;
        linearParams.bottomMargin = dotPadding;
        dotView.setBackgroundResource(DrawableIds.adv_dot_selector);

        dotView.setLayoutParams(linearParams);
        return dotView;
    }

    private AdImageView createAdView(final AdContent ad) {
        // Multiplying by 1.0f forces floating-point division. For example, 640 by 200 gives 3.2.
        final float ratio = 1.0f * ad.width / ad.height;
        AdImageView view = new AdImageView(activity, ratio);

        view.loadImage(ad.picUrl);
        view.setOnClickListener(this);
        return view;
    }

    /**
     * Does nothing unless there are at least two dots and needShowDot is set. An index outside the
     * dot range leaves every dot unselected.
     */
    public void setSelectGuidePoint(int index) {
        int childCount = dotLayout.getChildCount();
        if (childCount > 1 && needShowDot) {
            for (int i = 0; i < childCount; i++) {
                if (i == index) {
                    dotLayout.getChildAt(i).setSelected(true);
                } else {
                    dotLayout.getChildAt(i).setSelected(false);
                }
            }
        }
    }

    /**
     * View reports reach the tracker only while the view is active (between onStart and onStop)
     * and visible.
     */
    private void reportAdShown(AdContent adContent) {
        if (active && isAdVisible()) {
            if (adContent != null) {
                adCallback.onView(adContent);
            }
        }
    }

    /**
     * Clears the pause flag even when needAutoSwitch is false. Any pending tick is removed before
     * posting, so repeated calls replace the pending tick rather than add to it.
     */
    public void startAutoSwitch() {
        autoSwitchPaused = false;
        if (needAutoSwitch) {
            handler.removeCallbacks(autoSwitchTask);
            if (ads != null && ads.size() > 1) {
                // The delay comes from the ad on the page shown now.
                AdContent ad = ads.get(bannerPager.getCurrentItem() % ads.size());
                int slideTimer = ad.length;
                slideTimer = slideTimer == 0 ? 3 : slideTimer;
                handler.postDelayed(autoSwitchTask, slideTimer * 1000);
            }
        }
    }

    public void stopAutoSwitch() {
        handler.removeCallbacks(autoSwitchTask);
        autoSwitchPaused = true;
    }


    /**
     * When set, it receives currentPosition on each ad click.
     */
    private CountListener adBannerClickListener;

    public void setAdBannerClickListener(CountListener listener) {
        this.adBannerClickListener = listener;
    }


    @Override
    public void onStop() {
        // The base call marks the view inactive, which stops view reports; then the pending tick
        // is cancelled.
        super.onStop();
        stopAutoSwitch();
    }
}
