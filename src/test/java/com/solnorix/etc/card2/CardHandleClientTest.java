/*
 * Drives CardHandleClient against simulated cards under Robolectric. Each test builds a CardImage
 * and gets the client for that card's network through clientFor, which reads the card twice and
 * then waits for the client's background init. Tests then read balances, records and holder files,
 * and check the card's status words when commands fail. Loads, file rewrites and level changes
 * talk to the StandIn server inside SignedIn.start, and SignedIn.stop in finally ends that session
 * even when an assertion fails. setUp gives every test the same application context, tracker,
 * device terminal number and a logged-off client.
 */
package com.solnorix.etc.card2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.tdw.card.CardImage;
import com.tdw.gz.hcb.UserCard;
import com.tdw.utils.ApduException;
import com.tidewater.util.SimpleUtils;
import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.card.GuangxiCardClient;
import com.solnorix.etc.guangdong.GuangDongCardClient;
import com.solnorix.etc.hcb.HcbCardClient;
import com.solnorix.etc.hcb.JiangSuCardHandler;
import com.solnorix.etc.model.DeviceInfoModel;
import com.solnorix.etc.model.entities.GxChangeLevelResult;
import com.solnorix.etc.model.entities.DeviceInfo;
import com.solnorix.etc.module.common.SignedIn;
import com.solnorix.etc.shanxi.CardHolderInfo;
import com.solnorix.etc.shanxi.ShanxiCardHandler;
import com.solnorix.etc.utils.F0018Container;
import com.solnorix.login.ReLoginTest;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.stats.impl.TalkingDataTracker;
import com.solnorix.utils.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import standin.server.StandInState;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class CardHandleClientTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        AnalyticsTracker.setInstance(new TalkingDataTracker());
        ShadowBuild.setManufacturer("UBX");
        // Sets the device's terminal number 320100000001 and network 3201 straight from JSON, with
        // no server fetch; the load test expects this terminal in the card's record.
        DeviceInfoModel.setDeviceInfo(new Gson().fromJson("{\"tNo\":\"320100000001\",\"nNo\":\"3201\"}", DeviceInfo.class));
        // logoffInstance runs before each test, so no test starts from a client an earlier test
        // left behind.
        CardHandleClient.logoffInstance();
    }

    /**
     * As the read screen does: reads the card, then reads it again with the client of its network,
     * whose background init (terminal number, files) has ended by the time a user goes on.
     */
    private CardHandleClient clientFor(CardImage card) throws Exception {
        CardImage.insert(card);
        // The first read goes through whichever client getInstance holds at that moment; only
        // after it does the second getInstance give the client for this card's network.
        CardHandleClient.getInstance(app).readCardNo();
        CardHandleClient client = CardHandleClient.getInstance(app);
        client.readCardNo();
        // initTask is private, so it is fetched by reflection; waiting on it keeps the tests from
        // racing the client's setup, and a timeout after 20 seconds throws TimeoutException out of
        // the test.
        Field init = client.getClass().getDeclaredField("initTask");
        init.setAccessible(true);
        try {
            ((AsyncTask<?, ?, ?>) init.get(client)).get(20, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            // Guizhou's init needs its host settings
        }
        return client;
    }

    @Test
    public void picksTheProvinceClientByTheCardsNetworkNumber() throws Exception {
        // Network 3201 gives JiangSuCardHandler, 4501 the Guangxi client, 3702 the Hcb client and
        // 6101 the Shaanxi handler.
        assertTrue(clientFor(new CardImage("3201", "0000000000000011", 100, (byte) 0x40)) instanceof JiangSuCardHandler);
        assertTrue(clientFor(new CardImage("4501", "0000000000000012", 100, (byte) 0x40)) instanceof GuangxiCardClient);
        assertTrue(clientFor(new CardImage("3702", "0000000000000013", 100, (byte) 0x40)) instanceof HcbCardClient);
        assertTrue(clientFor(new CardImage("6101", "0000000000000014", 100, (byte) 0x40)) instanceof ShanxiCardHandler);
        // After cards of four different networks in a row, the client reports its channel as
        // changed.
        assertTrue(CardHandleClient.isChannelChanged());
        // an unknown network falls back to the Guizhou client
        assertTrue(clientFor(new CardImage("1101", "0000000000000015", 100, (byte) 0x40)) instanceof GuiZhouCardClient);
    }

    @Test
    public void readsTheUserCardAndItsLoadRecords() throws Exception {
        CardImage card = new CardImage("3201", "0000000000000021", 12345, (byte) 0x40);
        // Each record is one hex string; the assertions below show how the first one is read back:
        // index 0007, overdraft limit 000000, amount 1000 shown as deposit 10.00, type 2 and
        // terminal 320100000001.
        card.records.add(SimpleUtils.hex2bytes("0007" + "000000" + "000003E8" + "02" + "320100000001" + "20261201" + "093000"));
        card.records.add(SimpleUtils.hex2bytes("0006" + "000000" + "00000064" + "06" + "320100000001" + "20261130" + "080000"));
        CardHandleClient client = clientFor(card);

        UserCard userCard = client.readUserCard();
        // The balance 12345 comes straight from the CardImage.
        assertEquals(12345, userCard.getBalance());
        // getCardNum joins network 3201 and the 16-digit card number into 20 digits: 3201 +
        // 0000000000000021.
        assertEquals("32010000000000000021", client.getCardNum());

        List<F0018Container> records = client.readRecords();
        assertEquals(2, records.size());
        assertEquals(1000, records.get(0).getAmount());
        // Only the first record appears in the JSON, although readRecords returned both, and the
        // deposit is the amount over 100 (1000 gives 10.00).
        assertEquals("[{\"time\":\"2026-12-01 09:30:00\",\"index\":\"0007\",\"deviceNo\":\"320100000001\",\"type\":2,"
                + "\"deposit\":\"10.00\",\"overdraftLimit\":\"000000\"}]", CardHandleClient.buildRecordsJson("32010000000000000021"));
        // A card number with no records gives an empty JSON array rather than null or an error.
        assertEquals("[]", CardHandleClient.buildRecordsJson("32010000000000000099"));
        // The card built here is not reported as locked.
        assertFalse(client.checkLocked());
    }

    @Test
    public void aWrongPinLeavesTheRecordsUnread() throws Exception {
        CardImage card = new CardImage("4501", "0000000000000031", 500, (byte) 0x40);
        card.pin = "999999";
        CardHandleClient client = clientFor(card);
        // readUserCard still succeeds with the bad PIN; the failure shows only when a record is
        // read.
        client.readUserCard();
        try {
            client.ReadRecord(5);
            fail();
        } catch (ApduException e) {
            // The ApduException message is the card's status word as four hex digits.
            assertEquals("63C2", e.getMessage());
        }
    }

    @Test
    public void shaanxiReadingStopsAtItsBlankCommand() throws Exception {
        CardHandleClient client = clientFor(new CardImage("6101", "0000000000000041", 500, (byte) 0x40));
        try {
            // The Shaanxi client fails already at readUserCard, with the card's status word 6700
            // as the message.
            client.readUserCard();
            fail();
        } catch (ApduException e) {
            assertEquals("6700", e.getMessage());
        }
    }

    /**
     * A Guangdong card is read through the POS reader, but charged only through a YueTong recharger
     * (a JinYi OBU), which is refused before any server call. Such a recharger never connects here:
     * JinYiObuReader reads its serial through BleUtil.bytesToHex, whose charset is blank.
     */
    @Test
    public void aGuangdongCardIsChargedOnlyThroughAYueTongRecharger() throws Exception {
        CardHandleClient client = clientFor(new CardImage("4401", "0000000000000081", 700, (byte) 0x40));
        // Network 4401 selects GuangDongCardClient, and its balance is read like any other card's.
        assertTrue(client instanceof GuangDongCardClient);
        assertEquals(700, client.readUserCard().getBalance());
        // A one-element array lets the anonymous callback hand the error back, since captured
        // locals must be effectively final.
        final Exception[] error = new Exception[1];
        client.setCallback(new ReadCallback() {
            @Override
            public void onCardRead(UserCard userCard) {
            }

            @Override
            public void onError(Exception e) {
                error[0] = e;
            }

            @Override
            public void onResult(Map map) {
            }
        });
        // No order exists on the server for this number; the error callback is expected instead of
        // onResult.
        client.process(1000, "E99000000081");
        // process reports through the callback rather than by throwing, so the test polls until
        // the error is set.
        StandIn.waitFor("the refusal", () -> error[0] != null);
        assertEquals("粤通卡只支持粤通充值宝进行充值", error[0].getMessage());
    }

    /** As the charge screen does: an order for the card on the server, then process with the client's callback. */
    private static Map<?, ?> load(CardHandleClient client, CardImage card, String orderNo) throws Exception {
        // Builds the server's order row: amount 10.00 matches the 1000 passed to process, with
        // status 0, company 1 and the current time.
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderNo", orderNo);
        order.put("cardNo", card.cardNo());
        order.put("amount", "10.00");
        order.put("status", 0);
        order.put("companyId", 1);
        order.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // The order is inserted before process, so it is on the server when the load looks it up.
        StandInState.insert("orders", order);
        // Holds either the result map or the exception, whichever callback fires first; waitFor
        // only checks that one has arrived.
        final Object[] outcome = new Object[1];
        client.setCallback(new ReadCallback() {
            @Override
            public void onCardRead(UserCard userCard) {
            }

            @Override
            public void onError(Exception e) {
                outcome[0] = e;
            }

            @Override
            public void onResult(Map map) {
                outcome[0] = map;
            }
        });
        client.process(1000, orderNo);
        StandIn.waitFor("the load", () -> outcome[0] != null);
        // A failure is rethrown, so the calling test fails with the client's own exception.
        if (outcome[0] instanceof Exception) {
            throw (Exception) outcome[0];
        }
        return (Map<?, ?>) outcome[0];
    }

    @Test
    public void loadsTheCardWithTheServersCipher() throws Exception {
        // Loads need a signed-in session; the finally block ends it even when an assertion fails.
        SignedIn.start(Robolectric.buildActivity(Activity.class).setup().get(), "admin", "admin123");
        try {
            CardImage card = new CardImage("3201", "0000000000000051", 500, (byte) 0x40);
            CardHandleClient client = clientFor(card);

            // 500 on the card plus the 1000 loaded gives 1500, which comes back as the string
            // balanceAf and is also written to the CardImage.
            assertEquals("1500", load(client, card, "E99000000051").get("balanceAf"));
            assertEquals(1500, card.balance);
            // the card's load record carries the trade time the server put in its credit command
            F0018Container record = client.readRecords().get(0);
            // The expected date is today's in yyyyMMdd, so the check follows the clock of the test
            // run.
            assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), record.getTransactionDate());
            // This is the device's tNo set in setUp.
            assertEquals("320100000001", record.getTerminalNumber());
        } finally {
            SignedIn.stop();
        }
    }

    /** Both Shandong clients initialise the load with a zero terminal, while the server is told the device's. */
    @Test
    public void loadsAShandongCardUnderAZeroTerminal() throws Exception {
        SignedIn.start(Robolectric.buildActivity(Activity.class).setup().get(), "admin", "admin123");
        try {
            // Both Shandong networks run in one signed-in session, each with its own card and
            // order.
            for (String netNo : new String[]{"3701", "3702"}) {
                // netNo.substring(2) gives 01 or 02, so the card numbers are 0000000000000001 and
                // 0000000000000002 and the orders are E9900003701 and E9900003702.
                CardImage card = new CardImage(netNo, "00000000000000" + netNo.substring(2), 500, (byte) 0x40);
                CardHandleClient client = clientFor(card);

                assertEquals("1500", load(client, card, "E990000" + netNo).get("balanceAf"));
                assertEquals(1500, card.balance);
                // The record holds twelve zeros as its terminal, not the device's 320100000001.
                assertEquals("000000000000", client.readRecords().get(0).getTerminalNumber());
            }
        } finally {
            SignedIn.stop();
        }
    }

    /** A second issue of the holder's file goes out with the server's MAC; files outside 0015/0016/0019 are refused. */
    @Test
    public void rewritesAGuangxiCardsHolderFile() throws Exception {
        SignedIn.start(Robolectric.buildActivity(Activity.class).setup().get(), "admin", "admin123");
        try {
            CardImage card = new CardImage("4501", "0000000000000061", 500, (byte) 0x40);
            CardHandleClient client = clientFor(card);
            // Works on a copy of the card's current holder file, so only the bytes changed below
            // differ.
            byte[] holder = card.f0016.clone();
            // Bytes 2 to 21, twenty in all, receive the name; they are first filled with spaces so
            // a shorter name leaves no old bytes behind.
            java.util.Arrays.fill(holder, 2, 22, (byte) 0x20);
            // GBK takes two bytes per Chinese character, so the two-character name overwrites the
            // first four spaces.
            byte[] name = "李四".getBytes("GBK");
            System.arraycopy(name, 0, holder, 2, name.length);

            client.UpdateCardFile("0016", holder);
            // The name is read back from the card's own f0016 through CardHolderInfo and trimmed
            // of the padding spaces.
            assertEquals("李四", new CardHolderInfo(card.f0016).getHolderName().trim());
            try {
                // The same data sent to file 0017 must be refused with an exception whose message
                // names the file.
                client.UpdateCardFile("0017", holder);
                fail();
            } catch (Exception e) {
                assertEquals("文件[0017]不能通过二次发行进行维护", e.getMessage());
            }
        } finally {
            SignedIn.stop();
        }
    }

    @Test
    public void activatesAGuangxiCardsDiscountLevel() throws Exception {
        SignedIn.start(Robolectric.buildActivity(Activity.class).setup().get(), "admin", "admin123");
        try {
            CardImage card = new CardImage("4501", "0000000000000091", 500, (byte) 0x40);
            CardHandleClient client = clientFor(card);
            client.readUserCard();
            // the fleet's Guangxi card on the server
            GxChangeLevelResult result = client.changeLevel("4501230000000003", true, false);

            // result.info is the assertion message, so a refusal shows its reason.
            assertTrue(result.info, result.result);
            // The new level lands on the card twice: byte 19 of f001B and byte 8 of f0015 both
            // become 0x02.
            assertEquals(0x02, card.f001B[19]);
            assertEquals(0x02, card.f0015[8]);
            // The server's card row 303 is also marked with gxLevel true.
            assertEquals(true, StandInState.get("cards", 303, "gxLevel"));
        } finally {
            SignedIn.stop();
        }
    }
}
