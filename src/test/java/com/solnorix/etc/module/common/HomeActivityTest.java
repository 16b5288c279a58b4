package com.solnorix.etc.module.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.login.LoginActivity;
import com.solnorix.etc.model.DeviceInfoModel;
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

/** Home with its four tabs, the ETC screen with its three, and the mine tab's screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.setUpApp();
        StandIn.login(Robolectric.buildActivity(Activity.class).setup().get(), "admin", "admin123");
    }

    @After
    public void tearDown() {
        LoginManager.getInstance().logout();
        SessionStore.getInstance().clearSession();
        StandIn.stop();
    }

    private static Intent next(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeShowsItsFourTabsAndFetchesTheDeviceAndRegistersForPush() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.vp_order_pages);
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();

        assertEquals(4, tabs.getCount());
        assertTrue(tabs.getItem(0) instanceof EtcServiceFragment);
        assertTrue(tabs.getItem(1) instanceof OilFragment);
        assertTrue(tabs.getItem(2) instanceof EnterpriseServiceFragment);
        assertTrue(tabs.getItem(3) instanceof MineFragment);

        home.findViewById(R.id.ll_my).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(home.findViewById(R.id.tv_my).isSelected());
        assertFalse(home.findViewById(R.id.tv_etc).isSelected());

        StandIn.waitFor("the device info", () -> DeviceInfoModel.getDeviceInfo() != null);
        StandIn.waitFor("the push registration", () -> !StandInState.rows("pushDevices").isEmpty());
    }

    @Test
    public void theEtcScreenOpensOnTheTabItsCallerNames() {
        Intent intent = new Intent().putExtra("TAB_JUMP", 1);
        EtcActivity etc = Robolectric.buildActivity(EtcActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) etc.findViewById(R.id.vp_order_pages);
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();

        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getItem(0) instanceof RechargeFragment);
        assertTrue(tabs.getItem(1) instanceof QueryFragment);
        assertTrue(tabs.getItem(2) instanceof InvoiceMainFragment);
    }

    @Test
    public void mineOpensAccountInfoWhoseLogoutReturnsToLoginAndSettingsAndAbout() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.ll_my).performClick();

        home.findViewById(R.id.ll_account_info).performClick();
        Intent info = next(home);
        assertEquals(AccountInfoActivity.class.getName(), info.getComponent().getClassName());
        AccountInfoActivity account = Robolectric.buildActivity(AccountInfoActivity.class, info).setup().get();
        account.findViewById(R.id.tv_logout).performClick();
        assertEquals(LoginActivity.class.getName(), next(account).getComponent().getClassName());
        assertFalse(LoginManager.getInstance().isLoggedIn());

        home.findViewById(R.id.tv_setting).performClick();
        Intent setting = next(home);
        assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, setting).setup().get();
        settings.findViewById(R.id.ll_plugin_manage).performClick();
        assertEquals("com.solnorix.plugin.sdk.plugincenter.ui.PluginCenterActivity",
                next(settings).getComponent().getClassName());

        home.findViewById(R.id.ll_about_me).performClick();
        Intent about = next(home);
        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertTrue(((TextView) aboutUs.findViewById(R.id.version_name)).getText().toString().contains("1.0.0"));
    }
}
