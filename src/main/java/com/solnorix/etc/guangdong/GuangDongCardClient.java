/*
 * Charges a card through a Bluetooth recharger by combining APDU reads on the card with a chain of
 * blocking server requests. process starts a background run that checks the reader and reads the
 * card, which sets currCardNum and netNo. Load then asks the server for a charge limit and picks a
 * path by its result code. Each charging path authenticates the recharger in three server steps
 * through AuthApi, then relays instruction strings between server and recharger through
 * BleCardApi.encryptBlock until an upload call returns a final code. Failures either throw, ending
 * in onError, or go through reportError, which makes process skip onResult.
 */
package com.solnorix.etc.guangdong;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.lannovio.bluetooth.manage.AuthApi;
import com.lannovio.bluetooth.manage.BleCardApi;
import com.lannovio.bluetooth.manage.BleUtil;
import com.tdw.gz.hcb.CardReaderDevice;
import com.tdw.gz.hcb.HcbClient;
import com.tdw.gz.hcb.UserCard;
import com.tidewater.gpc.TdwGenPClient2;
import com.tidewater.util.BytesBuffer;
import com.tidewater.util.SimpleUtils;
import com.solnorix.asynctask.AsyncTaskUtils;
import com.solnorix.etc.card2.CardHandleClient;
import com.solnorix.etc.card2.ReadCallback;
import com.solnorix.etc.guangdong.request.ChargeBillRequest;
import com.solnorix.etc.guangdong.request.ChargeLimitRequest;
import com.solnorix.etc.guangdong.request.FetchInstructionRequest;
import com.solnorix.etc.guangdong.request.LoadInstructionRequest;
import com.solnorix.etc.guangdong.request.LoadResultRequest;
import com.solnorix.etc.guangdong.request.LoadStartRequest;
import com.solnorix.etc.guangdong.request.StepOneRequest;
import com.solnorix.etc.guangdong.request.StepThreeRequest;
import com.solnorix.etc.guangdong.request.StepTwoRequest;
import com.solnorix.etc.guangdong.request.UploadCheckRequest;
import com.solnorix.etc.guangdong.request.UploadSettlementRequest;
import com.solnorix.etc.guangdong.bean.AuthResult;
import com.solnorix.etc.guangdong.bean.ChargeBill;
import com.solnorix.etc.guangdong.bean.ChargeLimit;
import com.solnorix.etc.guangdong.bean.ResponseInstruction;
import com.solnorix.etc.guangdong.bean.StepOne;
import com.solnorix.etc.guangdong.bean.StepThree;
import com.solnorix.etc.guangdong.bean.StepTwo;
import com.solnorix.etc.guangdong.bean.UploadCheckResult;
import com.solnorix.etc.http.task.ToastErrorTask;
import com.solnorix.etc.model.DeviceInfoModel;
import com.solnorix.etc.shanxi.CardInfo;
import com.solnorix.etcobureader.reader.JinYiObuReader;
import com.solnorix.etcobureader.reader.JuLiObuReader;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Relies on fields of CardHandleClient (reader, host, port, timeout, trace, pubKey, fileMap,
 * currCardNum, terminalId, netNodeId); several of its operations have empty or constant bodies
 * here.
 */
public class GuangDongCardClient extends CardHandleClient {
    public static final String TAG = GuangDongCardClient.class.getSimpleName();

    /**
     * Two-character server result codes, compared with equals against the code fields of
     * ChargeLimit, ChargeBill and UploadCheckResult; a null code in a response matches none of
     * them.
     */
    private final String codeOk = "00";//可以直接充值
    private final String codeRetry = "01";//需重新发起充值
    private final String codeUnbound = "41";//该卡未绑定账户
    private final String codeReauth = "51";//需授权后充值
    private final String codeAuthFail = "61";//充值宝未认证
    private final String codeLocked = "70";//该卡已锁定，禁止充值
    private final String codeAbnormal = "73";//该卡充值异常，允许充值



    /**
     * Hex of the card type bytes, set by each ReadUserCard call; Load refuses to charge unless it
     * matches the Guangdong channel's net number, so a card must be read first.
     */
    private String netNo;//网络号

    /**
     * Set through setCallback; both process and reportError check it for null, so with no callback
     * every outcome is dropped.
     */
    private ReadCallback chargeCallback;

    /**
     * Reset by process before each Load and set by reportError, so a failure already sent as
     * onError is not followed by onResult for the same run.
     */
    private boolean errorReported;

    private AsyncTask<Void, Void, Void> initTask;

    /**
     * Returns before initialisation finishes, because initAsync only schedules init on a
     * background task.
     */
    public GuangDongCardClient(Context context, CardReaderDevice reader) throws Exception {
        super(context, reader);
        this.reader = reader;
        initAsync(context);
    }

    @Override
    protected void initAsync(Context context) throws Exception {
        // Runs init off the calling thread; an exception from init is only printed, so the
        // constructor cannot see it.
        initTask = AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                String tNo = DeviceInfoModel.getDeviceInfo().gettNo();//设备终端编号
                String nNo = DeviceInfoModel.getDeviceInfo().getnNo();//网络节点编号
                try {
                    GuangDongCardClient.this.init(host, port, tNo, nNo, timeout, trace, reader, pubKey);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    @Override
    public void init(String host, int port, String terminalId, String netNodeId, int timeout, int trace, CardReaderDevice reader, String pubkey) throws Exception {
        // Registers the three file ids whose reads appear in ReadUserCard as f0015, f0016 and
        // f0019.
        fileMap.put("0015", "0015");
        fileMap.put("0016", "0016");
        fileMap.put("0019", "0019");

        this.reader = reader;
        this.terminalId = terminalId;
        this.netNodeId = netNodeId;
    }

    @Override
    public void setCallback(ReadCallback callback) {
        // Stored for the charge run in process and for reportError in the private charge helpers.
        chargeCallback = callback;
    }

    @Override
    public UserCard readUserCard() throws Exception {
        // Delegates to ReadUserCard(true), which issues the same APDU reads as ReadUserCard().
        return ReadUserCard(true);
    }

    /**
     * Runs on a background thread and never throws to the caller. Every outcome arrives as
     * onResult or onError, and only when a callback is set.
     */
    @Override
    public void process(final int money, final String orderno) throws Exception {
        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    // Refuses any reader that is not a JinYiObuReader reporting isYueTongDevice,
                    // before any card access or network call.
                    if (!(getReader() instanceof JinYiObuReader) || !((JinYiObuReader) reader).isYueTongDevice()) {
                        throw new Exception("粤通卡只支持粤通充值宝进行充值");
                    }
                    // The card is read before Load because Load and its helpers depend on netNo
                    // and currCardNum set by ReadUserCard.
                    readCardNo();
                    ReadUserCard(true);
                    try {
                        errorReported = false;
                        // Load returns null on each path that does not throw, so onResult receives
                        // null after a normal finish.
                        Map<String, String> result = Load(money, orderno);
                        // Records are read after the load on every path, including both catch
                        // blocks, before a callback fires.
                        readRecords();
                        if (chargeCallback != null && !errorReported) chargeCallback.onResult(result);
                    } catch (TdwGenPClient2.SocketPrepareException e) {
                        e.printStackTrace();
                        readRecords();
                        if (chargeCallback != null) chargeCallback.onError(e);
                    }
                } catch (Exception e) {
                    // readRecords may itself fail while the card or link is down; that failure is
                    // printed so the original exception still reaches onError.
                    try {
                        readRecords();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                    if (chargeCallback != null) chargeCallback.onError(e);
                }
            }
        });
    }

    @Override
    public UserCard ReadUserCard() throws Exception {
        // A JuLiObuReader needs OpenCard before the APDU exchange; other readers are used as they
        // are.
        if (reader instanceof JuLiObuReader) {
            reader.OpenCard();
        }
        reader.apdu("00A40000023F00");//选择主目录3F00
        byte[] f0016 = reader.apdu("00B0960000");
        reader.apdu("00A40000021001");//选择目录1001
        byte[] f0015 = reader.apdu("00B0950000");
        // These two buffers are never filled from the card; they go to UserCard as zero-filled
        // arrays of 70 and 12 bytes.
        byte[] res1005 = new byte[70];
        byte[] res1002 = new byte[12];

        byte[] f0019 = reader.apdu("00B201CC00");
        //读取余额
        byte[] balanceBytes = reader.apdu("805C000204");

        CardInfo cardInfo = new CardInfo(f0015);
        // The card number joins the hex of the card type with the tag, while netNo keeps only the
        // type hex; with type bytes {0x12, 0x34} netNo would be "1234" and currCardNum "1234"
        // followed by the tag.
        currCardNum = SimpleUtils.bytes2hex(cardInfo.getCardType()) + cardInfo.getTag();
        netNo = SimpleUtils.bytes2hex(cardInfo.getCardType());
        // The balance comes from the four bytes of the balance command converted by
        // SimpleUtils.ntohl.
        return new UserCard(f0015, f0016, res1005, res1002, f0019, SimpleUtils.ntohl(balanceBytes));

    }

    @Override
    public UserCard ReadUserCard(boolean isReadFile) throws Exception {
        if (reader instanceof JuLiObuReader) {
            reader.OpenCard();
        }
        reader.apdu("00A40000023F00");//选择主目录3F00
        byte[] f0016 = reader.apdu("00B0960000");
        reader.apdu("00A40000021001");//选择目录1001
        byte[] f0015 = reader.apdu("00B0950000");
        byte[] res1005 = new byte[70];
        byte[] res1002 = new byte[12];

        byte[] f0019 = reader.apdu("00B201CC00");
        //读取余额
        byte[] balanceBytes = reader.apdu("805C000204");

        CardInfo cardInfo = new CardInfo(f0015);
        currCardNum = SimpleUtils.bytes2hex(cardInfo.getCardType()) + cardInfo.getTag();
        netNo = SimpleUtils.bytes2hex(cardInfo.getCardType());
        return new UserCard(f0015, f0016, res1005, res1002, f0019, SimpleUtils.ntohl(balanceBytes));
    }

    @Override
    public byte[] ReadRecord(int LogNum) throws Exception {
        //广东暂不实现
        return new BytesBuffer().getValue();
    }

    @Override
    public void UpdateCardFile(String Filename, byte[] content) throws Exception {
        //广东暂不实现
    }

    @Override
    public void UpdateCardVersion(final byte version) throws Exception {
        //广东暂不实现
    }

    @Override
    public Map<String, String> Load(final int moneys, final String out_trade_no) throws Exception {
        // A null netNo, which means no card has been read yet, also fails this check and throws.
        if (!CardHandleClient.EtcChannel.GUANG_DONG.getNetNo().equals(netNo)) {
            throw new Exception("卡片不是粤通卡");
        }
        // If the limit request returns no content, no branch runs and Load returns null without
        // charging or reporting.
        ChargeLimit result = fetchChargeLimit();
        if (result != null) {
            if (codeOk.equals(result.code)) {//可以直接充值
                chargeWithBill(moneys, out_trade_no);
            } else if (codeUnbound.equals(result.code)) {//该卡未绑定账户
                reportError("该卡未绑定账户，请联系客服（code:41）!");
            } else if (codeReauth.equals(result.code)) {//需授权后充值
                // The bill number for an authorised charge comes from the charge limit response,
                // not from a new bill request.
                runAuthorizedCharge(result.billno, out_trade_no);
            } else if (codeAuthFail.equals(result.code)) {//充值宝未认证
                // Authentication is done here, before chargeWithAuthResult, which expects an
                // authenticated session.
                AuthResult authResult = authenticateDevice();
                if (authResult.isAuthPass) {
                    chargeWithAuthResult(result.billno, authResult, out_trade_no);
                } else {
                    throw new Exception("充值宝认证未通过");
                }
            } else if (codeLocked.equals(result.code)) {//该卡已锁定，禁止充值
                throw new Exception("该卡在系统中已锁定，请联系客服！");
            } else if (codeAbnormal.equals(result.code)) {//该卡充值异常，允许充值
                chargeWithBill(moneys, out_trade_no);
            } else {
                throw new Exception(String.format("该卡充值存在异常，请联系客服！(code:%s)", result.code));
            }
        }
        return null;
    }

    @Override
    public Map<String, String> Purchase(final int moneys, final String out_trade_no) throws Exception {
        //广东暂不实现

        return null;
    }

    @Override
    public void unLockCard() throws Exception {

    }

    @Override
    public boolean checkLocked() throws Exception {
        return false;
    }

    /**
     * Authenticates, relays two instruction rounds between server and recharger, then uploads
     * settlement; a retry code restarts the whole method with a fresh authentication, and failed
     * authentication or a null instruction response ends it with nothing reported.
     */
    private void runAuthorizedCharge(String billno, final String out_trade_no) throws Exception {
        AuthResult auth = authenticateDevice();
        if (auth.isAuthPass) {
            ResponseInstruction instructionResp = fetchInstruction(auth);
            if (instructionResp != null) {
                // Each instruction string from the server runs on the recharger through the secure
                // channel before its answer is sent back or checked for emptiness.
                String instructionResps = BleCardApi.encryptBlock(true, BleUtil.hexToBytes(instructionResp.instructions));
                // The recharger's answer to the first round goes to the load instruction request,
                // whose new instructions are run on the recharger in the next line.
                String instructionResps2 = fetchLoadInstruction(auth.sessionId, billno, instructionResps).instructions;
                instructionResps2 = BleCardApi.encryptBlock(true, BleUtil.hexToBytes(instructionResps2));
                if (!TextUtils.isEmpty(instructionResps2)) {

                    // This path uploads through the settlement request, while the bill-based paths
                    // use uploadCheck with the same parameters.
                    UploadCheckResult result2 = uploadSettlement(auth.sessionId, billno, instructionResps2, out_trade_no);
                    if (result2 != null) {
                        String code = result2.code;
                        // An unauthenticated-recharger code hands the same bill and session to
                        // chargeWithAuthResult instead of failing.
                        if (codeAuthFail.equals(code)) {
                            chargeWithAuthResult(billno, auth, out_trade_no);
                        } else if (codeRetry.equals(code)) {
                            runAuthorizedCharge(billno, out_trade_no);
                        } else if (!codeOk.equals(code)) {
                            reportError("粵通卡充值失败(code:" + result2.code + ")");
                        }
                    }
                } else {
                    reportError("粵通卡充值失败(圈存执行失败)");
                }
            }
        }
    }

    /**
     * Reports without throwing, so the charge helpers return normally and process sees
     * errorReported instead of an exception.
     */
    private void reportError(String message) {
        errorReported = true;
        if (chargeCallback != null)
            chargeCallback.onError(new Exception(message));
    }

    /**
     * Same load sequence as chargeWithBill, but for an existing bill number and an already
     * authenticated session.
     */
    private void chargeWithAuthResult(String billno, AuthResult auth, String out_trade_no) throws HcbClient.Apply4LoadException {
        // A null instruction response makes the next line throw; it is not caught here and reaches
        // process as an exception.
        ResponseInstruction instructionResp = fetchInstruction(auth);
        String instructionResps = instructionResp.instructions;
        instructionResps = BleCardApi.encryptBlock(true, BleUtil.hexToBytes(instructionResps));
        // Steps stop silently if the recharger returns null for the instructions or the load start
        // has no content.
        if (instructionResps != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("sessionId", auth.sessionId);
            params.put("billno", billno);
            // Fixed values sent with every load start, the same as in chargeWithBill.
            params.put("loadtype", 2);
            params.put("rechargeplatform", 3);
            params.put("instructionResps", instructionResps);
            //充值宝下发指令
            ResponseInstruction result = (ResponseInstruction) runTask(new LoadStartRequest(null), params).getContent();
            if (result != null) {
                instructionResps = result.instructions;
                instructionResps = BleCardApi.encryptBlock(true, BleUtil.hexToBytes(instructionResps));
                //充值宝下发指令
                params = new HashMap<>();
                params.put("sessionId", auth.sessionId);
                params.put("billno", billno);
                params.put("instructionResps", instructionResps);
                // The answer to the load start instructions is sent back, and the returned
                // instructions run on the recharger once more before the final check upload.
                ResponseInstruction checkResult = (ResponseInstruction) runTask(new LoadResultRequest(null), params).getContent();
                String instructionResps2 = checkResult.instructions;
                instructionResps2 = BleCardApi.encryptBlock(true, BleUtil.hexToBytes(instructionResps2));

                if (!TextUtils.isEmpty(instructionResps2)) {
                    UploadCheckResult result2 = uploadCheck(auth.sessionId, billno, instructionResps2, out_trade_no);
                    // Any upload code other than success is reported, including the retry code
                    // that runAuthorizedCharge handles.
                    if (!codeOk.equals(result2.code)) {
                        reportError("粵通卡充值失败(code:" + result2.code + ")");
                    }
                } else {
                    reportError("粵通卡充值失败(圈存执行失败)");
                }
            }
        }
    }

    /**
     * Sends the recharger's final answer with the order number; used after bill-based loads and
     * after chargeWithAuthResult.
     */
    private UploadCheckResult uploadCheck(String sessionId, String billno, String instructionResps, String out_trade_no) throws HcbClient.Apply4LoadException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("billno", billno);
        params.put("orderNo", out_trade_no);
        params.put("instructionResps", instructionResps);
        return (UploadCheckResult) runTask(new UploadCheckRequest(null), params).getContent();
    }

    /**
     * Same parameters as uploadCheck but a different request; used only by runAuthorizedCharge.
     */
    private UploadCheckResult uploadSettlement(String sessionId, String billno, String instructionResps, String out_trade_no) throws HcbClient.Apply4LoadException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("billno", billno);
        params.put("orderNo", out_trade_no);
        params.put("instructionResps", instructionResps);
        return (UploadCheckResult) runTask(new UploadSettlementRequest(null), params).getContent();
    }

    /**
     * Only the session id is needed; the returned instructions are the first ones the recharger
     * runs in every charging path.
     */
    private ResponseInstruction fetchInstruction(AuthResult auth) throws HcbClient.Apply4LoadException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sessionId", auth.sessionId);
        //请求充值宝指令
        return (ResponseInstruction) runTask(new FetchInstructionRequest(null), params).getContent();
    }

    /**
     * Forwards the recharger's answer for a bill and returns the next instructions to run.
     */
    private ResponseInstruction fetchLoadInstruction(String sessionId, String billno, String instructionResps) throws HcbClient.Apply4LoadException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("billno", billno);
        params.put("instructionResps", instructionResps);
        return (ResponseInstruction) runTask(new LoadInstructionRequest(null), params).getContent();
    }

    /**
     * Creates a bill for the amount, authenticates the recharger, then runs the load start, load
     * result and upload check rounds for the new bill number.
     */
    private void chargeWithBill(int moneys, String out_trade_no) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("cardNo", currCardNum);
        // Reads the card again so the bill request carries the current balance rather than one
        // from an earlier read.
        params.put("balance", ReadUserCard().getBalance());
        params.put("money", moneys);
        params.put("orderNo", out_trade_no);
        // The cast relies on the reader being a JinYiObuReader, which process checks before Load
        // runs.
        params.put("deviceno", ((JinYiObuReader) getReader()).getSnNumber());
        ChargeBill result = (ChargeBill) runTask(new ChargeBillRequest(null), params).getContent();
        if (codeOk.equals(result.code)) {
            AuthResult auth = authenticateDevice();
            // If authentication fails, the method returns with no report and no exception.
            if (auth.isAuthPass) {
                ResponseInstruction instructionResp = fetchInstruction(auth);
                String instructionResps = instructionResp.instructions;
                instructionResps = BleCardApi.encryptBlock(true, BleUtil.hexToBytes(instructionResps));
                if (instructionResps != null) {
                    //充值宝下发指令
                    params = new HashMap<>();
                    params.put("sessionId", auth.sessionId);
                    params.put("billno", result.billno);
                    params.put("loadtype", 2);
                    params.put("rechargeplatform", 3);
                    params.put("instructionResps", instructionResps);
                    ResponseInstruction startResult = (ResponseInstruction) runTask(new LoadStartRequest(null), params).getContent();
                    if (startResult != null) {
                        instructionResps = startResult.instructions;
                        instructionResps = BleCardApi.encryptBlock(true, BleUtil.hexToBytes(instructionResps));
                        //充值宝下发指令
                        params = new HashMap<>();
                        params.put("sessionId", auth.sessionId);
                        params.put("billno", result.billno);
                        params.put("instructionResps", instructionResps);
                        ResponseInstruction checkResult = (ResponseInstruction) runTask(new LoadResultRequest(null), params).getContent();
                        String instructionResps2 = checkResult.instructions;
                        instructionResps2 = BleCardApi.encryptBlock(true, BleUtil.hexToBytes(instructionResps2));
                        if (!TextUtils.isEmpty(instructionResps2)) {
                            UploadCheckResult uploadResult = uploadCheck(auth.sessionId, result.billno, instructionResps2, out_trade_no);
                            if (!codeOk.equals(uploadResult.code)) {
                                reportError("粵通卡充值失败(code:" + uploadResult.code + ")");
                            }
                        } else {
                            reportError("粵通卡充值失败(圈存执行失败)");
                        }
                    }
                }
            }
        } else {
            // A non-success bill code is reported and no recharger steps run.
            reportError("粵通卡充值失败(code:" + result.code + ")");
        }
    }

    private ChargeLimit fetchChargeLimit() throws Exception {
        HashMap<String, Object> par = new HashMap<>();
        par.put("cardNo", currCardNum);
        // The balance is read from the card at request time, so the card must still be reachable.
        par.put("balance", ReadUserCard().getBalance());
        //请求充值限额
        return (ChargeLimit) runTask(new ChargeLimitRequest(null), par).getContent();
    }

    /**
     * Runs the request synchronously on the calling thread and returns the result only when its
     * status is OK; every other outcome throws Apply4LoadException.
     */
    private TaskResult runTask(ToastErrorTask task, HashMap<String, Object> params) throws HcbClient.Apply4LoadException {
        task.syncExecute(params);
        TaskResult re = task.getSyncResult();
        boolean isSuccess = false;
        String errorMsg = "";
        if (re != null) {
            switch (re.getStatus()) {
                case OK:
                    isSuccess = true;
                    break;
                case ERROR:
                    // An ERROR status uses the server error message when one is present, otherwise
                    // the status ordinal after the code prefix.
                    errorMsg = "错误code:" + String.valueOf(re.getStatus().ordinal());
                    ErrorCode errorCode = re.getErrorCode();
                    if (errorCode != null && !TextUtils.isEmpty(errorCode.getMessage())) {
                        errorMsg = errorCode.getMessage();
                    }
                    break;
                default:
                    errorMsg = "错误code:" + String.valueOf(re.getStatus().ordinal());
                    break;
            }
        } else {
            // A missing result is reported with the ordinal of UNKNOWN_ERROR so the message keeps
            // the same form.
            errorMsg = "错误code:" + String.valueOf(TaskResult.Status.UNKNOWN_ERROR.ordinal());
        }
        if (!isSuccess) {
            // The message joins the request class name and errorMsg, so an ERROR from
            // ChargeLimitRequest with message m reads as the prefix, then ChargeLimitRequest
            // followed by m, then a closing parenthesis.
            throw new HcbClient.Apply4LoadException("网络请求错误(" + task.getClass().getSimpleName() + errorMsg + ")", new Throwable(errorMsg));
        }
        return re;
    }

    /**
     * 授权
     * 网络请求，不能在主线程中进行
     */
    private AuthResult authenticateDevice() throws Exception {
        CardReaderDevice reader = getReader();
        // Readers other than JinYiObuReader get a failed result without an exception, unlike the
        // non-recharger check below.
        if (reader instanceof JinYiObuReader) {
            JinYiObuReader temp = (JinYiObuReader) reader;
            if (!temp.isYueTongDevice()) {
                throw new Exception("该充值宝非粤通卡专用充值宝，不能进行粤通卡充值");
            }
            Log.i(TAG, "auth device start");
            // The logged value comes from its own call to authenticateCard, separate from the call
            // tested on the next line.
            Log.i(TAG, "AuthApi.auth_C0() = " + AuthApi.authenticateCard());
            if (AuthApi.authenticateCard()) {

                HashMap<String, Object> params = new HashMap<String, Object>();
                // Step one sends the card serial number from AuthApi and a fixed algorithm id; the
                // response supplies the session id used by every later step.
                params.put("random1", AuthApi.getCardSerialNumber());
                params.put("algorithmId", "01");
                StepOne one = requestStepOne(params);
                Log.i(TAG, String.format(" step one params %s", params));
                if (one != null) {
                    // The first two characters of the server certificate are dropped before it and
                    // the server random go to the recharger.
                    boolean stepC1Result = AuthApi.authenticateWithCert((byte) 0x01, one.serverCertificate.substring(2), one.random2);
                    Log.i(TAG, String.format(" step one return %s", one));
                    Log.i(TAG, String.format(" step one AuthApi.auth_C1()  " + stepC1Result));
                    if (stepC1Result) {
                        // The payload, signature and certificate are read from AuthApi after a
                        // successful authenticateWithCert and go to the server in step two.
                        String masterKey = AuthApi.getPayload();
                        String signRandom = AuthApi.getSignature();
                        String clientCertificate = AuthApi.getCertificate();
                        params = new HashMap<String, Object>();
                        params.put("sessionId", one.sessionId);
                        params.put("clientCertificate", clientCertificate);
                        params.put("masterkey", masterKey);
                        params.put("signRandom", signRandom);
                        //只记录参数名，不记录密钥
                        Log.i(TAG, String.format(" step two params %s", params.keySet()));
                        StepTwo two = requestStepTwo(params);
                        if (two != null) {
                            Log.i(TAG, String.format(" step two return %s", two));
                            // The recharger checks the server HMAC from step two; only then is its
                            // public key hash sent in step three.
                            boolean stepC2Result = AuthApi.authenticateWithKey(two.serverHMAC);
                            Log.i(TAG, String.format(" step two auth_C2()  " + stepC2Result));
                            if (stepC2Result) {
                                String clientHMAC = AuthApi.getPublicKeyHash();
                                params = new HashMap<String, Object>();
                                params.put("sessionId", one.sessionId);
                                params.put("clienthmac", clientHMAC);
                                Log.i(TAG, String.format(" step three params %s", params));
                                StepThree three = requestStepThree(params);//允许充值
                                // Only a step three code of "00" counts as success; the session id
                                // from step one becomes the session for the charge.
                                if (three != null && three.code.equals("00")) {
                                    Log.i(TAG, String.format(" step three return %s", three));
                                    return new AuthResult(true, one.sessionId);
                                }
                            }
                        }

                    }
                }

            }
        }
        // Every failed check or null step response ends here with a failed result and an empty
        // session id.
        return new AuthResult(false, "");
    }

    /**
     * Each step helper throws through runTask on any non-OK network result, so authenticateDevice
     * can also end with an Apply4LoadException.
     */
    private StepOne requestStepOne(HashMap<String, Object> params) throws Exception {
        return (StepOne) runTask(new StepOneRequest(null), params).getContent();
    }

    private StepTwo requestStepTwo(HashMap<String, Object> params) throws Exception {
        return (StepTwo) runTask(new StepTwoRequest(null), params).getContent();
    }

    private StepThree requestStepThree(HashMap<String, Object> params) throws Exception {
        return (StepThree) runTask(new StepThreeRequest(null), params).getContent();
    }


}
