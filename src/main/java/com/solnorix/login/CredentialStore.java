/*
 * Keeps the app's single saved login credential, loading it lazily on first access. getCredential
 * and login call ensureLoaded, which looks for a stored credential under the phone, legacy and
 * phone-code types in that order. If none exists, it migrates a username and password left in
 * older preference stores into a legacy-type credential. clear and logout reset the loaded flag,
 * so the next access reloads from storage.
 */
package com.solnorix.login;

import android.text.TextUtils;

import com.solnorix.login.credential.CredentialHolder;
import com.solnorix.login.navigator.LoginEncryptor;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.io.KeyValueStore;

class CredentialStore {
    /**
     * These strings act as credential type names for CredentialHolder; loadFromPreferences tries
     * them in the order phone, legacy, phone code.
     */
    public String LEGACY_KEY = "old_rsa";
    public String PHONE_KEY = "phone";
    public String PHONE_CODE_KEY = "phoneCode";

    private static final String TAG = CredentialStore.class.getSimpleName();

    private CredentialHolder credential;

    /**
     * volatile, so the unlocked first check in ensureLoaded sees a true written inside the lock by
     * another thread.
     */
    private volatile boolean ensured = false;

    public CredentialStore() {
    }

    public CredentialHolder getCredential() {
        ensureLoaded();
        return credential;
    }

    public boolean login(String type, String credList, String credPwd) {
        ensureLoaded();
        boolean saveOK = false;
        // For the same type, values are overwritten in the existing holder, which is kept even if
        // saving fails. For a new type, or when nothing is loaded, a fresh holder replaces the
        // current one only after a successful save. A failed save therefore leaves the previous
        // credential in place.
        if ((credential != null) && TextUtils.equals(type, credential.getType())) {
            saveOK = credential.saveCredential(credList, credPwd);
        } else {
            CredentialHolder currentCredential = new CredentialHolder(type);
            saveOK = currentCredential.saveCredential(credList, credPwd);
            if (saveOK) {
                credential = currentCredential;
            }
        }
        return saveOK;
    }

    /**
     * clear wipes the whole credential and drops the reference, whereas logout keeps the holder
     * and clears only its password.
     */
    public void clear() {
        if (credential != null) {
            credential.clear();
            credential = null;
        }
        ensured = false;
    }

    public void logout() {
        if (credential != null) {
            credential.clearPassword();
        }
        ensured = false;
    }

    /**
     * Double-checked so loading runs at most once per reset, even with concurrent callers.
     */
    private void ensureLoaded() {
        if (!ensured) {
            synchronized (this) {
                if (!ensured) {
                    loadFromPreferences();
                    if (credential == null) {
                        LogUtil.logInfo(TAG, "no credential found");
                    } else {
                        LogUtil.logInfo(TAG, String.format("%s found", credential.toString()));
                    }
                    ensured = true;
                }
            }
        }
    }

    /**
     * Returns at the first type whose credential is present; for example, if both phone and
     * phone-code data exist, phone wins. Migration runs only when all three are missing.
     */
    private void loadFromPreferences() {
        CredentialHolder phoneCredential = new CredentialHolder(PHONE_KEY);
        if (!phoneCredential.isCredentialMissing()) {
            credential = phoneCredential;
            return;
        }

        CredentialHolder legacyCredential = new CredentialHolder(LEGACY_KEY);
        if (!legacyCredential.isCredentialMissing()) {
            credential = legacyCredential;
            return;
        }

        CredentialHolder phoneCodeCredential = new CredentialHolder(PHONE_CODE_KEY);
        if (!phoneCodeCredential.isCredentialMissing()) {
            credential = phoneCodeCredential;
            return;
        }

        migrateLegacyCredential();
    }

    private void migrateLegacyCredential() {
        // migrate old old version credential
        KeyValueStore.PreferenceEditor sessionSp = KeyValueStore.open(AppContext.getContext(),
                "Session", 0);
        // The oldest format lives in the "Session" store under userName/passWord. Both keys are
        // removed before the values are checked, so an entry with an empty field is discarded, not
        // kept.
        if (sessionSp.contains("userName")) {
            String phoneNumber = sessionSp.getString("userName", "");
            String password = sessionSp.getString("passWord", "");
            sessionSp.remove("userName")
                    .remove("passWord")
                    .apply();
            if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(password)) {
                LogUtil.logInfo(TAG, String.format("old old credential found [%s]", phoneNumber));
                CredentialHolder currentCredential = new CredentialHolder(LEGACY_KEY);
                // The plain password is encrypted with LoginEncryptor and the fixed key string
                // before it is saved under the legacy type.
                currentCredential.saveCredential(phoneNumber,
                        LoginEncryptor.encryptCredentials(password,
                                "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAKBAshUy3g7pqU45nNW/fWtlMKfbWGZnCfTiGXt7WES6OJYbTNv1BPZUqksH12PVM+5kBoeyu2Ma5Jg3ZJgCOVECAwEAAQ=="));
                credential = currentCredential;
            }
            // Once the Session store held userName, the newer format below is not examined, even
            // if the values were empty.
            return;
        }

        // migrate old version credential
        KeyValueStore.PreferenceEditor sp = KeyValueStore.open(AppContext.getContext());
        // The newer format uses the default store's USERNAME/PASSWORD keys, which are removed only
        // when both values are non-empty.
        String phoneNumber = sp.getString("USERNAME", "");
        String password = sp.getString("PASSWORD", "");
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(password)) {
            sp.remove("PASSWORD")
                    .remove("USERNAME")
                    .apply();

            LogUtil.logInfo(TAG, String.format("old credential found [%s]", phoneNumber));

            // The isEnableRsa flag tells whether the stored password is already encrypted. If
            // true, it is saved as is; if false, it is encrypted first. The flag is removed after
            // reading.
            boolean rsa = KeyValueStore.open(AppContext.getContext(), null).getBoolean("isEnableRsa", false);
            sp.remove("isEnableRsa").apply();

            CredentialHolder currentCredential = new CredentialHolder(LEGACY_KEY);
            currentCredential.saveCredential(phoneNumber,
                    rsa ? password : LoginEncryptor.encryptCredentials(password,
                            "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAKBAshUy3g7pqU45nNW/fWtlMKfbWGZnCfTiGXt7WES6OJYbTNv1BPZUqksH12PVM+5kBoeyu2Ma5Jg3ZJgCOVECAwEAAQ=="));
            credential = currentCredential;
        }
    }
}
