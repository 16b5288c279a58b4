package com.solnorix.etc.plugin;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.login.LoginActivity;
import com.solnorix.etc.module.common.SignedIn;
import com.solnorix.host.HostLoginService;
import com.solnorix.login.ReLoginTest;
import com.solnorix.login.SessionStore;
import com.solnorix.phantom.communication.CommunicationServiceManager;
import com.solnorix.phantom.communication.IService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class PluginManagerInitializerTest {

    @Before
    public void setUp() throws Exception {
        SignedIn.start(Robolectric.buildActivity(FragmentActivity.class).setup().get(), "admin", "admin123");
        PluginManagerInitializer.initialize();
    }

    @After
    public void tearDown() {
        SignedIn.stop();
    }

    private static JSONObject host(String service, int op, String args) throws Exception {
        return new JSONObject((String) CommunicationServiceManager.getService("hostService")
                .call("hostServiceMethod", service, op, args, null));
    }

    /** A plug-in reaches the host's services by name and operation; unknown operations are refused. */
    @Test
    public void thePluginsCallsReachTheHostsServices() throws Exception {
        JSONObject user = new JSONObject(host("UserService", 1, null).getString("data"));
        assertEquals(SessionStore.getInstance().getSession().getId(), user.getLong("sid"));
        JSONObject location = new JSONObject(host("LocationService", 0, null).getString("data"));
        assertEquals("", location.getString("city"));
        assertEquals(0, host("QosService", 0, "{\"api\":\"pay\"}").getInt("status"));
        assertEquals(-3, host("QosService", 1, "{}").getInt("status"));

        IService configuration = CommunicationServiceManager.getService("com.solnorix.host.ConfigurationService");
        assertEquals(LoginActivity.class.getName(), configuration.call("getLoginActivity"));
    }

    /** The host login logs the stored account in again and answers the new sid and st. */
    @Test
    public void theHostLoginAnswersTheNewSession() throws Exception {
        final String[] answer = new String[1];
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
        assertEquals(String.valueOf(SessionStore.getInstance().getSession().getId()), session.getString("sid"));
        assertEquals(SessionStore.getInstance().getSession().getToken(), session.getString("st"));
    }
}
