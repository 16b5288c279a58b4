/*
 * Tests JuLiObuReader against an ObuManager subclass whose SDK calls are answered locally. Card
 * commands go to the CardImage built for the test, while the serial number, MAC1 and credit-write
 * calls return fixed ServiceStatus replies. The tests cover status-word handling, the restriction
 * set by setIdCode, the credit write and the parsing of the MAC1 reply. CREDITS is static and
 * shared by every manager built here, so the credit test empties it before use.
 */
package com.solnorix.etcobureader.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.tdw.card.CardImage;
import com.tdw.utils.ApduException;
import com.tidewater.util.SimpleUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import etc.obu.service.ObuManager;
import etc.obu.service.ServiceStatus;

@RunWith(RobolectricTestRunner.class)
public class JuLiObuReaderTest {
    /**
     * Collects each data string passed to loadCreditWriteCard; its size decides whether the write
     * succeeds.
     */
    private static final List<String> CREDITS = new ArrayList<>();

    /** The JuLi SDK's answers, taken from the card in the OBU and from a fixed MAC1 service reply. */
    private static ObuManager obuWith(final CardImage card) {
        CardImage.insert(card);
        Context context = RuntimeEnvironment.getApplication();
        return new ObuManager(context) {
            @Override
            public String cardCommand(String apdu) {
                // APDUs cross the SDK boundary as hex strings. They are turned into bytes for the
                // card, and the card's reply, status word included, is turned back into hex.
                return SimpleUtils.bytes2hex(card.transmit(SimpleUtils.hex2bytes(apdu)));
            }

            @Override
            public ServiceStatus getSerialNumber() {
                // The reply repeats a_deviceSN; the first test expects JL0042, so the reader takes
                // the first value.
                return new ServiceStatus(0, "a_ver=1&a_deviceSN=JL0042&a_deviceSN=JL0043");
            }

            @Override
            public ServiceStatus loadCreditWriteCard(String data) {
                // the OBU takes date, time and MAC2; a second write is refused
                CREDITS.add(data);
                // Only the first call gets status 0; every later call gets 5.
                return new ServiceStatus(CREDITS.size() == 1 ? 0 : 5, "refused");
            }

            @Override
            public ServiceStatus loadCreditGetMac1(String tradeNo, String cardId, int money, String type, String date,
                                                   String key, String keyIndex) {
                return new ServiceStatus(0, "a_cbb=1000&a_on=0007&a_rnd=11223344&a_m1=AABBCCDD&a_MAC=5566EEFF");
            }
        };
    }

    @Test
    public void apduStripsTheStatusWordAndFailsOnOthers() throws Exception {
        CardImage card = new CardImage("3201", "0000000000000061", 100, (byte) 0x40);
        JuLiObuReader reader = new JuLiObuReader(RuntimeEnvironment.getApplication(), obuWith(card));
        assertEquals("JL0042", reader.getSnNumber());
        reader.apdu("00A40000021001");
        // After selecting 1001, reading 0015 gives exactly the card's file bytes, so the trailing
        // status word has been removed.
        assertArrayEquals(card.f0015, reader.apdu("00B095002B"));
        try {
            // Selecting 2001 gives 6A82, the ISO 7816 file-not-found status; the exception message
            // is that status word.
            reader.apdu("00A40000022001");
            fail();
        } catch (ApduException e) {
            assertEquals("6A82", e.getMessage());
        }
    }

    @Test
    public void aQiluDeviceReadsOnlyShandongCards() throws Exception {
        JuLiObuReader reader = new JuLiObuReader(RuntimeEnvironment.getApplication(),
                obuWith(new CardImage("3201", "0000000000000062", 100, (byte) 0x40)));
        // With id code 03, the 0015 read fails for the 3201 card and succeeds for the 3701 card
        // below; the select before it passes in both cases.
        reader.setIdCode("03");
        reader.apdu("00A40000021001");
        try {
            reader.apdu("00B095002B");
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().startsWith("齐鲁蓝牙设备只能用于鲁通卡"));
        }
        reader = new JuLiObuReader(RuntimeEnvironment.getApplication(),
                obuWith(new CardImage("3701", "0000000000000063", 100, (byte) 0x40)));
        reader.setIdCode("03");
        reader.apdu("00A40000021001");
        // 43 bytes is the length 0x2B asked for in the read command.
        assertEquals(43, reader.apdu("00B095002B").length);
    }

    @Test
    public void loadCreditSendsTheCommandWithoutItsHeaderAndFailsOnARefusal() throws Exception {
        // CREDITS is static, so entries from an earlier run would otherwise make the first write
        // look like a second one.
        CREDITS.clear();
        JuLiObuReader reader = new JuLiObuReader(RuntimeEnvironment.getApplication(),
                obuWith(new CardImage("3201", "0000000000000065", 1000, (byte) 0x40)));
        // The 805200000B header (CLA, INS, P1, P2 and Lc 0x0B = 11) is dropped; the 22 hex
        // characters left, the 11 data bytes, are passed on.
        assertEquals(0, reader.loadCreditWriteCard("805200000B2026120109300011223344"));
        assertEquals("[2026120109300011223344]", CREDITS.toString());
        try {
            // The second write gets status 5 and must throw. The size check shows the call did
            // reach the manager before failing.
            reader.loadCreditWriteCard("805200000B2026120109300011223344");
            fail();
        } catch (Exception e) {
            assertEquals(2, CREDITS.size());
        }
    }

    @Test
    public void mac1AnswerGivesTheMacAndTheTacData() {
        JuLiObuReader reader = new JuLiObuReader(RuntimeEnvironment.getApplication(),
                obuWith(new CardImage("3201", "0000000000000064", 1000, (byte) 0x40)));
        // Before any MAC1 request the TAC data is an empty string.
        assertEquals("", reader.getTac());
        assertEquals("5566EEFF", reader.getMac("1", "000000000001", 100, "02", "20261201"));
        // Traced from the fixed reply: a_cbb 1000 as eight hex digits 000003e8, then a_on 0007,
        // then 0100, then a_rnd 11223344 and a_m1 AABBCCDD.
        assertEquals("000003e80007010011223344AABBCCDD", reader.getTac());
    }
}
