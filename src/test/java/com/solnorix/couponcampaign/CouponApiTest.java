/*
 * Calls CouponApi with a signed-in session and checks the campaign list and the error code
 * returned when winning from a campaign that has nothing left. Each call gets a callback from
 * collect, which appends either the success result or an error value to the shared results list.
 * await then waits for the next entry, so each call must be followed by exactly one await, in
 * order.
 */
package com.solnorix.couponcampaign;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.solnorix.couponcampaign.model.Coupon;
import com.solnorix.couponcampaign.model.CouponCampaign;
import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.module.common.SignedIn;
import com.solnorix.httptask.HttpTaskCallback;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.login.ReLoginTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class CouponApiTest {
    /**
     * A copy-on-write list, so the test thread can read the size while callbacks append.
     */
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
                // Records the code string when an ErrorCode is given, otherwise the status as
                // text, so a failure still fills one slot and unblocks await.
                results.add(errorCode != null ? errorCode.getCode() : String.valueOf(status));
            }
        };
    }

    /**
     * count is one past the current size: with two results stored it waits for a third and returns
     * results.get(2). Calling it with no request pending waits for an entry no call will add.
     */
    private Object await() throws InterruptedException {
        final int count = results.size() + 1;
        StandIn.waitFor("the answer", () -> results.size() >= count);
        return results.get(count - 1);
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Signs in before each test; SignedIn.stop in tearDown ends that session.
        SignedIn.start(activity, "admin", "admin123");
    }

    @After
    public void tearDown() {
        SignedIn.stop();
    }

    /** A campaign with no coupons left refuses the win with the server's code. */
    @SuppressWarnings("unchecked")
    @Test
    public void aFullCampaignRefusesTheCoupon() throws Exception {
        CouponApi.getInstance().queryCampaigns(1, 1, this.<List<CouponCampaign>>collect());
        // The unchecked cast holds because the first await answers queryCampaigns, whose callback
        // collect typed as a list of campaigns.
        CouponCampaign full = ((List<CouponCampaign>) await()).get(0);
        // A receipt max count of 0 marks this first campaign as the one with no coupons left.
        assertEquals(0, full.getReceiptMaxCount());

        CouponApi.getInstance().winCoupon(full.getId(), activity, false, this.<Coupon>collect());
        // The refusal is compared as a string because collect stores an ErrorCode's code, not the
        // ErrorCode itself.
        assertEquals("COUPON_RECEIVED", await());
    }
}
