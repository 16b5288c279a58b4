package com.solnorix.couponcampaign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.solnorix.couponcampaign.model.Coupon;
import com.solnorix.couponcampaign.activity.CouponCampaignActivity;
import com.solnorix.couponcampaign.model.CouponCampaign;
import com.solnorix.couponcampaign.urlcommand.parser.CallPhoneUrlCommandParser;
import com.solnorix.couponcampaign.urlcommand.parser.GotoCouponCampaignParser;
import com.solnorix.couponcampaign.urlcommand.parser.RetrieveUrlCommandParser;
import com.solnorix.urlcommand.command.UrlCommand;
import com.solnorix.etc.app.StandIn;
import com.solnorix.httptask.HttpTaskCallback;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.login.LoginManager;
import com.solnorix.login.ReLoginTest;
import com.solnorix.login.SessionStore;
import com.solnorix.login.model.Session;
import com.solnorix.proxy.ProxyHostPoolManager;
import com.solnorix.proxy.config.ProxyInitializer;
import com.solnorix.proxy.host.HostProvider;
import com.solnorix.proxy.host.platform.PlatformConfigManager;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.stats.impl.TalkingDataTracker;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.AppEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class CouponApiTest {
    private final List<Object> results = new CopyOnWriteArrayList<>();
    private Activity activity;

    private <T> HttpTaskCallback<T> collect() {
        return new HttpTaskCallback<T>() {
            @Override
            public void onSucceed(T result) {
                results.add(result);
            }

            @Override
            public void onError(ErrorCode errorCode, TaskResult.Status status, Throwable throwable) {
                results.add(errorCode != null ? errorCode.getCode() : String.valueOf(status));
            }
        };
    }

    private Object await() throws InterruptedException {
        int count = results.size() + 1;
        for (int i = 0; i < 300 && results.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return results.get(count - 1);
    }

    @Before
    public void setUp() throws Exception {
        PlatformConfigManager.getInstance().setConfigClass(ReLoginTest.ClientIds.class);
        AppContext.init(RuntimeEnvironment.getApplication());
        AppEnvironment.setEnvironment(AppEnvironment.Environment.TEST);
        AnalyticsTracker.setInstance(new TalkingDataTracker());
        ProxyInitializer.init(RuntimeEnvironment.getApplication());
        StandIn.start();
        HostProvider.setHostPoolManager(new HostProvider.HostSource() {
            @Override
            public boolean isAvailable() {
                return true;
            }

            @Override
            public String getHost() {
                return "127.0.0.1:8090";
            }
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginManager.getInstance().loginManually(activity, "admin",
                new LoginManager.Credential("rsa_cipher", "admin123"), this.<Session>collect());
        await();
    }

    @After
    public void tearDown() {
        StandIn.stop();
        HostProvider.setHostPoolManager(ProxyHostPoolManager.getInstance());
        SessionStore.getInstance().clearSession();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void campaignsCountDownAsCouponsAreWonAndAFullCampaignRefuses() throws Exception {
        CouponApi.getInstance().queryCampaigns(1, 1, this.<List<CouponCampaign>>collect());
        List<CouponCampaign> campaigns = (List<CouponCampaign>) await();
        assertEquals(2, campaigns.size());
        assertEquals(0, campaigns.get(0).getReceiptMaxCount());
        assertEquals(2, campaigns.get(1).getReceiptMaxCount());

        CouponApi.getInstance().winCoupon(campaigns.get(1).getId(), activity, false, this.<Coupon>collect());
        assertEquals("充值立减2", ((Coupon) await()).getName());
        CouponApi.getInstance().winCoupon(campaigns.get(0).getId(), activity, false, this.<Coupon>collect());
        assertEquals("COUPON_RECEIVED", await());

        CouponApi.getInstance().queryCoupons(0, 0, 0, this.<List<Coupon>>collect());
        List<Coupon> mine = (List<Coupon>) await();
        assertEquals(3, mine.size());
        assertEquals(1, mine.get(0).getStatus());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void theCouponUrlCommandsOpenTheListWinACouponAndDial() throws Exception {
        assertEquals(UrlCommand.CommandStatus.Success, GotoCouponCampaignParser.INSTANCE.parse("").execute(activity));
        assertEquals(CouponCampaignActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertEquals(UrlCommand.CommandStatus.Success, CallPhoneUrlCommandParser.INSTANCE.parse("4008001234").execute(activity));
        assertEquals("tel:4008001234", shadowOf(activity).getNextStartedActivity().getData().toString());

        assertEquals(UrlCommand.CommandStatus.Failure, RetrieveUrlCommandParser.INSTANCE.parse("x").execute(activity));
        assertEquals(UrlCommand.CommandStatus.Success, RetrieveUrlCommandParser.INSTANCE.parse("1402").execute(activity));
        StandIn.waitFor("the win", () -> ShadowToast.shownToastCount() > 0);
        CouponApi.getInstance().queryCampaigns(1, 1, this.<List<CouponCampaign>>collect());
        await();
        assertEquals(1, ((List<CouponCampaign>) results.get(results.size() - 1)).get(1).getReceiptMaxCount());
    }
}
