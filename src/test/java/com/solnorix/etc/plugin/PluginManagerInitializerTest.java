/*
 * Tests the services that PluginManagerInitializer.initialize registers for plug-ins, reached
 * through CommunicationServiceManager after signing in as admin. Most calls go through the
 * hostService entry with a service name, an operation number and JSON text. The host helper makes
 * those calls and parses each reply into status and data fields. Other services are looked up by
 * their own names: configuration, regions, and host login, whose callback result is awaited.
 * Unknown operations and malformed arguments get the illegal-argument status back instead of an
 * exception.
 */
package com.solnorix.etc.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.login.LoginActivity;
import com.solnorix.etc.module.common.SignedIn;
import com.solnorix.host.HostLoginService;
import com.solnorix.host.HostService;
import com.solnorix.host.region.Region;
import com.solnorix.login.ReLoginTest;
import com.solnorix.login.SessionStore;
import com.solnorix.phantom.communication.CommunicationServiceManager;
import com.solnorix.phantom.communication.IService;
import com.solnorix.utils.AppContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class PluginManagerInitializerTest {

    @Before
    public void setUp() throws Exception {
        SignedIn.start(Robolectric.buildActivity(FragmentActivity.class).setup().get(), "admin", "admin123");
        // Runs after sign-in, so the user service below answers from the signed-in session.
        PluginManagerInitializer.initialize();
    }

    @After
    public void tearDown() {
        SignedIn.stop();
    }

    /**
     * Calls hostServiceMethod without a callback and parses the returned String as JSON. For a
     * successful call, the data field is itself JSON text.
     */
    private static JSONObject host(String service, int op, String args) throws Exception {
        return new JSONObject((String) CommunicationServiceManager.getService("hostService")
                .call("hostServiceMethod", service, op, args, null));
    }

    /** A plug-in reaches the host's services by name and operation; unknown operations are refused. */
    @Test
    public void thePluginsCallsReachTheHostsServices() throws Exception {
        JSONObject user = new JSONObject(host("UserService", 1, null).getString("data"));
        // Operation 1 of UserService answers the session's id as sid.
        assertEquals(SessionStore.getInstance().getSession().getId(), user.getLong("sid"));
        JSONObject location = new JSONObject(host("LocationService", 0, null).getString("data"));
        assertEquals("", location.getString("city"));
        assertEquals(HostService.Response.OK.status, host("QosService", 0, "{\"api\":\"pay\"}").getInt("status"));
        // QosService accepts operation 0 with an api argument but refuses operation 1 with an
        // empty object.
        assertEquals(HostService.Response.ERR_ILLEGAL_ARGUMENT.status, host("QosService", 1, "{}").getInt("status"));

        IService configuration = CommunicationServiceManager.getService("com.solnorix.host.ConfigurationService");
        assertEquals(LoginActivity.class.getName(), configuration.call("getLoginActivity"));
    }

    /** A plug-in asks the host for the app's version, locale and device, and for regions by id or name. */
    @Test
    public void hostInfoAndRegionServicesAnswerAPlugin() throws Exception {
        assertEquals("1.0.0", new JSONObject(host("HostInfoService", 0, null).getString("data")).getString("versionName"));
        assertNotNull(new JSONObject(host("HostInfoService", 1, null).getString("data")).getString("language"));
        assertNotNull(new JSONObject(host("HostInfoService", 2, null).getString("data")).getString("deviceId"));
        // HostInfoService answers operations 0 to 2, and operation 3 is refused.
        assertEquals(HostService.Response.ERR_ILLEGAL_ARGUMENT.status, host("HostInfoService", 3, null).getInt("status"));

        IService regions = CommunicationServiceManager.getService("RegionService");
        // Region ids nest, so district 440105 has parent 4401. getRegion takes either a Long id or
        // a String name.
        Region district = (Region) regions.call("getRegion", 440105L);
        assertEquals(4401, district.parent);
        assertEquals(4403, ((Region) regions.call("getRegion", "深圳")).id);
        // The full place name joins the province, city and district names with no separator.
        assertEquals("广东广州海珠区", regions.call("getFullPlaceName", 440105L));
        // Province 44 has exactly two cities in the seeded region data.
        assertEquals(2, ((List<?>) regions.call("getCitiesByProvinceId", 44L)).size());
    }

    /** A plug-in registers a route through the host and opens it; a malformed route map or an empty url is refused. */
    @Test
    public void theRouterServiceRegistersAndOpensAPluginsRoute() throws Exception {
        // Operation 1 registers routes from a JSON map of route name to activity class name.
        assertEquals(HostService.Response.OK.status, host("RouterService", 1, "{\"gaps_login\":\"" + LoginActivity.class.getName() + "\"}")
                .getInt("status"));
        // A one-element array lets the lambda callback hand the status string back to the test.
        final String[] status = new String[1];
        // Operation 0 opens a url ending in the registered route name. The call answers OK at
        // once, and the callback reports Success later.
        JSONObject opened = new JSONObject((String) CommunicationServiceManager.getService("hostService")
                .call("hostServiceMethod", "RouterService", 0, "wlqq://activity/gaps_login",
                        (HostService.Callback) data -> status[0] = data));
        assertEquals(HostService.Response.OK.status, opened.getInt("status"));
        StandIn.waitFor("the route", () -> status[0] != null);
        assertEquals("Success", status[0]);
        // The route starts LoginActivity from the application context, so the intent is read from
        // the application's shadow.
        assertEquals(LoginActivity.class.getName(),
                shadowOf((Application) AppContext.getContext()).getNextStartedActivity().getComponent().getClassName());

        // Text that is not a JSON map is refused, and so is an empty url.
        assertEquals(HostService.Response.ERR_ILLEGAL_ARGUMENT.status, host("RouterService", 1, "not a map").getInt("status"));
        assertEquals(HostService.Response.ERR_ILLEGAL_ARGUMENT.status, host("RouterService", 0, "").getInt("status"));
    }

    /** The host login logs the stored account in again and answers the new sid and st. */
    @Test
    public void theHostLoginAnswersTheNewSession() throws Exception {
        final String[] answer = new String[1];
        // loginAsync answers only through the callback. onError stores a marker that is not JSON,
        // so the parse below fails on an error.
        CommunicationServiceManager.getService("com.solnorix.host.HostLoginService").call("loginAsync",
                new HostLoginService.HostLoginCallback() {
                    @Override
                    public void onSuccess(String result) {
                        answer[0] = result;
                    }

                    @Override
                    public void onError() {
                        answer[0] = "error";
                    }
                });
        StandIn.waitFor("the login", () -> answer[0] != null);
        JSONObject session = new JSONObject(answer[0]);
        // The sid comes back as a string while the session id is a number, so they are compared as
        // text.
        assertEquals(String.valueOf(SessionStore.getInstance().getSession().getId()), session.getString("sid"));
        assertEquals(SessionStore.getInstance().getSession().getToken(), session.getString("st"));
    }
}
