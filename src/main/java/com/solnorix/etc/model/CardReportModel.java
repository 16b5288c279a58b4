/*
 * Builds an upload record from the card files read off an ETC card and posts it, and once that
 * succeeds, posts the card's consumption records. reportEtcCard fills a CardDataReport from the
 * 0015 and 0016 files, and for channels outside the listed ones also from the 000E file. Its
 * task's success path calls reportConsumeDetails, which fetches the records CardHandleClient holds
 * for the same card number. reportConsumeDetailList posts a record list the caller supplies to the
 * same endpoint. All three tasks run without a progress dialog, and each overrides
 * onError(ErrorCode) with an empty body that does not call the base handler.
 */
package com.solnorix.etc.model;

import android.app.Activity;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tdw.card.gz.File_000E;
import com.tdw.gz.hcb.UserCard;
import com.tidewater.util.SimpleUtils;
import com.solnorix.etc.card2.CardHandleClient;
import com.solnorix.etc.http.task.BaseEtcTask;
import com.solnorix.etc.model.entities.CardDataReport;
import com.solnorix.etc.constanct.DateFormats;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etc.utils.F0018Container;
import com.solnorix.etc.utils.File0015Container;
import com.solnorix.etc.utils.File0016Container;
import com.solnorix.etc.utils.ReflectUtils;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * EtcCard的上传model
 */

public class CardReportModel extends BaseModel2 {


    /**
     * Throws before any request is sent if a date field cannot be parsed, the gbk charset is
     * unavailable or the approved capacity is not numeric; no upload happens in those cases.
     */
    public void reportEtcCard(Activity activity, UserCard userCard) throws Exception {
        // 上传卡信息
        File0015Container f0015Container = new File0015Container(userCard.getF0015());
        File0016Container f0016Container = new File0016Container(userCard.getF0016());
        final CardDataReport report = new CardDataReport();
        // The full card number is the network number as hex followed by the inner card number;
        // this same value is later the key for fetching consumption records.
        report.setCardNo(SimpleUtils.bytes2hex(f0015Container.getNetNo()) + f0015Container.getCardNo());
        report.setCardUserName(f0016Container.getOwnerName().trim());
        report.setCredentialType(f0016Container.getIdType());
        report.setCredentialNo(f0016Container.getIdNumber().trim());
        // The issuer and company fields are raw bytes decoded as GBK and then trimmed, so trailing
        // padding spaces are dropped.
        report.setCardSource(new String(f0015Container.getIssueId(), "gbk").trim());
        report.setCardType(f0015Container.getCardType());
        report.setCardVersion(String.valueOf(f0015Container.getVersion()));
        report.setCardNetNo(SimpleUtils.bytes2hex(f0015Container.getNetNo()));
        report.setCardInnerNo(f0015Container.getCardNo());
        // Both validity dates are parsed with the shared compact date format and sent as epoch
        // milliseconds.
        report.setEnableTime(DateFormats.compactDateFormat.parse(f0015Container.getEffDate()).getTime());
        report.setDisableTime(DateFormats.compactDateFormat.parse(f0015Container.getExpDate()).getTime());
        report.setMotorNumber(f0015Container.getLicenseNo().trim());
        report.setUserType(f0015Container.getUserType());

        int code;
        try {
            // A plate color that is not a decimal integer, such as "A" or null, is sent as "0"
            // rather than failing the upload.
            code = Integer.parseInt(f0015Container.getLiColor());
        } catch (Exception e) {
            e.printStackTrace();
            code = 0;
        }
        report.setPlateColor(String.valueOf(code));
        String veType = f0015Container.getVeType();
        // Only a two-character vehicle type is split: its first character becomes the motor mode
        // and the whole code becomes the capacity type. Any other length falls back to mode "5"
        // and capacity type "0".
        if (veType.length() == 2) {
            report.setMotorMode(veType.substring(0, 1));
            // The codes 0b to 0f, in either case, are rewritten to their decimal values 11 to 15.
            // For example "0C" gives mode "0" and capacity type "12", while "03" passes through
            // unchanged as "03".
            if ("0b".equals(veType.toLowerCase(Locale.getDefault()))) {
                veType = "11";
            } else if ("0c".equals(veType.toLowerCase(Locale.getDefault()))) {
                veType = "12";
            } else if ("0d".equals(veType.toLowerCase(Locale.getDefault()))) {
                veType = "13";
            } else if ("0e".equals(veType.toLowerCase(Locale.getDefault()))) {
                veType = "14";
            } else if ("0f".equals(veType.toLowerCase(Locale.getDefault()))) {
                veType = "15";
            }
            report.setMotorCapacityType(veType);
        } else {
            report.setMotorMode("5");
            report.setMotorCapacityType("0");
        }
        // For these six channels the 000E file is not read; the channel name, motor type 2,
        // capacity "20" and OBU flag 0 are sent instead.
        if (CardHandleClient.getChannel() == CardHandleClient.EtcChannel.SHAN_XI
                || CardHandleClient.getChannel() == CardHandleClient.EtcChannel.JIANG_SU
                || CardHandleClient.getChannel() == CardHandleClient.EtcChannel.GUANG_XI
                || CardHandleClient.getChannel() == CardHandleClient.EtcChannel.GUANG_DONG
                || CardHandleClient.getChannel() == CardHandleClient.EtcChannel.SHAN_DONG
                || CardHandleClient.getChannel() == CardHandleClient.EtcChannel.SHAN_DONG_02) {
            report.setCompany(CardHandleClient.getChannel().getName());
            report.setMotorType(2);
            report.setMotorType(2);
            report.setCapacity("20");
            report.setHasObu(0);
        } else {
            // Other channels take the company, load type, approved capacity and OBU flag from the
            // 000E file.
            File_000E f000EContainer = new File_000E(userCard.getF000E());
            report.setCompany(new String(f000EContainer.getCompany(), "gbk").trim());
            report.setMotorType(f000EContainer.getLoadType());
            String capacity = new String(f000EContainer.getApproved()).trim();
            if (!TextUtils.isEmpty(capacity)) {
                // With load type 1 the approved value is read as a decimal and scaled by 1000,
                // truncating toward zero: "1.5" becomes "1500" and "1.2345" becomes "1234". Other
                // load types send the string as read, and an empty trimmed value leaves the
                // capacity unset.
                if (f000EContainer.getLoadType() == 1) {
                    report.setCapacity(String.valueOf(BigDecimal.valueOf(Double.valueOf(capacity))
                            .multiply(BigDecimal.valueOf(1000)).intValue()));
                } else {
                    report.setCapacity(capacity);
                }

            }
            // The OBU flag is the integer SimpleUtils.bytes2int reads from the reserved bytes at
            // offset 0.
            report.setHasObu(SimpleUtils.bytes2int(f000EContainer.getReserv(), 0));
        }
        // ReflectUtils.fieldsToTask turns the report's fields into request parameters, which are
        // posted as a secured action. The report is final so that the success handler can read its
        // card number.
        new BaseEtcTask<String>(activity) {

            @Override
            public String getRemoteServiceAPIUrl() {
                return "/mobile/report-etc-card";
            }

            @Override
            public Type getResultType() {
                return new TypeToken<String>() {
                }.getType();
            }

            @Override
            protected void onSucceed(String result) {
                // On success the task first starts the consumption-record upload for the same
                // card, then runs the base success handling.
                handleResult(result);
            }

            protected void handleResult(String result) {
                reportConsumeDetails(mActivity, report.getCardNo());
                super.onSucceed(result);
            }

            @Override
            protected boolean isShowProgressDialog() {
                return false;
            }

            // Error codes stop here without reaching the base handler, so a failed card upload
            // also skips the consumption-record upload.
            @Override
            protected void onError(ErrorCode error) {
            }

            @Override
            public boolean isSecuredAction() {
                return true;
            }
        }.execute(ReflectUtils.fieldsToTask(report));
    }

    /**
     * 上报消费流水
     * @param activity activity
     */
    public void reportConsumeDetails(Activity activity, String cardNo) {
        // Records come from CardHandleClient for this card number; if there are none, nothing is
        // sent.
        List<F0018Container> f0018Containers = CardHandleClient.getRecordsFor(cardNo);

        if (f0018Containers == null || f0018Containers.isEmpty()) {
            return;
        }

        JSONArray arrays = new JSONArray();
        // Date and time strings are concatenated and parsed in the device's default time zone, so
        // together they must match yyyyMMddHHmmss.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        for (F0018Container container : f0018Containers) {
            try {
                JSONObject object = new JSONObject();
                object.put("cardNo", cardNo);
                object.put("cardTrace", container.getTransactionTrack());
                object.put("overdraftLimit", container.getOverdraftLimit());
                object.put("tradeMoney", AppUtils.formatAmount(container.getAmount()));
                object.put("type", container.getTransactionType());
                object.put("terminalNumber", container.getTerminalNumber());
                String s = container.getTransactionDate() + container.getTransactionTime();
                try {
                    Date parse = format.parse(s);
                    object.put("tradeTime", parse.getTime());
                    // A record is added only after its time parses, so an unparsable time or a
                    // JSON error drops that record. reportConsumeDetailList instead keeps such
                    // records without tradeTime.
                    arrays.put(object);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The whole array goes as one JSON string parameter; if every record was dropped, an empty
        // array "[]" is still posted.
        ArrayMap<String,Object> params = new ArrayMap<>();
        params.put("consumeDetails", arrays.toString());
        new BaseEtcTask<Void>(activity) {

            @Override
            protected boolean isShowProgressDialog() {
                return false;
            }

            @Override
            public String getRemoteServiceAPIUrl() {
                return "/mobile/report-consume-details";
            }

            @Override
            protected void onSucceed(Void result) {
                handleResult(result);
            }

            protected void handleResult(Void result) {
                super.onSucceed(result);
            }

            @Override
            protected void onError(ErrorCode error) {
            }

            @Override
            public boolean isSecuredAction() {
                return true;
            }
        }.execute(new TaskParams(params));
    }



    /**
     * 上报消费流水
     * @param activity activity
     */
    public void reportConsumeDetailList(Activity activity, List<F0018Container> f0018Containers,
                                       String cardNo) {
        // Uses the same record mapping as reportConsumeDetails, but for a list the caller already
        // holds; a null or empty list sends nothing.
        if (f0018Containers == null || f0018Containers.isEmpty()) {
            return;
        }

        JSONArray arrays = new JSONArray();
        for (F0018Container container : f0018Containers) {
            try {
                JSONObject object = new JSONObject();
                object.put("cardNo", cardNo);

                object.put("cardTrace", container.getTransactionTrack());
                object.put("overdraftLimit", container.getOverdraftLimit());
                object.put("tradeMoney", AppUtils.formatAmount(container.getAmount()));
                object.put("type", container.getTransactionType());
                object.put("terminalNumber", container.getTerminalNumber());
                try {
                    // Date and time are joined with "-" to fit the shared compact date-time
                    // format.
                    Date parse = DateFormats.compactDateTimeFormat.parse(container.getTransactionDate()
                            .concat("-").concat(container.getTransactionTime()));
                    object.put("tradeTime", parse.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The record is added even when its time failed to parse, in which case tradeTime
                // is absent.
                arrays.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ArrayMap<String,Object> params = new ArrayMap<>();
        params.put("consumeDetails", arrays.toString());
        new BaseEtcTask<Void>(activity) {

            @Override
            protected boolean isShowProgressDialog() {
                return false;
            }

            @Override
            public String getRemoteServiceAPIUrl() {
                return "/mobile/report-consume-details";
            }

            @Override
            protected void onSucceed(Void result) {
                handleResult(result);
            }

            protected void handleResult(Void result) {
                super.onSucceed(result);
            }

            @Override
            protected void onError(ErrorCode error) {
            }

            @Override
            public boolean isSecuredAction() {
                return true;
            }
        }.execute(new TaskParams(params));
    }

}
