/*
 * Drives the RouterService a plug-in gets from CommunicationServiceManager by its string method
 * names: register adds a route key for an activity class from a JSON object, open and
 * openForResult start a route, and each call reports a result string to the RouterCallback. The
 * results list keeps the reports in order, so the four calls match the four expected entries in
 * turn.
 */
package com.solnorix.activityrouter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.solnorix.couponcampaign.activity.CouponCampaignActivity;
import com.solnorix.host.router.RouterCallback;
import com.solnorix.phantom.communication.CommunicationServiceManager;
import com.solnorix.phantom.communication.IService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A plug-in's calls to the router service the app hands the plug-in runtime at its start. */
@RunWith(RobolectricTestRunner.class)
public class RouterService2Test {

    @Test
    public void aPluginRegistersARouteAndOpensIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        RouterCallback callback = results::add;
        IService router = CommunicationServiceManager.getService("RouterService");

        router.call("register", "{\"coupons\":\"" + CouponCampaignActivity.class.getName() + "\"}", callback);
        router.call("open", activity, "wlqq://activity/coupons", callback);
        // An unknown key reports Failure and starts nothing, leaving the coupons start as the only
        // one queued.
        router.call("openForResult", activity, "wlqq://activity/unknown", 3, callback);
        // An empty registration string reports Failure.
        router.call("register", "", callback);

        assertEquals(Arrays.asList("Success", "Success", "Failure", "Failure"), results);
        assertEquals(CouponCampaignActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
