package com.solnorix.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.solnorix.ad.container.AdBannerView;
import com.solnorix.ad.container.base.AdImageView;
import com.solnorix.ad.manager.AdCacheStore;
import com.solnorix.ad.manager.AdManager;
import com.solnorix.ad.manager.AdTracker;
import com.solnorix.ad.mode.AdContent;
import com.solnorix.ad.mode.AdPosition;
import com.solnorix.ad.mode.Event;
import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.module.common.SignedIn;
import com.solnorix.host.impl.HostServiceImpl;
import com.solnorix.host.impl.WlqqApiServiceImpl;
import com.solnorix.login.ReLoginTest;
import com.solnorix.phantom.communication.CommunicationServiceManager;
import com.solnorix.proxy.ProxyHostPoolManager;
import com.solnorix.proxy.host.HostProvider;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class AdBannerViewTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Paired with SignedIn.stop in tearDown, so the sign-in lasts only for one test.
        SignedIn.start(activity, "admin", "admin123");
        HostProvider.setHostPoolManager(new HostProvider.HostSource() {
            @Override
            public boolean isAvailable() {
                return true;
            }

            @Override
            public String getHost() {
                return "http://127.0.0.1:8090";
            }
        });
        // The host service holds a WlqqApiServiceImpl under the name WlqqApiService and is
        // registered under a package name, where code looking up that package's services through
        // CommunicationServiceManager finds it.
        HostServiceImpl host = new HostServiceImpl();
        host.registerService("WlqqApiService", new WlqqApiServiceImpl());
        CommunicationServiceManager.registerService("com.zalvonix.enterprise", host);
    }

    @After
    public void tearDown() {
        SignedIn.stop();
        HostProvider.setHostPoolManager(ProxyHostPoolManager.getInstance());
    }

    @Test
    public void theBannerShowsThePositionsUnexpiredAdsSwitchesThemAndCountsViewsAndClicks() throws Exception {
        // The ad manager is initialised before the banner is built.
        AdManager.init("client", false);
        final AdPosition position = new AdPosition("202").setCacheAdType(false);
        // The banner takes its position from getAdPosition, so overriding it makes this banner
        // show position 202.
        final AdBannerView banner = new AdBannerView(activity) {
            @Override
            public AdPosition getAdPosition() {
                return position;
            }
        };
        banner.onStart();
        // The wait polls only for the banner turning visible after onStart.
        StandIn.waitFor("the ads", () -> banner.getVisibility() == View.VISIBLE);
        ViewGroup dots = (ViewGroup) banner.findViewById(AdResources.ViewIds.adDotLayout);
        // One dot per ad, so two dots mean two ads are in the banner.
        assertEquals(2, dots.getChildCount());

        // The test treats the first kept ad as the one on screen and the second as the one the
        // banner moves to next.
        List<AdContent> kept = AdCacheStore.loadAds("202", AdPosition.IMAGE);
        assertEquals(2, kept.size());
        AdContent shown = kept.get(0);
        new AdTracker().onClick(shown, activity);
        // Idling the main looper runs any work the tracker posted to the main thread before the
        // event cache is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Event> events = AdCacheStore.loadEventCache("202");
        // One event for the shown ad, with a click count of 1.
        assertEquals(1, events.size());
        assertEquals(shown.id, events.get(0).advId);
        assertEquals(1, events.get(0).clickCount);

        // after the shown ad's time the banner moves to the next ad, selects its dot and counts its view
        ViewPager pager = (ViewPager) banner.findViewById(AdResources.ViewIds.adViewPager);
        int first = pager.getCurrentItem();
        assertTrue(dots.getChildAt(0).isSelected());
        // Moving the main looper's clock on by the shown ad's length, in seconds, fires the
        // banner's switch to the next page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(shown.length));
        assertEquals(first + 1, pager.getCurrentItem());
        assertTrue(dots.getChildAt(1).isSelected());
        // The second ad's view is the second event cached for the position, after the click event.
        Event next = AdCacheStore.loadEventCache("202").get(1);
        assertEquals(kept.get(1).id, next.advId);
        assertEquals(1, next.viewCount);

        // stopped, it stays
        banner.onStop();
        // After onStop, moving the clock on by the next ad's length leaves the pager on the same
        // item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(kept.get(1).length));
        assertEquals(first + 1, pager.getCurrentItem());
    }

    /** A GIF ad is fetched into the disc cache on its first load and shown as a GIF from there on the next. */
    @Test
    public void aGifAdIsCachedThenShownAsAGif() throws Exception {
        ImageLoader.initContext(activity); // as the application does at its start
        String url = "http://127.0.0.1:8090/files/ad_banner.gif";
        AdImageView view = new AdImageView(activity, 2f);
        view.loadImage(url);
        // Waits until the file is in the disc cache and decodes as an image, so the second load
        // reads a complete file.
        StandIn.waitFor("the gif in the disc cache", () -> {
            File file = DiscCacheUtil.findInCache(url, ImageLoader.getInstance().getDiscCache());
            return file != null && BitmapFactory.decodeFile(file.getPath()) != null;
        });
        // The second load takes the cached file and must set a GifDrawable rather than a plain
        // bitmap.
        view.loadImage(url);
        assertTrue(view.getDrawable() instanceof pl.droidsonroids.gif.GifDrawable);
    }
}
