/*
 * Robolectric tests of the home screen, the ETC screen and the mine tab's screens, run against
 * StandIn, which is started and signed in before every test and stopped after. Screens are built
 * through Robolectric activity controllers. Results the app fetches in the background are awaited
 * with StandIn.waitFor instead of being asserted at once. Taps on tabs and mine entries go through
 * tap, which resets the static click times, advances the main looper clock and lays the window out
 * before and after the click. Screens that were started are read back from the shadow activity's
 * queue of started intents with next.
 */
package com.solnorix.etc.module.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.solnorix.ad.AdResources;
import com.solnorix.ad.manager.AdCacheStore;
import com.solnorix.ad.mode.AdPosition;
import com.solnorix.clientupdate.bean.UpdateInfo;
import com.solnorix.common.wiget.FlatButton;
import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.login.LoginActivity;
import com.solnorix.etc.model.DeviceInfoModel;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

import standin.server.StandInState;

/** Home with its four tabs and the update check, the ETC screen with its three, and the mine tab's screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() throws Exception {
        // Start, then app setup, then login: the same order SignedIn.start uses.
        StandIn.start();
        StandIn.setUpApp();
        // Signs in as admin from a throwaway plain Activity, so every HomeActivity built later
        // opens with a session already in place.
        StandIn.login(Robolectric.buildActivity(Activity.class).setup().get(), "admin", "admin123");
    }

    @After
    public void tearDown() {
        // Logs out and clears the stored session before stopping the server, so no signed-in state
        // carries into the next test.
        LoginManager.getInstance().logout();
        SessionStore.getInstance().clearSession();
        StandIn.stop();
    }

    /**
     * Taps soon after the previous one are ignored (tabs within 1 s, the mine entries within 2 s):
     * the last tap's times (kept across tests, whose clocks restart) are cleared and the clock
     * let pass first.
     */
    private static void tap(Activity activity, int id) {
        ReflectionHelpers.setStaticField(FlatButton.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(AppUtils.class, "lastRepeatSubmitTime", 0L);
        // Two seconds covers the longer of the two guards, the mine entries' one. idleFor also
        // runs any posted work that falls due in that time.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        layOut(activity);
        // The layout before the click attaches the views of the page last moved to. The layout
        // after it adds the page the click moves to.
        activity.findViewById(id).performClick();
        layOut(activity);
    }

    /** Laid out, the pager adds the page it moved to. */
    private static void layOut(Activity activity) {
        // Idling first runs pending posts before measure and layout. The exact 480x800 specs give
        // the pager a nonzero size, and the last idle runs anything the layout posted.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next(Activity activity) {
        // Pops the oldest unread started intent, or null when there is none. Each call consumes
        // one, so callers read them in the order the screens were started.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeShowsItsFourTabsChecksForAnUpdateFetchesTheDeviceAndRegistersForPush() throws Exception {
        // the installed app is signed (the update request names its signature)
        final Application app = RuntimeEnvironment.getApplication();
        // Done before the activity is built, so the four-byte signature is already in
        // Robolectric's package info when the update request reads it.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.vp_order_pages);
        // getItem is called directly to check which fragment class sits at each index, 0 to 3.
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();

        assertEquals(4, tabs.getCount());
        assertTrue(tabs.getItem(0) instanceof EtcServiceFragment);
        assertTrue(tabs.getItem(1) instanceof OilFragment);
        assertTrue(tabs.getItem(2) instanceof EnterpriseServiceFragment);
        assertTrue(tabs.getItem(3) instanceof MineFragment);

        // Tapping the mine container moves the pager to index 3 and marks the mine label selected
        // while the ETC label is cleared.
        tap(home, R.id.ll_my);
        assertEquals(3, pager.getCurrentItem());
        assertTrue(home.findViewById(R.id.tv_my).isSelected());
        assertFalse(home.findViewById(R.id.tv_etc).isSelected());

        // The device fetch, the push registration and the update check answer in the background,
        // so each condition is polled until it holds.
        StandIn.waitFor("the device info", () -> DeviceInfoModel.getDeviceInfo() != null);
        StandIn.waitFor("the push registration", () -> !StandInState.rows("pushDevices").isEmpty());
        StandIn.waitFor("the server's newer version", () -> {
            // Read with the enterprise key. It passes only once the stored update info carries the
            // version the server offers.
            UpdateInfo update = com.solnorix.clientupdate2.UpdateManager.getInstance().getUpdateInfo("enterprise");
            return update != null && "1.0.1".equals(update.getVersionName());
        });
    }

    /**
     * The ads of the ETC tab's banner are asked from the server at the start (its host pointed here
     * by the setting ad.host) and kept; the banner shows them when the tab shows again.
     */
    @Test
    public void theEtcTabsBannerShowsTheServersAds() throws Exception {
        // Set before the activity is built, so the ad request made at start uses it. A system
        // property stays set for the later tests in the same JVM.
        System.setProperty("ad.host", "http://127.0.0.1:8090");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The ads are cached under position 202 with the image type, and the next line expects
        // exactly two.
        StandIn.waitFor("the ads", () -> AdCacheStore.loadAds("202", AdPosition.IMAGE) != null);
        assertEquals(2, AdCacheStore.loadAds("202", AdPosition.IMAGE).size());
        // Switching away and back shows the ETC tab again. It then has one indicator dot per ad,
        // two children, and the default banner image is hidden.
        tap(home, R.id.ll_my);
        tap(home, R.id.ll_etc);
        assertEquals(2, ((ViewGroup) home.findViewById(AdResources.ViewIds.adDotLayout)).getChildCount());
        assertEquals(View.GONE, home.findViewById(R.id.img_default_banner).getVisibility());
    }

    /** The oil tab installs the gas station plug-in from the server, starts it and shows its company view. */
    @Test
    public void theOilTabShowsTheGasStationPluginsCompanyView() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        StandIn.waitFor("the plug-in's view", () -> {
            // findViewsWithText appends each match to found, so the list keeps entries from
            // earlier polls. The check only needs the list to be non-empty.
            home.getWindow().getDecorView().findViewsWithText(found, "加油站（企业） 客户 9", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        // Asserts that no toast text was shown while the plug-in was installed and started.
        assertNull(StandIn.toastText());
    }

    @Test
    public void theEtcScreenOpensOnTheTabItsCallerNames() {
        // TAB_JUMP set to 1 picks the second of the three tabs as the starting page.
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
    public void aDeviceCheckAnsweredAfterTheEtcScreenClosesOpensNothing() throws Exception {
        // Zeroing the last fetch time lets the read-card tap start a fresh device check. The wait
        // below then ends once the info is no longer expired.
        ReflectionHelpers.setStaticField(DeviceInfoModel.class, "lastFetchTime", 0L);
        ActivityController<EtcActivity> etc = Robolectric.buildActivity(EtcActivity.class).setup();
        etc.get().findViewById(R.id.ll_read_card_number).performClick();
        // The screen is paused, stopped and destroyed while the check is still in flight, so its
        // answer arrives after destroy.
        etc.pause().stop().destroy();
        StandIn.waitFor("the device check", () -> !DeviceInfoModel.isDeviceInfoExpired());
        // The destroyed activity's queue stays empty: the late answer starts no screen from it.
        assertNull(Shadows.shadowOf(etc.get()).getNextStartedActivity());
        // nor does the answer fail on the closed screen
        for (ShadowLog.LogItem report : ShadowLog.getLogsForTag("CrashReport")) {
            // Any CrashReport log whose throwable is a NullPointerException fails the test, with
            // that throwable as the message.
            assertFalse(String.valueOf(report.throwable), report.throwable instanceof NullPointerException);
        }
    }

    @Test
    public void mineOpensSettingsAboutAndAccountInfoWhoseLogoutReturnsToLogin() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home, R.id.ll_my);

        // Each mine entry is tapped through tap so the repeat guard doesn't drop it. The intent it
        // starts is then popped from home's queue.
        tap(home, R.id.tv_setting);
        Intent setting = next(home);
        assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
        // The settings screen is built from the very intent home started, so whatever extras it
        // carries reach it.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, setting).setup().get();
        settings.findViewById(R.id.ll_plugin_manage).performClick();
        // Only the target class of the plug-in center intent is checked. That screen itself is
        // never built.
        assertEquals("com.solnorix.plugin.sdk.plugincenter.ui.PluginCenterActivity",
                next(settings).getComponent().getClassName());

        tap(home, R.id.ll_about_me);
        Intent about = next(home);
        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        // A substring check, so the version text may carry more around the installed version name.
        assertTrue(((TextView) aboutUs.findViewById(R.id.version_name)).getText().toString().contains("1.0.0"));

        tap(home, R.id.ll_account_info);
        Intent info = next(home);
        assertEquals(AccountInfoActivity.class.getName(), info.getComponent().getClassName());
        AccountInfoActivity account = Robolectric.buildActivity(AccountInfoActivity.class, info).setup().get();
        account.findViewById(R.id.tv_logout).performClick();
        // Logout starts the login screen from the account screen, not from home.
        assertEquals(LoginActivity.class.getName(), next(account).getComponent().getClassName());
        // the account is remembered, its password no longer: the next start opens login
        assertTrue(TextUtils.isEmpty(LoginManager.getInstance().getPassword()));
    }
}
