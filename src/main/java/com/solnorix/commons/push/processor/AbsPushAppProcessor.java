/*
 * Routes a push message to the Processor registered for it, using two ClassifyPushProcessor
 * tables. Messages of type "bizData" are looked up by the content's "t" field, and "instruction"
 * messages by its "inst" field. Subclasses fill both tables through the two abstract hooks called
 * from the constructor. The lookup methods then return the matched processor's command parser,
 * notification handler or track reporter. Each returns null when the message type is empty or
 * unrecognised, or when that part was never registered. It also derives a reporting type and a
 * delivery delay from the message.
 */
package com.solnorix.commons.push.processor;

import android.text.TextUtils;

import com.solnorix.commons.push.bean.PushMessage;
import com.solnorix.commons.push.command.Command;
import com.solnorix.commons.push.notify.NotificationHandler;
import com.solnorix.commons.push.reporter.TrackReporter;
import com.solnorix.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsPushAppProcessor {

    public static final String TAG = "AbsPushAppProcessor";

    public final static String UNKNOWN_TYPE = "unknown";

    /**
     * One day in seconds (86400), compared against the seconds-based delay in getDelay.
     */
    private static final long ONE_DAY = 24 * 60 * 60;

    private ClassifyPushProcessor mBusinessProcessor;

    private ClassifyPushProcessor mInstructionProcessor;

    /**
     * Both tables exist before the hooks run, so each hook gets a non-null, empty table. The hooks
     * run before any subclass field initializers.
     */
    public AbsPushAppProcessor() {
        mBusinessProcessor = new ClassifyPushProcessor();
        mInstructionProcessor = new ClassifyPushProcessor();
        initBusinessProcessor(mBusinessProcessor);
        initInsructionProcessor(mInstructionProcessor);
    }


    /**
     * The message must be non-null. Returns null for an empty type, an unrouted type or a
     * processor with no reporter set.
     */
    public TrackReporter getTrackReporter(PushMessage message) {
        TrackReporter reporter = null;
        if (!TextUtils.isEmpty(message.getType())) {
            Processor processor = getProcessor(message);
            if (processor != null) {
                reporter = processor.getTrackReporter();
            }
        }
        return reporter;
    }

    public NotificationHandler getNotificationHandler(PushMessage message) {

        NotificationHandler notificationHandler = null;

        if (TextUtils.isEmpty(message.getType())) {
            return null;
        }

        Processor processor = getProcessor(message);

        if (processor != null)
            notificationHandler = processor.getNotifyHandler();

        return notificationHandler;
    }

    public Command getCommand(PushMessage message) {

        Command command = null;

        String type = message.getType();

        LogUtil.logWarn(TAG, "getCommand" + " " + "type=" + type);
        if (TextUtils.isEmpty(type)) {
            return null;
        }

        Processor processor = getProcessor(message);

        // A matching processor may have only a handler or reporter registered, so a missing parser
        // also yields null.
        if (processor != null && processor.getParser() != null) {
            command = processor.getParser().parseCommand(message);
        }

        return command;

    }

    /**
     * Types other than bizData and instruction leave both key and processor null. For any
     * non-empty key the table creates and keeps an empty Processor on first lookup. Example:
     * bizData content {"t":"order"} with nothing registered adds an empty entry under "order", and
     * getCommand then returns null because its parser is null.
     */
    public Processor getProcessor(PushMessage message) {

        Processor processor = null;

        String type = message.getType();
        String key = null;
        if (ClassifyPushProcessor.Type.BIZDATA.getValue().equals(type)) {
            key = getBusinessKey(message);
            processor = mBusinessProcessor.getProcessor(key);
        } else if (ClassifyPushProcessor.Type.INSTRUCTION.getValue()
                .equals(type)) {
            key = getInsructionKey(message);
            processor = mInstructionProcessor.getProcessor(key);
        }

        LogUtil.logWarn(TAG, "getProcessor" + " " + "type=" + type + ",key="
                + key);
        if (processor != null) {
            LogUtil.logWarn(TAG, "getProcessor" + " " + "find key=" + key);
        }
        return processor;
    }

    /**
     * Key is the "t" field of the JSON content. A missing field or null or unparsable content falls
     * back to KNOWN_TYPE, so such messages share one entry. An empty "t" gives a null processor.
     */
    private String getBusinessKey(PushMessage message) {
        String content = message.getContent();
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(content));
            if (jsonObject.has("t")) {
                return jsonObject.optString("t");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ClassifyPushProcessor.KNOWN_TYPE;
    }


    /**
     * Same as the business key but reads "inst". Missing field or unparsable content gives
     * KNOWN_TYPE. An empty "inst" gives an empty key, for which getProcessor returns null.
     */
    private String getInsructionKey(PushMessage message) {
        String content = message.getContent();
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(content));
            if (jsonObject.has("inst")) {
                return jsonObject.optString("inst");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ClassifyPushProcessor.KNOWN_TYPE;
    }

    /**
     * Returns the routing key as a reporting type. Example: instruction content {"inst":"logout"}
     * gives "logout", and non-JSON content gives KNOWN_TYPE. Any other message type, or an empty
     * "t"/"inst", gives UNKNOWN_TYPE.
     */
    public String getType(PushMessage message) {

        String msgType = message.getType();

        String key = null;

        if (ClassifyPushProcessor.Type.BIZDATA.getValue().equals(msgType)) {
            key = getBusinessKey(message);
        } else if (ClassifyPushProcessor.Type.INSTRUCTION.getValue().equals(
                msgType)) {

            key = getInsructionKey(message);

        }

        if (TextUtils.isEmpty(key)) {
            key = UNKNOWN_TYPE;
        }

        return key;
    }

    /**
     * Returns whole seconds since the message timestamp, treated as epoch milliseconds, clamped to
     * 0..86400. Example: ts 90000 ms before now gives 90. A zero timestamp stays 0, and a future
     * or over-a-day value becomes 0.
     */
    public long getDelay(PushMessage message) {

        long now = System.currentTimeMillis();
        long ts = message.getTs();

        if (ts > 0) {
            ts = (now - ts) / 1000;
        }

        if (ts < 0 || ts > ONE_DAY) {
            ts = 0;
        }

        return ts;

    }

    /**
     * Called once from the constructor. Implementations register parsers, handlers and reporters
     * per key on the given table.
     */
    public abstract void initBusinessProcessor(
            ClassifyPushProcessor classifyProcessor);

    public abstract void initInsructionProcessor(
            ClassifyPushProcessor classifyProcessor);

}
