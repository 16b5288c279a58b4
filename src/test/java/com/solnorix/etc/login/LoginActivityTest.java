package com.solnorix.etc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.module.common.HomeActivity;
import com.solnorix.etc.utils.AppUtils;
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
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;
import standin.server.StandInState;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.setUpApp();
        StandInState.set("companies", 1, "entProtocol", "1");
    }

    @After
    public void tearDown() {
        AppUtils.setDriverUser(false);
        LoginManager.getInstance().logout();
        SessionStore.getInstance().clearSession();
        StandIn.stop();
    }

    private static Intent next(final LoginActivity login) throws InterruptedException {
        StandIn.waitFor("the next screen", () -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        return Shadows.shadowOf(login).getNextStartedActivity();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    @Test
    public void anEnterpriseAccountEntersHomeAndEmptyFieldsOrAWrongPasswordAreRefused() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View enterprise = login.findViewById(R.id.ll_enterprise);

        type(enterprise, R.id.et_username, "");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.username_is_empty), ShadowToast.getTextOfLatestToast());

        type(enterprise, R.id.et_username, "admin");
        type(enterprise, R.id.et_password, "");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.password_is_empty), ShadowToast.getTextOfLatestToast());

        type(enterprise, R.id.et_password, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        final long answered = System.currentTimeMillis() + 2000;
        StandIn.waitFor("the server's answer", () -> System.currentTimeMillis() > answered);
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
        assertFalse(SessionStore.getInstance().isLoggedIn());

        type(enterprise, R.id.et_password, "admin123");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(HomeActivity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void aDriverEntersHomeWithTheTextedCode() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_charge_user_type).performClick();
        View driver = login.findViewById(R.id.layout_auth_code_login);

        type(driver, R.id.et_account, "13800000002");
        driver.findViewById(R.id.btn_get_auth_code).performClick();
        StandIn.waitFor("the code", () -> StandInServer.sentCode("13800000002") != null);

        type(driver, R.id.et_password, StandInServer.sentCode("13800000002"));
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(HomeActivity.class.getName(), next(login).getComponent().getClassName());
    }
}
