/*
 * Runs the app's login flows and records their outcome. Each entry point builds a LoginCallback
 * with the account, token and flags, then a LoginTask. A LoginRequestConfig supplies the task's
 * endpoint and progress flag, and a parameter map is built before the task is executed. On success
 * the callback rewrites the stored credential in CredentialStore, saves the session in
 * SessionStore, notifies AuthManager and then the caller. It then starts a FingerprintUpdateTask,
 * which reads that saved session. login() replays the stored credential, choosing the flow from
 * its type and from the running package name.
 */
package com.solnorix.login;

import android.app.Activity;

import com.solnorix.auth.AuthManager;
import com.solnorix.httptask.HttpTaskCallback;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.exception.handler.ExceptionHandler;
import com.solnorix.httptask.task.BaseWLQQTask;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.login.credential.CredentialHolder;
import com.solnorix.login.model.Session;
import com.solnorix.login.navigator.LoginEncryptor;
import com.solnorix.login.task.LoginParams;
import com.solnorix.login.task.LoginTask;
import com.solnorix.proxy.host.platform.PlatformConfigManager;
import com.solnorix.utils.AppContext;

import java.util.HashMap;
import java.util.Map;

public class LoginManager {
    /**
     * When non-null, login() passes the whole call to this handler and skips the stored-credential
     * replay.
     */
    private AutoLoginHandler loginInterceptor;
    private CredentialStore helper = new CredentialStore();
    /**
     * Handlers copied onto each LoginTask; null means no extra handlers are registered.
     */
    private Map<ErrorCode, ExceptionHandler> exceptionHandlers;

    /**
     * Each flow calls this right before execute. It does nothing if the map or the task is null.
     */
    private void registerExceptionHandlers(BaseWLQQTask pLoginTask) {
        if (null != exceptionHandlers && null != pLoginTask) {
            for (Map.Entry<ErrorCode, ExceptionHandler> entry : exceptionHandlers.entrySet()) {
                pLoginTask.registerExceptionHandler(entry.getKey(), entry.getValue());
            }

        }
    }

    private LoginManager() {
    }

    /**
     * The holder class gives one lazily created instance; the JVM initialises it thread-safely on
     * first use.
     */
    public static LoginManager getInstance() {
        return LoginManagerHolder.instance;
    }

    /**
     * True whenever a credential is stored; the session token is not checked.
     */
    public boolean isLoggedIn() {
        return null != getCurrentCredential();
    }

    public void logout() {
        this.helper.logout();
    }

    public String getAccount() {
        CredentialHolder pCredentialHolder = getCurrentCredential();
        return null == pCredentialHolder ? null : pCredentialHolder.getUserName();
    }

    public String getPassword() {
        CredentialHolder pCredentialHolder = getCurrentCredential();
        return null == pCredentialHolder ? null : pCredentialHolder.getPassword();
    }

    private CredentialHolder getCurrentCredential() {
        return this.helper.getCredential();
    }

    public void login(Activity activity, HttpTaskCallback<Session> pCallback) {
        if (null != loginInterceptor) {
            loginInterceptor.handle(activity, pCallback);
            return;
        }
        CredentialHolder pCredentialHolder = getCurrentCredential();
        // With nothing stored, the caller gets onError with all three arguments null, so callbacks
        // must accept a null ErrorCode.
        if (null == pCredentialHolder) {
            if (null != pCallback) {
                pCallback.onError(null, null, null);
            }
            return;
        }

        String pAccount = pCredentialHolder.getUserName();
        String pPwd = pCredentialHolder.getPassword();

        String pType = pCredentialHolder.getType();
        // Stored types mirror LoginCallback.onSucceed: PHONE_CODE_KEY after encrypted logins,
        // PHONE_KEY after auto non-encrypted ones. Any other type replays through the account
        // endpoint.
        if (helper.PHONE_CODE_KEY.equals(pType)) {
            if (isWhitelistedApp()) {
                // "plain" makes resolveCredentialPassword encrypt the value, and the request is
                // sent with isPwdEncrypt=1.
                loginWithCredential(activity, false, pAccount, new Credential("plain", pPwd), true, LoginMode.AUTO_AUTH_CODE, pCallback);
            } else {
                loginWithMobilePassword(activity, false, pAccount, pPwd, LoginMode.AUTO_AUTH_CODE, pCallback);
            }
        } else if (helper.PHONE_KEY.equals(pType)) {
            if (isWhitelistedApp()) {
                // "rsa_cipher" is passed through unchanged and sent with isPwdEncrypt=0.
                loginWithCredential(activity, false, pAccount, new Credential("rsa_cipher", pPwd), false, LoginMode.AUTO_PHONE, pCallback);
            } else {
                // auto=true selects /common/driver/login.do and makes the callback store PHONE_KEY
                // again.
                submitAccountLogin(activity, true, false, pAccount, pPwd, LoginMode.AUTO_PHONE, pCallback);
            }
        } else {
            // auto=false selects /common/login.do and stores LEGACY_KEY on success.
            submitAccountLogin(activity, false, false, pAccount, pPwd, LoginMode.AUTO_ACCOUNT, pCallback);
        }
    }

    // Apps that log in through the mobile login endpoint instead of the account endpoint
    private boolean isWhitelistedApp() {
        String pPkg = AppContext.getInstance().getPackageName();
        return "com.wlqq4consignor.common".equals(pPkg) ||
                "com.wlqq4consignor".equals(pPkg) ||
                "com.zalvonix.gasstation".equals(pPkg) ||
                "com.beltetia.client".equals(pPkg) ||
                "com.solnorix.etc".equals(pPkg);
    }

    public void loginWithMobilePassword(Activity activity,
                                        boolean auto,
                                        String phone,
                                        String encodePwd,
                                        LoginMode mode,
                                        HttpTaskCallback<Session> pCallback) {
        LoginCallback pLoginCallback = new LoginCallback(pCallback);
        // Because the callback is marked encrypted, success stores the password from the returned
        // user under PHONE_CODE_KEY; the token set below is not used for storage.
        pLoginCallback.setEncrypted(true);
        pLoginCallback.setAccount(phone);

        String pSecret = "MFwwDQXGYwMIhkeJWBYDYZSFYeNoCXGUUPFUwsHv3h2mtL61cQC/aPjaDUinQYWuMkZbEUm2QRS5XIOcEXl0QJXXarfD55OAJ+6fGbugx0Hv9Zf0MEcABOPPZmGNBM==";
        // Only the encrypted value is sent; the raw input goes to setToken.
        String pPwd = LoginEncryptor.encryptCredentials(encodePwd, pSecret);
        pLoginCallback.setToken(encodePwd);

        // A first argument of true fixes the URL to /common/driver/login.do; auto becomes the
        // shouldShowProgress result.
        LoginTask pLoginTask = new LoginTask(activity,
                new LoginRequestConfig(true, auto),
                pLoginCallback);
        registerExceptionHandlers(pLoginTask);
        Map<String, Object> pParams = buildAccountParams(phone, pPwd, mode);
        // Same map as the account flow, plus isPwdEncrypt=1.
        pParams.put("isPwdEncrypt", 1);
        pLoginTask.execute(new TaskParams(pParams));
    }

    public void loginWithVerificationCode(Activity activity,
                                          String codeType,
                                          String mobile,
                                          String code,
                                          HttpTaskCallback<Session> pCallback) {
        // The public entry always passes auto=true, so shouldShowProgress returns true.
        submitVerificationCode(activity, true, codeType, mobile, code, pCallback);
    }

    private void submitVerificationCode(Activity activity,
                                        boolean auto,
                                        String codeType,
                                        String mobile,
                                        String code,
                                        HttpTaskCallback<Session> pCallback) {
        LoginCallback pLoginCallback = new LoginCallback(pCallback);
        // Because the callback is encrypted, success stores PHONE_CODE_KEY with the password from
        // the returned user; no token is kept.
        pLoginCallback.setAutoMode(true);
        pLoginCallback.setAccount(mobile);
        pLoginCallback.setEncrypted(true);


        // The anonymous subclass points the task at the verification-code endpoint.
        LoginTask pLoginTask = new LoginTask(activity,
                new LoginRequestConfig(true, auto),
                pLoginCallback) {
            @Override
            public String getRemoteServiceAPIUrl() {
                return "/common/driver/loginByCode.do";
            }
        };
        registerExceptionHandlers(pLoginTask);
        // Unlike the password flows, no LoginMode parameters are added.
        Map<String, Object> pParams = new HashMap<>();
        pParams.put("mobile", mobile);
        pParams.put("code", code);
        pParams.put("codeType", codeType);
        pLoginTask.execute(new TaskParams(pParams));
    }

    public void loginWithCredential(Activity activity,
                                    boolean auto,
                                    String phone,
                                    Credential pCredential,
                                    boolean encrypted,
                                    LoginMode mode,
                                    HttpTaskCallback<Session> pCallback) {
        // The password is resolved first, so the token saved on success is the value actually
        // sent.
        String pPwd = resolveCredentialPassword(pCredential);
        LoginCallback pLoginCallback = new LoginCallback(pCallback);
        pLoginCallback.setAutoMode(true);
        pLoginCallback.setAccount(phone);
        pLoginCallback.setToken(pPwd);
        pLoginCallback.setEncrypted(encrypted);
        LoginTask pLoginTask = new LoginTask(activity,
                new LoginRequestConfig(true, auto) {
                    @Override
                    public String getApiUrl() {
                        return "/common/app/mobile/login.do";
                    }
                },
                pLoginCallback);
        registerExceptionHandlers(pLoginTask);
        // encrypted sets isPwdEncrypt to 1 or 0. In onSucceed it also decides whether the session
        // password or this token is stored.
        Map<String, Object> pParams = buildEncryptedParams(phone, pPwd, encrypted, mode);
        pLoginTask.execute(new TaskParams(pParams));
    }

    private Map<String, Object> buildEncryptedParams(String phone,
                                                     String encPwd,
                                                     boolean encrypted,
                                                     LoginMode mode) {
        Map<String, Object> pParams = new HashMap<>(3);
        pParams.put("mobile", phone);
        pParams.put("password", encPwd);
        pParams.put("isPwdEncrypt", encrypted ? 1 : 0);
        pParams.putAll(LoginMode.getLoginModeRequestParams(mode));
        return pParams;
    }

    public void loginManually(Activity activity,
                              String account,
                              Credential pCredential,
                              HttpTaskCallback<Session> pCallback,
                              boolean encodePwd) {
        String pPwd = resolveCredentialPassword(pCredential);
        // auto=false gives /common/login.do and LEGACY_KEY; encodePwd only becomes the progress
        // flag.
        submitAccountLogin(activity, false, encodePwd, account, pPwd, LoginMode.MANUAL_ACCOUNT, pCallback);
    }

    public void loginManually(Activity activity,
                              String account,
                              Credential pCredential,
                              HttpTaskCallback<Session> pCallback) {
        // encodePwd defaults to true.
        loginManually(activity, account, pCredential, pCallback, true);
    }

    private void submitAccountLogin(Activity activity,
                                    boolean auto,
                                    boolean encodePwd,
                                    String account,
                                    String pwd,
                                    LoginMode mode,
                                    HttpTaskCallback<Session> pCallback) {
        LoginCallback pLoginCallback = new LoginCallback(pCallback);
        // auto drives both the endpoint (first config argument) and the stored credential type.
        pLoginCallback.setAutoMode(auto);
        pLoginCallback.setAccount(account);
        pLoginCallback.setToken(pwd);
        LoginTask pLoginTask = new LoginTask(activity,
                new LoginRequestConfig(auto, encodePwd),
                pLoginCallback);
        registerExceptionHandlers(pLoginTask);
        // Unlike loginWithMobilePassword, no isPwdEncrypt key is sent.
        Map<String, Object> pParams = buildAccountParams(account, pwd, mode);
        pLoginTask.execute(new TaskParams(pParams));
    }

    private Map<String, Object> buildAccountParams(String account, String pwd, LoginMode mode) {
        Map<String, Object> pParams = new HashMap<>(2);
        pParams.put("username", account);
        pParams.put("password", pwd);
        pParams.putAll(LoginMode.getLoginModeRequestParams(mode));
        return pParams;
    }

    // Plain passwords are RSA-encrypted; already encrypted values are passed through
    private String resolveCredentialPassword(Credential pCredential) {
        // A null credential yields a null password, which still goes into the request map.
        if (null == pCredential) {
            return null;
        }
        // Example: Credential("PLAIN", "abc") is encrypted, while Credential("rsa_cipher", x)
        // returns x unchanged.
        if ("plain".equalsIgnoreCase(pCredential.type)) {
            String pSecret = "MFwwDQXGYwMIhkeJWBYDYZSFYeNoCXGUUPFUwsHv3h2mtL61cQC/aPjaDUinQYWuMkZbEUm2QRS5XIOcEXl0QJXXarfD55OAJ+6fGbugx0Hv9Zf0MEcABOPPZmGNBM==";
            return LoginEncryptor.encryptCredentials(pCredential.value, pSecret);
        }
        return pCredential.value;
    }

    /**
     * The handler receives the caller's callback directly, so reporting success or error is up to
     * the implementation.
     */
    public interface AutoLoginHandler {
        void handle(Activity activity, HttpTaskCallback<Session> callback);
    }

    public static class Credential {
        public final String type;
        public final String value;

        public Credential(String type, String value) {
            this.type = type;
            this.value = value;
        }
    }

    /**
     * Wraps the caller's callback: errors pass straight through, while success first updates the
     * stored credential and session. Every flow calls the setters before execute.
     */
    private class LoginCallback implements HttpTaskCallback<Session> {
        private HttpTaskCallback<Session> delegate;
        private boolean isAutoMode;
        private String account;
        private String token;
        private boolean isEncrypted;

        public void setEncrypted(boolean pEncrypted) {
            this.isEncrypted = pEncrypted;
        }

        public void setToken(String pToken) {
            this.token = pToken;
        }

        public void setAccount(String pUserName) {
            this.account = pUserName;
        }

        public void setAutoMode(boolean isAutoMode) {
            this.isAutoMode = isAutoMode;
        }

        public LoginCallback(HttpTaskCallback<Session> callback) {
            this.delegate = callback;
        }

        @Override
        public void onError(ErrorCode code, TaskResult.Status status, Throwable throwable) {
            if (null != delegate) {
                delegate.onError(code, status, throwable);
            }
        }

        @Override
        public void onSucceed(Session session) {
            // Encrypted wins and gives PHONE_CODE_KEY; otherwise auto gives PHONE_KEY and manual
            // gives LEGACY_KEY. For example, auto=true with encrypted=false stores PHONE_KEY with
            // the sent token.
            String pType = isAutoMode ? helper.PHONE_KEY : helper.LEGACY_KEY;
            if (this.isEncrypted) {
                pType = helper.PHONE_CODE_KEY;
            }
            CredentialHolder pCredentialHolder = getCurrentCredential();
            // A stored credential of another type is cleared before the new one is written.
            if (null != pCredentialHolder && !pType.equals(pCredentialHolder.getType())) {
                helper.clear();
            }
            if (this.isEncrypted) {
                helper.login(pType, account, session.getUser().pwd);
            } else {
                helper.login(pType, account, token);
            }
            // The session must be saved before the fingerprint update, because updateFingerprint
            // reads the session id and token from SessionStore.
            SessionStore.getInstance().setSession(session);
            AuthManager.getInstance().onLoginSucceed();
            if (null != delegate) {
                delegate.onSucceed(session);
            }
            new FingerprintUpdateTask().updateFingerprint();
        }
    }

    private static final class LoginManagerHolder {
        private static final LoginManager instance = new LoginManager();
    }

    /**
     * The first constructor argument picks the endpoint in getApiUrl, and the second is returned
     * by shouldShowProgress. RSA encryption is always reported on.
     */
    private static class LoginRequestConfig implements LoginParams {
        private boolean isSilentFlag;
        private boolean isRetryFlag;

        public LoginRequestConfig(boolean retryFlag, boolean silentFlag) {
            this.isRetryFlag = retryFlag;
            this.isSilentFlag = silentFlag;
        }

        @Override
        public int getClientId() {
            // Client and domain ids are read from PlatformConfigManager on each call, not at
            // construction.
            return PlatformConfigManager.getInstance().getPrimaryId();
        }

        @Override
        public boolean isRsaEncrypt() {
            return true;
        }

        @Override
        public int getDomainId() {
            return PlatformConfigManager.getInstance().getSecondaryId();
        }

        @Override
        public String getApiUrl() {
            return isRetryFlag ? "/common/driver/login.do" : "/common/login.do";
        }

        @Override
        public boolean shouldShowProgress() {
            return isSilentFlag;
        }
    }
}
