/*
 * Holds the ordered frames of one message. It is used both for sending, through a cursor
 * (currentPak), a per-frame retry counter (currentTimes) and an operation counter, and for
 * receiving, where isRevDone and getReal assemble the frames. The counters only change when
 * callers invoke next, addCount, countOpera, clear and reset.
 */
package com.solnorix.etcobureader.jlobu.message;

import java.util.ArrayList;

public class PackageBean {
    private ArrayList<MessageBean> messages = new ArrayList<MessageBean>();
    private int operation_times = 0;//操作次数
    private int currentPak = 0;//当前要发到哪个包了
    private int currentTimes = 0;
    private int MAX_TIMES = 3;
    private int MAX_OPERATION_TIMES = 3;

    /**
     * Moves to the next frame with a fresh retry count. It returns false once the cursor passes
     * the last frame.
     */
    public boolean next() {
        currentPak++;
        currentTimes = 0;
        return currentPak < getCounts();
    }

    public void addCount() {
        currentTimes++;
    }

    public void countOpera() {
        operation_times++;
    }

    public int getTimes() {
        return currentTimes;
    }


    /**
     * Each frame allows 3 retries counted through addCount.
     */
    public boolean isMAX() {
        return currentTimes >= MAX_TIMES;
    }

    /**
     * operation_times is not reset by clear or reset.
     */
    public boolean isOperationMax() {
        return operation_times >= MAX_OPERATION_TIMES;
    }

    public boolean hasNext() {
        return currentPak < getCounts() - 1;
    }

    /**
     * True only after next has stepped past the last frame. In that case it also rewinds the
     * cursor and retries.
     */
    public boolean isFinish() {
        if (currentPak == getCounts()) {
            currentPak = 0;
            currentTimes = 0;
            return true;
        } else {
            return false;
        }
    }

    public int getCounts() {
        return messages.size();
    }

    public boolean isMultiple() {
        return hasFeatrue() && getCounts() > 1;
    }

    public boolean hasFeatrue() {
        return getCounts() > 0;
    }

    /**
     * Adjacent frames must share a total and have consecutive indexes. A lone frame must have
     * index 0.
     */
    public boolean isContinue() {//是否收到连续的分包
        if (hasFeatrue()) {
            if (isMultiple()) {
                for (int i = 0; i < getCounts() - 1; i++) {
                    if (messages.get(i).getFRAME_TOTAL_INT() != messages.get(i + 1).getFRAME_TOTAL_INT()
                            || messages.get(i).getFRAME_COUNT_INT() + 1 != messages.get(i + 1).getFRAME_COUNT_INT()) {//取数不正确
                        return false;
                    }
                }
                return true;
            } else {//只有一包
                return messages.get(0).getFRAME_COUNT_INT() == 0;
            }
        } else {
            return false;
        }

    }

    public String getReal() {//所有数据
        String REAL = "";
        for (int i = 0; i < getCounts(); i++) {
            REAL += messages.get(i).getDATA();
        }
        return REAL;
    }

    public void add(MessageBean msgBean) {
        messages.add(msgBean);
    }

    public int getFrame_total_INT() {
        // Throws if no frames are held, which isRevDone guards against through hasFeatrue.
        return Integer.parseInt(messages.get(0).getFRAME_TOTAL(), 16);
    }

    public int getLastFrame_count_INT() {
        return Integer.parseInt(messages.get(getCounts() - 1).getFRAME_COUNT(), 16);
    }

    public String getLastRsctl() {//最后一个包的流水号

        return messages.get(getCounts() - 1).getRSCTL();
    }

    public void clear() {
        currentPak = 0;
        currentTimes = 0;
        messages.clear();
    }

    /**
     * Unlike clear, this keeps the frames so they can be sent again from the start.
     */
    public void reset() {
        currentPak = 0;
        currentTimes = 0;
    }

    public boolean isRevDone() {
        // With total 03, the set counts as done once the last added frame has index 02.
        return hasFeatrue() && getFrame_total_INT() - 1 == getLastFrame_count_INT();
    }

    public String getMessage(int index) {
        return messages.get(index).toString();
    }

    public MessageBean getItem(int index) {
        return messages.get(index);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (MessageBean m : messages) {
            sb.append("[" + m + "] ");
        }
        return sb.toString();
    }

    public int getCurrentPak() {
        return currentPak;
    }
}
