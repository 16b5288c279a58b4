package com.solnorix.etcobureader.jlobu.message;

/**
 * One frame of the OBU link, as hex fields: STX, sequence (RSCTL), frame index, frame total,
 * body length, body and BCC, the XOR of every byte from RSCTL through the body.
 */
public class MessageBean {
    private String STX = "";
    private String RSCTL = "";
    private String FRAME_COUNT = "";
    private String FRAME_TOTAL = "";
    private String LEN = "";
    private String DATA = "";
    private String BCC = "";

    public void setSTX(String STX) {
        this.STX = STX;
    }

    public String getRSCTL() {
        return RSCTL;
    }

    public void setRSCTL(String RSCTL) {
        this.RSCTL = RSCTL;
    }

    /** The uplink sequence ("A" and the same number) that acknowledges this frame. */
    public String getRSCTLBak() {
        return "A" + RSCTL.substring(1);
    }

    public String getFRAME_COUNT() {
        return FRAME_COUNT;
    }

    public int getFRAME_COUNT_INT() {
        return Integer.parseInt(FRAME_COUNT, 16);
    }

    public void setFRAME_COUNT(String FRAME_COUNT) {
        this.FRAME_COUNT = FRAME_COUNT;
    }

    public String getFRAME_TOTAL() {
        return FRAME_TOTAL;
    }

    public int getFRAME_TOTAL_INT() {
        return Integer.parseInt(FRAME_TOTAL, 16);
    }

    public void setFRAME_TOTAL(String FRAME_TOTAL) {
        this.FRAME_TOTAL = FRAME_TOTAL;
    }

    public int getLEN_INT() {
        return Integer.parseInt(LEN, 16);
    }

    public void setLEN(String LEN) {
        this.LEN = LEN;
    }

    public String getDATA() {
        return DATA;
    }

    public void setDATA(String DATA) {
        this.DATA = DATA;
    }

    public void setBCC(String BCC) {
        this.BCC = BCC;
    }

    public String getBccContent() {
        return RSCTL + FRAME_COUNT + FRAME_TOTAL + LEN + DATA;
    }

    public boolean isRightBCC() {
        String content = getBccContent();
        int bcc = 0;
        for (int i = 0; i + 1 < content.length(); i += 2) {
            bcc ^= Integer.parseInt(content.substring(i, i + 2), 16);
        }
        return BCC.length() > 0 && bcc == Integer.parseInt(BCC, 16);
    }

    @Override
    public String toString() {
        return STX + getBccContent() + BCC;
    }
}
