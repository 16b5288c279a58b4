/*
 * Runs Robolectric with App, a BaseApplication subclass that logs its main-process hooks, and
 * checks that create and low-memory dispatch reach those hooks only for the app's own process
 * name. It then stores a Session parsed from JSON in SessionStore, reads it back through
 * SecurityConfig and clears it.
 */
package com.solnorix.app;

import static org.junit.Assert.assertEquals;

import com.solnorix.encrypt.SecurityConfig;
import com.solnorix.login.SessionStore;
import com.solnorix.login.model.Session;
import com.solnorix.model.JsonParser;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.ChannelUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplicationTest.App.class)
public class BaseApplicationTest {

    /**
     * Each hook override appends its name to calls, so the list shows which hooks ran and in what
     * order.
     */
    public static class App extends BaseApplication {
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onMainProcessAttach(android.content.Context base) {
            calls.add("attach");
        }

        @Override
        protected void onMainProcessCreate() {
            // The base create runs before AppContext.init, and the log entry is added last.
            super.onMainProcessCreate();
            AppContext.init(this);
            calls.add("create");
        }

        @Override
        protected void onMainProcessLowMemory() {
            calls.add("low");
        }
    }

    @Test
    public void hooksRunForTheMainProcessOnly() {
        // Robolectric has already attached and created App before the test body, so attach and
        // create are each logged once.
        App app = (App) RuntimeEnvironment.getApplication();
        assertEquals("[attach, create]", app.calls.toString());
        assertEquals("official", ChannelUtils.getChannel());

        // A process name with the :push suffix is not the main process, so neither call adds to
        // the log.
        app.dispatchCreate(app.getPackageName() + ":push");
        app.dispatchLowMemory(app.getPackageName() + ":push");
        assertEquals("[attach, create]", app.calls.toString());
        // onLowMemory on the app itself reaches the main-process hook and logs low.
        app.onLowMemory();
        assertEquals("[attach, create, low]", app.calls.toString());

        // the response codecs read the logged-in session through SecurityConfig
        SessionStore.getInstance().setSession(JsonParser.getInstance().fromJson(
                "{\"sid\":5,\"st\":\"a1a2a3a4a5a6a7a8\"}", Session.class));
        assertEquals(5, SecurityConfig.getSession().getSid());
        assertEquals("a1a2a3a4a5a6a7a8", SecurityConfig.getSession().getToken());
        // Cleared so the session does not stay in the store after the test.
        SessionStore.getInstance().clearSession();
    }
}
