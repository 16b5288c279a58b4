/*
 * Reads a run of records from the card into a list supplied by the caller. It opens the card,
 * sends a fixed built command, and sends hexData with a byte-length prefix. It then reads records
 * 1 through count one at a time, each read started from the previous read's callback. Each
 * successful reply is wrapped in a RecordItem and appended to results. The overridden finish
 * decides when the latch is released and turns a partial read into success.
 */
package com.dalviza.blecardsdk.libaries.card_service.tasks;

import com.dalviza.blecardsdk.libaries.card_service.bean.RecordItem;
import com.dalviza.blecardsdk.libaries.card_service.session.CardChannel;
import com.dalviza.blecardsdk.libaries.card_service.result.CardDataMap;
import com.dalviza.blecardsdk.libaries.card_service.result.ResultCallback;
import com.dalviza.blecardsdk.libaries.command.CommandBuilder;
import com.dalviza.blecardsdk.libaries.util.LogUtil;
import com.dalviza.blecardsdk.libaries.util.TimeoutCountDownLatch;
import com.util.HexUtil;

import etc.obu.service.ServiceStatus;

import java.util.List;

public class ReadRecordsTask extends BaseCardTask {
    private final String hexData;
    /**
     * Number of records to read, with indices running from 1 to count. With count 0 or less,
     * record 1 is still read once before finishing.
     */
    private final int count;
    /**
     * Caller-owned list, filled in read order. Its size, not the final code, decides the reported
     * outcome in finish.
     */
    private final List<RecordItem> results;

    public ReadRecordsTask(TimeoutCountDownLatch latch, CardChannel channel, String hexData, int count, List<RecordItem> results, ServiceStatus status) {
        super(latch, channel, "", status);
        this.hexData = hexData;
        this.count = count;
        this.results = results;
    }

    @Override
    public void execute() {
        requestFirst();
    }

    private void requestFirst() {
        if (channel == null) {
            finish(-1, "");
            return;
        }
        channel.openCard("", new ResultCallback() {
            @Override
            public void onResult(int resultCode, CardDataMap result, String msg) {
                if (resultCode == 0) {
                    LogUtil.logDebug(this, "");
                    requestSecond();
                } else {
                    finish(resultCode, msg);
                }
            }
        });
    }

    private void requestSecond() {
        if (channel == null) {
            finish(-1, "");
            return;
        }
        channel.sendCommand("", CommandBuilder.buildCommand(""), new ResultCallback() {
            @Override
            public void onResult(int resultCode, CardDataMap result, String msg) {
                if (resultCode == 0) {
                    if (isSuccessCode(result.getWorkData())) {
                        LogUtil.logDebug(this, "");
                        requestThird();
                    } else {
                        finish(-1, "");
                    }
                } else {
                    finish(resultCode, msg);
                }
            }
        });
    }

    private void requestThird() {
        if (channel == null) {
            finish(-1, "");
            return;
        }
        // The prefix is the byte length, which is half the hex character count: 20 hex characters
        // give intToHex(10, 2).
        String lenHex = HexUtil.intToHex(hexData.length() / 2, 2);
        channel.sendCommand("", lenHex + hexData, new ResultCallback() {
            @Override
            public void onResult(int resultCode, CardDataMap result, String msg) {
                if (resultCode == 0) {
                    if (isSuccessCode(result.getWorkData())) {
                        LogUtil.logDebug(this, "");
                        readRecord(1);
                    } else {
                        finish(-1, "");
                    }
                } else {
                    finish(resultCode, msg);
                }
            }
        });
    }

    private void readRecord(final int index) {
        if (channel == null) {
            finish(-1, "");
            return;
        }
        this.channel.sendCommand("" + index + "",
                CommandBuilder.buildRecordCommand("", index, 0x17, new String[0]),
                new ResultCallback() {
                    @Override
                    public void onResult(int resultCode, CardDataMap result, String msg) {
                        if (resultCode == 0) {
                            if (isSuccessCode(result.getWorkData())) {
                                LogUtil.logDebug(this, "" + index + "");
                                RecordItem record = new RecordItem(result.getWorkData());
                                results.add(record);
                                // Each read starts the next only after its own reply arrives, so
                                // this task has at most one record command outstanding. With count
                                // 3, indices 1, 2 and 3 are read, and finish follows the third.
                                if ((index + 1) <= count) {
                                    readRecord(index + 1);
                                } else {
                                    finish(resultCode, "" + index + "" + msg);
                                }
                            } else {
                                LogUtil.logError(this, "" + index + "");
                                // A failed read still reports success in finish whenever results
                                // already holds an item; the error code shows only when the list
                                // is empty.
                                finish(-1, "");
                            }
                        } else {
                            LogUtil.logError(this, "" + index + "");
                            finish(resultCode, msg);
                        }
                    }
                });
    }

    @Override
    protected void finish(int statusCode, String message) {
        status.setServiceCode(statusCode);
        status.setServiceInfo(message);

        // any record read counts as success
        if (results.size() > 0) {
            status.setServiceCode(ServiceStatus.CODE_SUCCESS);
            status.setServiceInfo("");
        }

        // Branches on the passed-in statusCode, not on the possibly overridden status. A failure
        // therefore releases the latch even when it is reported as success.
        if (ServiceStatus.CODE_SUCCESS != statusCode) {
            latch.countDown();
            if (results.size() > 0) {
                LogUtil.logDebug(this, "");
            }
        } else {
            // release only once the expected number of records has been read
            if (results.size() >= count) {
                // On the success path, finish runs after record index count. By then results holds
                // at least count items, provided the list started empty.
                latch.countDown();
                if (results.size() > 0) {
                    LogUtil.logDebug(this, "");
                }
            }
        }

    }
}
