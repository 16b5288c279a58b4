package com.solnorix.etc.module.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.login.LoginActivity;
import com.solnorix.login.LoginManager;
import com.solnorix.login.SessionStore;
import com.zalvonix.enterprise.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import standin.server.StandInState;

/** The start: splash sends no one to login, and logs a stored account in on to home. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.setUpApp();
    }

    @After
    public void tearDown() {
        LoginManager.getInstance().logout();
        SessionStore.getInstance().clearSession();
        StandIn.stop();
    }

    private static Intent next(final Activity activity) throws InterruptedException {
        StandIn.waitFor("the next screen", () -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** An earlier manual login leaves the account stored, as on a phone the app ran on before. */
    private static void storedAccount(String account, String password) throws InterruptedException {
        StandIn.login(Robolectric.buildActivity(Activity.class).setup().get(), account, password);
        SessionStore.getInstance().clearSession();
    }

    @Test
    public void withNoOneLoggedInSplashOpensLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void aStoredAdminGoesHomeAndAPostponedProtocolOpensTheSignScreenThere() throws Exception {
        storedAccount("admin", "admin123");
        StandInState.set("companies", 1, "entProtocol", "3");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent home = next(splash);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("need_sign", false));
        HomeActivity homeScreen = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertEquals("com.solnorix.etc.module.enterprise.EnterpriseSignActivity",
                next(homeScreen).getComponent().getClassName());
    }

    @Test
    public void aUserWhoseRelationIsNeitherOneNorThreeIsSentToLogin() throws Exception {
        storedAccount("admin", "admin123");
        StandInState.set("users", 1001, "relationType", 2);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(LoginActivity.class.getName(), next(splash).getComponent().getClassName());
        assertEquals(splash.getString(R.string.your_account_not_login), StandIn.toastText());
    }

    @Test
    public void protocolStateTwoShowsTheSignOverlayAndSigningGoesHome() throws Exception {
        storedAccount("admin", "admin123");
        StandInState.set("companies", 1, "entProtocol", "2");

        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StandIn.waitFor("the sign overlay", () -> splash.findViewById(R.id.fl_sign).getVisibility() == View.VISIBLE);

        splash.findViewById(R.id.btn_sign_ok).performClick();

        assertEquals(HomeActivity.class.getName(), next(splash).getComponent().getClassName());
        assertEquals("3", StandInState.get("companies", 1, "entProtocol"));
    }
}
