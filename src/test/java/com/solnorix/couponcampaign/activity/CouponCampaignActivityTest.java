/*
 * Drives the coupon screens under Robolectric with a signed-in session: the campaign list, coupon
 * selection for a price, and the user's own coupons. Each test builds a screen and idles the main
 * looper for half a second so creation work runs. It then waits through StandIn.waitFor until the
 * list adapter holds the expected data, since the data is still loading when setup returns. The
 * helpers campaignAt and coupons check each item's type, so items of other types are never counted
 * as campaigns or coupons.
 */
package com.solnorix.couponcampaign.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solnorix.couponcampaign.model.CouponCampaign;
import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.module.common.SignedIn;
import com.solnorix.login.ReLoginTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class CouponCampaignActivityTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SignedIn.start(activity, "admin", "admin123");
    }

    @After
    public void tearDown() {
        SignedIn.stop();
    }

    @Test
    public void theListShowsTheServersCampaignsAndAClickWinsACoupon() throws Exception {
        Intent intent = new Intent(activity, CouponCampaignActivity.class).putExtra("use_scene", 1);
        CouponCampaignActivity screen = Robolectric.buildActivity(CouponCampaignActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        final ListView list = (ListView) screen.findViewById(com.solnorix.commons.R.id.coupon_campaign_listview);
        // The condition reads the adapter again on every check, because it may still be null and
        // its contents change when loading ends; position 2 must hold a CouponCampaign before the
        // test reads it.
        StandIn.waitFor("the campaigns", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 2
                && campaignAt(list, 2) != null);
        CouponCampaign second = campaignAt(list, 2);
        // The campaign at position 2 starts with a receipt max count of 2.
        assertEquals(2, second.getReceiptMaxCount());

        // Clicking row 2 wins a coupon; the test then waits on the same object's count dropping
        // from 2 to 1, so the screen must update that item in place.
        list.performItemClick(null, 2, 0);
        StandIn.waitFor("the coupon", () -> second.getReceiptMaxCount() == 1);
    }

    @Test
    public void aCouponThatFitsThePriceIsPickedAndReturned() throws Exception {
        Intent intent = new Intent(activity, CouponSelectionActivity.class)
                .putExtra("price_info_json", "[{\"pid\":7,\"fee\":600}]").putExtra("use_scene", 1);
        CouponSelectionActivity screen = Robolectric.buildActivity(CouponSelectionActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        final ListView list = (ListView) screen.findViewById(com.solnorix.commons.R.id.coupon_selection_listview);
        StandIn.waitFor("the coupons", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);

        // Clicking position 1 must set RESULT_OK and return the chosen coupon as JSON under
        // coupon_json.
        list.performItemClick(null, 1, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String coupon = shadowOf(screen).getResultIntent().getStringExtra("coupon_json");
        // The coupon JSON is the failure message, so a failed check shows what came back; only a
        // "name" key is required.
        assertTrue(coupon, coupon.contains("\"name\""));
    }

    @Test
    public void myCouponsListsTheUsersCoupons() throws Exception {
        CouponMyActivity screen = Robolectric.buildActivity(CouponMyActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        final ListView list = (ListView) screen.findViewById(com.solnorix.commons.R.id.coupon_my_listview);
        // Waits until exactly two adapter items are Coupon objects; items of any other type are
        // not counted.
        StandIn.waitFor("the coupons", () -> list.getAdapter() != null && coupons(list) == 2);
    }

    /** The campaign screen's title, its button to the user's coupons and a campaign's labels read in the app's words. */
    @Test
    public void theCampaignScreenShowsItsTexts() throws Exception {
        CouponCampaignActivity screen = Robolectric.buildActivity(CouponCampaignActivity.class,
                new Intent(activity, CouponCampaignActivity.class).putExtra("use_scene", 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Robolectric's innerText joins the texts of child views with spaces, so the title and the
        // my-coupons button read as one string.
        assertTrue(shadowOf(screen.getWindow().getDecorView()).innerText().contains("优惠券 我的优惠券"));
        final ListView list = (ListView) screen.findViewById(com.solnorix.commons.R.id.coupon_campaign_listview);
        StandIn.waitFor("the campaigns", () -> list.getAdapter() != null && campaignAt(list, 2) != null);
        // getView with no view to reuse builds row 2 directly from the adapter, so its texts can
        // be read without the list laying it out.
        View row = list.getAdapter().getView(2, null, list);
        // Row 2's texts: price with two decimals and the yuan sign, the expiry date, the remark
        // and the take-now button label.
        assertEquals("2.00元", ((TextView) row.findViewById(com.solnorix.commons.R.id.price)).getText().toString());
        assertEquals("有效期至: 2026-12-31", ((TextView) row.findViewById(com.solnorix.commons.R.id.expired_time)).getText().toString());
        assertEquals("备注: ETC充值立减", ((TextView) row.findViewById(com.solnorix.commons.R.id.description)).getText().toString());
        assertEquals("立即领取", ((TextView) row.findViewById(com.solnorix.commons.R.id.retrieve)).getText().toString());
    }

    /**
     * Counts adapter items that are Coupon instances; rows of other types are skipped.
     */
    private static int coupons(ListView list) {
        int count = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof com.solnorix.couponcampaign.model.Coupon) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the item only if the one at exactly that position is a CouponCampaign, else null; a
     * campaign elsewhere does not count, e.g. position 2 holding another type gives null.
     */
    private static CouponCampaign campaignAt(ListView list, int position) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CouponCampaign && i == position) {
                return (CouponCampaign) item;
            }
        }
        return null;
    }
}
