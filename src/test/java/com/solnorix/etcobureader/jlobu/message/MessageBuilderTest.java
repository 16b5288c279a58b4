package com.solnorix.etcobureader.jlobu.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solnorix.etcobureader.jlobu.connect.MainConnect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageBuilderTest {

    /**
     * A long command is cut into 13-byte frames; the receiving side drops a frame with a bad BCC
     * and one out of order, and puts the others back together.
     */
    @Test
    public void splitsLongCommandAndReassemblesIt() throws Exception {
        MainConnect.newProtocol = true;
        String body = "00B095002B00A40000021001000000000000000000000000000000";
        PackageBean sent = MessageBuilder.create("B2", body);
        assertEquals(3, sent.getCounts());
        assertEquals("B2F0", sent.getItem(0).getDATA().substring(0, 4));

        String first = sent.getItem(0).toString();
        assertEquals(0, MessageBuilder.parse(first.substring(0, first.length() - 2) + "00"));
        assertEquals(0, MessageBuilder.parse(sent.getItem(1).toString()));

        Object result = null;
        for (int i = 0; i < sent.getCounts(); i++) {
            assertTrue(sent.getItem(i).isRightBCC());
            result = MessageBuilder.parse(sent.getItem(i).toString());
        }
        assertTrue(result instanceof PackageBean);
        assertEquals(sent.getReal(), ((PackageBean) result).getReal());
    }
}
