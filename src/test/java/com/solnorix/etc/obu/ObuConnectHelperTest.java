/*
 * Drives ObuConnectHelper through connections to three kinds of simulated Bluetooth OBU under
 * Robolectric, recording each callback as a string in events. The single test first checks that an
 * empty device type makes the helper ask for one. It then connects a WanJi unit, reads its card
 * through both the reader and the card client, and disconnects. The connect and a balance read are
 * then repeated with JuLi and AiSiTe units. Connecting runs off the test thread, so await runs the
 * main looper while polling events, and scan and connected are compared as a set.
 */
package com.solnorix.etc.obu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.lannovio.bluetooth.manage.BlueToothService;
import com.lanritor.bluetooth.manage.ArtcBlueToothService;
import com.tdw.card.CardImage;
import com.tidewater.util.SimpleUtils;
import com.solnorix.etc.card2.CardHandleClient;
import com.solnorix.etc.hcb.JiangSuCardHandler;
import com.solnorix.etc.utils.ReadCardWayHelper;
import com.solnorix.etcobureader.reader.BluetoothConnectCallback;
import com.solnorix.etcobureader.reader.ObuConnectManger;
import com.solnorix.etcobureader.reader.ObuReader;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.stats.impl.TalkingDataTracker;
import com.solnorix.utils.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import obu.ArtcReader;
import obu.Host;
import obu.JuLiObu;

@RunWith(RobolectricTestRunner.class)
public class ObuConnectHelperTest {
    /** The scan start and the connection, in either order: the connect runs in the background. */
    private static final Set<String> CONNECTED = new TreeSet<>(Arrays.asList("connected", "scan"));
    /**
     * Callbacks can come from other threads, so a copy-on-write list lets them add while the test
     * reads and clears it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final BluetoothConnectCallback callback = new BluetoothConnectCallback() {
        @Override
        public void startScan() {
            events.add("scan");
        }

        @Override
        public void connectSuccess() {
            events.add("connected");
        }

        @Override
        public void connectFail(ObuReader.ConnectStatus status) {
            // A failure is stored by its enum name, e.g. NEED_CHOOSE_OBU_TYPE when no device type
            // is set.
            events.add(status.name());
        }
    };

    /** Lets the app bind the given service of its own, as Android would. */
    private static void bindable(Application app, Class<? extends Service> type) {
        // Creates the service through its lifecycle and registers its binder for an explicit
        // intent to that class. A later bindService for that class then connects to it.
        Service service = Robolectric.setupService(type);
        Intent intent = new Intent(app, type);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
                service.onBind(intent));
    }

    /**
     * Waits up to about 4 seconds (200 rounds of 20 ms), running queued main-looper tasks each
     * round. On timeout it returns without failing, and the following assertion catches the
     * missing event.
     */
    private void await(String event) throws InterruptedException {
        for (int i = 0; i < 200 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Without a device type the caller is asked to choose one; with a WanJi, JuLi or AiSiTe OBU
     * chosen the helper connects and hands out its reader, which reads the card in that OBU.
     */
    @Test
    public void connectsTheChosenObuAndHandsOutItsReader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        AnalyticsTracker.setInstance(new TalkingDataTracker());
        // Bluetooth must report enabled before any connect. Both Bluetooth services are made
        // bindable, one through Host and one through the local helper.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Host.bindable(BlueToothService.class);
        bindable(app, ArtcBlueToothService.class);
        // This card image's balance of 2500 and its f0015 bytes are what the WanJi reads below
        // must return.
        CardImage card = CardImage.insert(new CardImage("3201", "0000000000000042", 2500, (byte) 0x40));
        ObuConnectHelper helper = ObuConnectHelper.getInstance(app);

        helper.setDeviceType("");
        helper.connect(callback);
        // With an empty type the helper reports the need to choose and does not scan, so this is
        // the only event.
        assertEquals("[NEED_CHOOSE_OBU_TYPE]", events.toString());
        assertFalse(helper.isScanning());

        events.clear();
        helper.setDeviceType(ObuConnectManger.DEVICE_WAN_JI);
        helper.connect(callback);
        await("connected");
        // Comparing sets accepts scan and connected in either order and ignores duplicates. Any
        // extra event, such as a failure, makes the sets differ.
        assertEquals(CONNECTED, new TreeSet<>(events));
        assertTrue(helper.isConnected());

        ObuReader reader = helper.getObuReader();
        assertEquals("WJ00000042", reader.getSnNumber());
        reader.apdu("00A40000021001");
        // The first command is sent before the read, and the read's reply must equal the card's
        // f0015 bytes.
        assertArrayEquals(card.f0015, reader.apdu("00B095002B"));

        // with the OBU chosen as the way to read, the card clients read through it
        ReadCardWayHelper.selectObuReadWay();
        // The cached client is dropped so that getInstance builds a new one after the OBU read way
        // is chosen. One client reads once before the instance is fetched again and checked.
        CardHandleClient.logoffInstance();
        CardHandleClient.getInstance(app).readCardNo();
        CardHandleClient client = CardHandleClient.getInstance(app);
        client.readCardNo();
        // For this card the client is the JiangSu handler, and it reads the 2500 balance through
        // the OBU.
        assertTrue(client instanceof JiangSuCardHandler);
        assertEquals(2500, client.readUserCard().getBalance());
        // The read way is switched back to NFC before the OBU is disconnected.
        ReadCardWayHelper.selectNfcReadWay(app);

        helper.disconnect();
        // Disconnecting completes asynchronously, so this polls for up to about 2 seconds before
        // asserting.
        for (int i = 0; i < 100 && helper.isConnected(); i++) {
            Thread.sleep(20);
        }
        assertFalse(helper.isConnected());

        // a JuLi OBU
        JuLiObu juLi = new JuLiObu("84:DD:20:EB:B3:11", "JL-OBU-01", "JL20240001", "C0001",
                new CardImage("4401", "1234567890123456", 12345, (byte) 0x40));
        juLi.install();
        events.clear();
        helper.setDeviceType(ObuConnectManger.DEVICE_JU_LI);
        helper.connect(callback);
        await("connected");
        assertEquals(CONNECTED, new TreeSet<>(events));
        ObuReader juLiReader = helper.getObuReader();
        assertEquals("JL20240001", juLiReader.getSnNumber());
        juLiReader.apdu("00A40000021001");
        // ntohl reads the reply as a network-order integer, which must equal 12345, the balance
        // the JuLi card image holds.
        assertEquals(12345, SimpleUtils.ntohl(juLiReader.apdu("805C000204")));
        helper.disconnect();
        // Each simulated OBU is removed before the next kind is installed.
        juLi.remove();

        // an AiSiTe OBU holding a Guangdong card
        ArtcReader aiSiTe = new ArtcReader("84:DD:20:EB:C0:01", "Artc_Wechat",
                new CardImage("4401", "1234567890123456", 12345, (byte) 0x40));
        aiSiTe.install();
        events.clear();
        helper.setDeviceType(ObuConnectManger.DEVICE_AI_TE_SI);
        helper.connect(callback);
        await("connected");
        assertEquals(CONNECTED, new TreeSet<>(events));
        final ObuReader obuReader = helper.getObuReader();
        // Unlike the other two readers, the AiSiTe reader's commands run through Host.offMain, off
        // the main thread.
        Host.offMain(() -> obuReader.apdu("00A40000021001"));
        assertEquals(12345, SimpleUtils.ntohl(Host.offMain(() -> obuReader.apdu("805C000204"))));
        aiSiTe.remove();
    }
}
