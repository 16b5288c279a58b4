package com.solnorix.host.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.solnorix.etc.app.StandIn;
import com.solnorix.host.HostService;
import com.solnorix.phantom.communication.CommunicationServiceManager;
import com.solnorix.phantom.communication.IService;
import com.solnorix.login.ReLoginTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class HostServiceImplTest {
    private IService hostService;

    @Before
    public void setUp() {
        StandIn.setUpApp();
        HostServiceImpl impl = new HostServiceImpl();
        impl.registerService("WlqqApiService", new WlqqApiServiceImpl());
        impl.registerService("UmengOnlineConfigService", new UmengOnlineConfigServiceImpl());
        // Both registrations use the same package name; the host is later found as hostService and
        // the QR service as QRScanService, each by its own service name.
        CommunicationServiceManager.registerService("com.zalvonix.enterprise", impl);
        CommunicationServiceManager.registerService("com.zalvonix.enterprise", new QRScanServiceImpl());
        hostService = CommunicationServiceManager.getService("hostService");
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void aPluginsApiCallIsProxiedToTheServerAndAnswersThroughItsCallback() throws Exception {
        // Only this test starts StandIn, because only it makes a request to the address in host;
        // tearDown stops it after every test.
        StandIn.start();
        JSONObject request = new JSONObject()
                .put("host", "http://127.0.0.1:8090")
                .put("hostType", "APP_STORE")
                .put("serviceAPIUrl", "/appstore/get-online-config.do")
                .put("dispatchApi", "/v2.0/mobile/dispatch.do")
                .put("flags", 1 | 2 | 8);
        final AtomicReference<String> answer = new AtomicReference<>();
        // Operation 0 of WlqqApiService. The synchronous reply only acknowledges the call with
        // status OK; the server's answer arrives later through onData, which is why the test uses
        // an AtomicReference and waits for it.
        String reply = (String) hostService.call("hostServiceMethod", "WlqqApiService", 0, request.toString(),
                new HostService.Callback() {
                    @Override
                    public void onData(String data) {
                        answer.set(data);
                    }
                });
        assertEquals(HostService.Response.OK.status, new JSONObject(reply).getInt("status"));
        StandIn.waitFor("the api answer", () -> answer.get() != null);
        JSONObject result = new JSONObject(answer.get());
        assertEquals(HostService.Response.OK.status, result.getInt("status"));
        // The data text is also the assertion message, so a failure shows what came back.
        assertTrue(result.getString("data"), result.getString("data").contains("platform_config_info"));
    }

    @Test
    public void unknownServicesOperationsAndBadArgumentsAnswerErrors() throws Exception {
        // An unknown service name, an unknown operation 9, and an empty JSON object for a valid
        // service and operation each answer ERR_ILLEGAL_ARGUMENT.
        assertEquals(HostService.Response.ERR_ILLEGAL_ARGUMENT.status, new JSONObject((String) hostService.call("hostServiceMethod", "NoService", 0, "{}", null))
                .getInt("status"));
        assertEquals(HostService.Response.ERR_ILLEGAL_ARGUMENT.status, new JSONObject((String) hostService.call("hostServiceMethod", "WlqqApiService", 9, "{}", null))
                .getInt("status"));
        assertEquals(HostService.Response.ERR_ILLEGAL_ARGUMENT.status, new JSONObject((String) hostService.call("hostServiceMethod", "WlqqApiService", 0, "{}", null))
                .getInt("status"));
        // A key with no config value answers the given default in data.
        JSONObject config = new JSONObject((String) hostService.call("hostServiceMethod", "UmengOnlineConfigService", 0,
                "{\"key\":\"absent_key\",\"default\":\"fallback\"}", null));
        assertEquals("fallback", config.getString("data"));
    }

    @Test
    public void theQrServiceDrawsTheTextAsAQrImage() throws Exception {
        Bitmap qr = (Bitmap) CommunicationServiceManager.getService("QRScanService")
                .call("createQRImg", "wlqq://QrPay?x=1", 200, 1);
        assertNotNull(qr);
        assertEquals(200, qr.getWidth());
        // the top-left corner holds a finder pattern: black just inside the margin, white in the margin
        assertEquals(Color.WHITE, qr.getPixel(0, 0));
        assertTrue(qr.getPixel(qr.getWidth() / 10, qr.getHeight() / 10) == Color.BLACK);
    }
}
