/*
 * Runs AuthTask, ReadRecordsTask and CardInfoTask against a scripted CardChannel and checks the
 * shared latch and ServiceStatus each task is given. The card helper answers every sendCommand
 * with result 0 and the next queued reply. It answers the power-up channel command with the chosen
 * code, carrying 9000 only when that code is 0.
 */
package com.dalviza.blecardsdk.libaries.card_service.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dalviza.blecardsdk.libaries.card_service.bean.CardData;
import com.dalviza.blecardsdk.libaries.card_service.bean.RecordItem;
import com.dalviza.blecardsdk.libaries.card_service.result.CardDataMap;
import com.dalviza.blecardsdk.libaries.card_service.result.ResultCallback;
import com.dalviza.blecardsdk.libaries.card_service.session.CardChannel;
import com.dalviza.blecardsdk.libaries.protocol_mode.util.ProtocolUtil;
import com.dalviza.blecardsdk.libaries.util.TimeoutCountDownLatch;
import com.util.HexUtil;

import etc.obu.service.ServiceStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;

/** The card tasks' outcome as the card service reads it: the status and the released latch. */
@RunWith(RobolectricTestRunner.class)
public class CardTasksTest {
    /**
     * With a count of 1, a single countDown on a task's finishing path brings getCount to 0, which
     * each test asserts.
     */
    private final TimeoutCountDownLatch latch = new TimeoutCountDownLatch(1);
    private final ServiceStatus status = new ServiceStatus();

    /** A card that powers up with the given code and answers each APDU in turn with the given data. */
    private static CardChannel card(final int powerUp, String... answers) {
        // Replies are taken front to back, one per command; once the queue is empty, poll gives
        // null.
        final Deque<String> queue = new ArrayDeque<>(Arrays.asList(answers));
        return new CardChannel(null) {
            @Override
            public void sendCommand(String command, ResultCallback callback) {
                callback.onResult(0, new CardDataMap(queue.poll()), "");
            }

            @Override
            public void sendChannelCommand(String command, String targetType, ResultCallback callback) {
                callback.onResult(powerUp, powerUp == 0 ? new CardDataMap("9000") : null, "power up " + powerUp);
            }

            @Override
            public void readDeviceInfo(String targetType, ResultCallback callback) {
            }
        };
    }

    @Test
    public void verifyRefusedByTheCardIsAFailure() {
        // The only queued reply, 6982, is not 9000; the task must still release the latch and
        // leave a non-success code.
        new AuthTask(latch, card(0, "6982"), "123456", new CardData(), status).execute();
        assertEquals(0, latch.getCount());
        assertNotEquals(ServiceStatus.CODE_SUCCESS, status.getServiceCode());
    }

    @Test
    public void failedPowerUpReleasesTheRecordReader() {
        // card(-2) queues no replies, and the power-up code -2 comes through unchanged as the
        // service code.
        new ReadRecordsTask(latch, card(-2), "123456", 10, new ArrayList<RecordItem>(), status).execute();
        assertEquals(0, latch.getCount());
        assertEquals(-2, status.getServiceCode());
    }

    @Test
    public void cardInfoCarriesTheCardNumberAndEndsWithTheAuthCode() {
        // The last four bytes, 55667788, also feed calcAuthCode below, and the first four are the
        // number checked as unsigned.
        String info = "8000000A" + "1234" + "0000" + "11223344" + "55667788";
        // Three replies are consumed in order: two bare 9000s, then the information followed by
        // 9000.
        new CardInfoTask(latch, card(0, "9000", "9000", info + "9000"), "SN01", "00001234567890123456", 1, "", "0102",
                "80", "CA", status).execute();
        assertEquals(ServiceStatus.CODE_SUCCESS, status.getServiceCode());
        String authCode = HexUtil.calcAuthCode("SN01", "55667788", "1234567890123456", ProtocolUtil.toHex(1, 8));
        assertTrue(status.getServiceInfo(), status.getServiceInfo().endsWith(authCode));
        // the card number field is unsigned: 0x8000000A
        assertTrue(status.getServiceInfo(), status.getServiceInfo().contains("11223344" + "2147483658"));
    }
}
