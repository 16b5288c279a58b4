/*
 * Tests the JS APIs the web screen offers a page, each answering through a "javascript:" callback
 * URL on the web view. setUp starts StandIn, opens the screen on PAGE and configures all these
 * APIs at once through WLAuth. Each test first sets up the state its API reads, such as network,
 * login, the location property, contacts or the download folder. It then calls the API by
 * reflection and checks the callback URL.
 */
package com.solnorix.websupport.jsapi;

import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.webkit.WebView;

import com.solnorix.dialog.DialogRes;
import com.solnorix.etc.app.StandIn;
import com.solnorix.login.SessionStore;
import com.solnorix.utils.AppVersion;
import com.solnorix.websupport.activity.Bridge;
import com.solnorix.websupport.activity.WebActivity;
import com.solnorix.websupport.download.DownloadFileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.FileOutputStream;

/** The web page screen's JS APIs that answer a page with what the app knows. */
@RunWith(RobolectricTestRunner.class)
public class PageApisTest {
    private static final String PAGE = "http://127.0.0.1:8090/files/bridge.html";
    /**
     * The controller is kept so the lifecycle test can pause, stop and restart the screen.
     */
    private ActivityController<WebActivity> page;
    private WebActivity activity;
    private WebView view;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.setUpApp();
        page = Robolectric.buildActivity(WebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", PAGE)).setup();
        activity = page.get();
        view = Bridge.view(activity);
        // The APIs are configured once here, so each test can call any of them without its own
        // WLAuth step.
        Bridge.config(view, "[\"WLNetwork\",\"WLUser\",\"WLSession\",\"WLApp\",\"LifeCycleApi\",\"WLContact\",\"WLFile\",\"WLLocation\"]");
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    private String answer(String api, String method, String tag) throws Exception {
        // The tag goes into both callback names, so this call's answer can't be mistaken for an
        // earlier call's URL still in the view. Tests that call answer more than once pass a
        // different tag each time.
        Bridge.call(view, api, method, "{\"success\":\"ok" + tag + "\",\"error\":\"failed" + tag + "\"}");
        // Waits for either the success or the error callback, then returns that URL so the caller
        // can check which one came.
        StandIn.waitFor(api + "." + method, () -> {
            String url = Shadows.shadowOf(view).getLastLoadedUrl();
            return url.startsWith("javascript:ok" + tag + "(") || url.startsWith("javascript:failed" + tag + "(");
        });
        return Shadows.shadowOf(view).getLastLoadedUrl();
    }

    private static void wifi() {
        // Makes the active network a connected, available Wi-Fi network with subtype 0.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** WLNetwork tells the page the connected network's type. */
    @Test
    public void networkTypeReachesThePage() throws Exception {
        wifi();
        String network = answer("WLNetwork", "getNetworkType", "");
        assertTrue(network, network.startsWith("javascript:ok(") && network.contains("\"networkType\":\"wifi\""));
    }

    /** WLUser answers NOT_AUTHENTICATED before login; after it, WLUser and WLSession give the page the user and session. */
    @Test
    public void userAndSessionFollowTheLogin() throws Exception {
        String user = answer("WLUser", "getUserInfo", "1");
        assertTrue(user, user.startsWith("javascript:failed1(") && user.contains("NOT_AUTHENTICATED"));

        // StandIn.login logs in on the screen, which sets the session that the checks below read
        // from SessionStore.
        StandIn.login(activity, "admin", "admin123");
        user = answer("WLUser", "getUserInfo", "3");
        assertTrue(user, user.startsWith("javascript:ok3(")
                && user.contains("\"uid\":" + SessionStore.getInstance().getSession().getUser().id));
        // sid must be followed directly by the st field, so field order matters to this check.
        String session = answer("WLSession", "getSessionInfo", "4");
        assertTrue(session, session.startsWith("javascript:ok4(") && session.contains("\"sid\":"
                + SessionStore.getInstance().getSession().getId() + ",\"st\":\""));
    }

    /** WLApp tells the page the app's package and version. */
    @Test
    public void appInfoReachesThePage() throws Exception {
        String appInfo = answer("WLApp", "getAppInfo", "");
        // The version name comes from AppVersion rather than a fixed string, so the check follows
        // the app's version.
        assertTrue(appInfo, appInfo.startsWith("javascript:ok(") && appInfo.contains("\"pkg\":\"com.zalvonix.enterprise\"")
                && appInfo.contains("\"vn\":\"" + AppVersion.getVersionName(activity) + "\""));
    }

    /** Once the page has checked its APIs it hears pageVisible, pageInvisible when its screen is left, and pageVisible when it's back. */
    @Test
    public void lifecycleReachesThePage() throws Exception {
        // The first pageVisible comes as the answer to this check, before any lifecycle change.
        Bridge.call(view, "WLAuth", "checkApi", "{\"apiList\":[\"LifeCycleApi\"],\"success\":\"checked\"}");
        Bridge.waitForLoad(view, "javascript:pageVisible(");
        page.pause().stop();
        Bridge.waitForLoad(view, "javascript:pageInvisible(");
        // restart, start and resume return to the screen. The last URL is now pageInvisible, so
        // the wait below needs a new pageVisible.
        page.restart().start().resume();
        Bridge.waitForLoad(view, "javascript:pageVisible(");
    }

    /** WLLocation answers the page with the location stand-in's fix, through the location service the app's start registers. */
    @Test
    public void locationReachesThePage() throws Exception {
        // The location answer is built from this "lat,lng" property. It is cleared once the answer
        // has come, so later tests don't see it.
        System.setProperty("baidu.location", "39.9153,116.4667");
        Bridge.call(view, "WLLocation", "getUserLocation", "{\"callback\":\"located\"}");
        Bridge.waitForLoad(view, "javascript:located(");
        System.clearProperty("baidu.location");
        String location = Shadows.shadowOf(view).getLastLoadedUrl();
        // Of the fields that come back with the fix, only lat, city and cityCode are checked.
        assertTrue(location, location.contains("\"lat\":39.9153") && location.contains("\"city\":\"北京市\"") && location.contains("\"cityCode\":\"131\""));
    }

    /** WLContact gives the page each contact once with its valid mobile numbers (prefixes cut), and drops contacts with none. */
    @Test
    public void contactsReachThePage() throws Exception {
        // Registers Phones under the contacts authority, so the contact query is answered by its
        // rows.
        Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
        String contacts = answer("WLContact", "getAllContacts", "");
        // Of the three rows, the first contact's two numbers merge into one entry, the spaced
        // number losing its spaces and the other its +86. The second contact's only number isn't a
        // valid mobile, so that contact is left out.
        assertTrue(contacts, contacts.startsWith("javascript:ok(")
                && contacts.contains("\"contacts\":[{\"name\":\"张三\",\"phone\":\"13800000000,13900000000\"}]"));
    }

    /** WLFile's checkFile says whether the named file is in the download folder; downloadFile of one already there answers its callback at once. */
    @Test
    public void fileInTheDownloadFolderReachesThePage() throws Exception {
        wifi();
        Bridge.call(view, "WLFile", "checkFile", "{\"fileName\":\"a.pdf\",\"success\":\"checked1\"}");
        Bridge.waitForLoad(view, "javascript:checked1(");
        assertTrue(Shadows.shadowOf(view).getLastLoadedUrl().contains("\"result\":false"));

        // An empty file at the download path is enough for checkFile to report the file present
        // and for downloadFile to answer without downloading.
        new FileOutputStream(DownloadFileUtil.getDownloadPath("a.pdf")).close();
        Bridge.call(view, "WLFile", "checkFile", "{\"fileName\":\"a.pdf\",\"success\":\"checked2\"}");
        Bridge.waitForLoad(view, "javascript:checked2(");
        assertTrue(Shadows.shadowOf(view).getLastLoadedUrl().contains("\"result\":true"));
        // The answer comes through the downloadStatus callback named in the request, with result
        // true and the file name.
        Bridge.call(view, "WLFile", "downloadFile", "{\"url\":\"" + PAGE + "\",\"fileName\":\"a.pdf\",\"fileType\":\".pdf\","
                + "\"downloadStatus\":\"done\"}");
        Bridge.waitForLoad(view, "javascript:done(");
        String download = Shadows.shadowOf(view).getLastLoadedUrl();
        assertTrue(download, download.contains("\"result\":true") && download.contains("a.pdf"));
    }

    /** A download that can't start (not a web address) is dropped, so asking again for that file is answered. */
    @Test
    public void aDownloadThatCantStartMayBeAskedForAgain() throws Exception {
        // off Wi-Fi the download waits for the user's yes
        Bridge.call(view, "WLFile", "downloadFile", "{\"url\":\"ftp://127.0.0.1/b.pdf\",\"fileName\":\"b.pdf\","
                + "\"fileType\":\".pdf\",\"downloadStatus\":\"done\"}");
        // Off Wi-Fi the request first shows a dialog, which may appear after the bridge call
        // returns, so the test waits for it.
        StandIn.waitFor("the download prompt", () -> ShadowDialog.getLatestDialog() != null);
        // The right button accepts, and the download then can't start with the ftp url.
        ShadowDialog.getLatestDialog().findViewById(DialogRes.IdRes.dialog_btn_right).performClick();

        wifi();
        new FileOutputStream(DownloadFileUtil.getDownloadPath("b.pdf")).close();
        // Same file name again, now on disk and on Wi-Fi; the wait only ends if the failed request
        // was dropped.
        Bridge.call(view, "WLFile", "downloadFile", "{\"url\":\"" + PAGE + "\",\"fileName\":\"b.pdf\",\"fileType\":\".pdf\","
                + "\"downloadStatus\":\"done\"}");
        Bridge.waitForLoad(view, "javascript:done(");
    }

    /** The phone's address book: two numbers of one contact, and a contact with no mobile number. */
    public static class Phones extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // MatrixCursor needs one value per projection column, so these rows suit only a query
            // for exactly two columns, name first and then number.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{"张三", "138 0000 0000"});
            c.addRow(new Object[]{"张三", "+8613900000000"});
            c.addRow(new Object[]{"李四", "010-12345"});
            return c;
        }
        /**
         * The provider only answers queries; type, insert, delete and update do nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
