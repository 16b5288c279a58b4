package com.solnorix.etc.shanxi;

import static org.junit.Assert.assertEquals;

import com.tdw.card.CardImage;
import com.tidewater.util.SimpleUtils;
import com.solnorix.etcobureader.reader.PiccReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardInfoTest {

    /** Reads the 0015 file of the card on the POS terminal's contactless reader. */
    private static CardInfo read0015(CardImage card) throws Exception {
        CardImage.insert(card);
        PiccReader reader = new PiccReader();
        reader.OpenCard();
        reader.apdu("00A40000021001");
        return new CardInfo(reader.apdu("00B095002B"));
    }

    @Test
    public void readsTheIssueFileOfTheCardInTheField() throws Exception {
        CardInfo info = read0015(new CardImage("3201", "0000000000000071", 100, (byte) 0x40));
        assertEquals("3201", SimpleUtils.bytes2hex(info.getCardType()));
        assertEquals("0000000000000071", info.getTag());
        assertEquals(0x40, info.getDataFormat());
        assertEquals("苏A12345", info.getPlateNumber());
        // format 0x40: class and subclass are one byte each
        assertEquals("01", info.getCategory());
        assertEquals("01", info.getSubCategory());
    }

    @Test
    public void categoryBytesAndNetworkNumbersFollowTheCardsFormat() throws Exception {
        // format 0x10 outside Shandong: both bytes are the category
        CardInfo info = read0015(new CardImage("4501", "0000000000000072", 100, (byte) 0x10));
        assertEquals("0101", info.getCategory());
        // Shandong keeps the split whatever the format
        assertEquals("01", read0015(new CardImage("3701", "0000000000000073", 100, (byte) 0x10)).getCategory());
        // network 2001 is read as Jiangsu's 3201
        assertEquals("3201", SimpleUtils.bytes2hex(read0015(new CardImage("2001", "0000000000000074", 100, (byte) 0x40)).getCardType()));
    }
}
