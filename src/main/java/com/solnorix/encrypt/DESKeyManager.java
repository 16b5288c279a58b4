/*
 * Keeps one process-wide copy of the key settings. load saves an encrypted hex string to
 * SharedPreferences, decrypts it with the key from DESUtils.getKey, and parses the resulting JSON
 * into the static keyConfig. Each getter calls ensureLoaded first, so after a restart the values
 * are rebuilt from the saved string on first access. Failures go to CrashReporter instead of being
 * thrown, and loaded stays false so the next getter tries again. Until a parse succeeds, the
 * getters return keyConfig's initial values.
 */
package com.solnorix.encrypt;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.solnorix.crash.CrashReporter;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DESKeyManager {
    private static final DESKeyManager INSTANCE = new DESKeyManager();
    /**
     * Static, while loaded belongs to the instance; because only INSTANCE exists, the two stay in
     * step.
     */
    private static final DESKeyConfig keyConfig = new DESKeyConfig();
    private boolean loaded = false;

    private DESKeyManager() {
    }

    public static DESKeyManager getInstance() {
        return INSTANCE;
    }

    public void load(final String encryptedConfigString) {
        if (TextUtils.isEmpty(encryptedConfigString)) {
            CrashReporter.report(new IllegalArgumentException("Decrypting DESKey's Info is null"));
        } else {
            try {
                // Saved before decrypting, so the string is kept even if decryption or parsing
                // fails afterwards.
                saveToPrefs(encryptedConfigString);
                LogUtil.logInfo("DESKeyInfoManager", "Encrypted config info-->" + encryptedConfigString);
                String key = DESUtils.getKey(AppContext.getContext());
                parseKeyInfo(DESUtils.decryptHex(encryptedConfigString, key));
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.report(e);
            }
        }
    }

    private void loadFromPrefs() {
        // If nothing was saved, readFromPrefs returns null and load reports an
        // IllegalArgumentException. On success, saveToPrefs writes the same string back.
        load(readFromPrefs());
    }

    private void ensureLoaded() {
        if (!loaded) {
            loadFromPrefs();
        }
    }

    private void parseKeyInfo(final String decryptedConfigString) {
        LogUtil.logInfo("DESKeyInfoManager", "Parsing decrypted DES key info");
        if (!TextUtils.isEmpty(decryptedConfigString)) {
            try {
                JSONObject jsonObject = new JSONObject(decryptedConfigString);
                // Order matters here because later defaults read fields set just above, so the SSO
                // and UOMS values fall back in a chain. Example: JSON with only TOKEN_OF_NO_SID 7
                // gives ssoSidOfNoSession 7 and uomsSidOfNoSession 7; without that key all three
                // are -1.
                keyConfig.tokenOfNoSid = jsonObject.optInt("TOKEN_OF_NO_SID", -1);
                keyConfig.tokenOfNoSession = jsonObject.optString("TOKEN_OF_NO_SESSION", "");
                // optString without a default gives an empty string when the key is missing.
                keyConfig.downloadHostsKey = jsonObject.optString("DOWNLOAD_HOSTS_KEY");
                keyConfig.publicKey = jsonObject.optString("PUBLIC_KEY");
                keyConfig.ssoPublicKey = jsonObject.optString("SSO_PUBLIC_KEY");
                keyConfig.ssoTokenOfNoSession = jsonObject.optString("SSO_TOKEN_OF_NO_SESSION", "");
                keyConfig.ssoSidOfNoSession = jsonObject.optInt("SSO_SID_OF_NO_SESSION", keyConfig.tokenOfNoSid);
                keyConfig.uomsPublicKey = jsonObject.optString("UOMS_PUBLIC_KEY", keyConfig.ssoPublicKey);
                keyConfig.uomsTokenOfNoSession = jsonObject.optString("UOMS_TOKEN_OF_NO_SESSION", keyConfig.ssoTokenOfNoSession);
                keyConfig.uomsSidOfNoSession = jsonObject.optInt("UOMS_SID_OF_NO_SESSION", keyConfig.ssoSidOfNoSession);
                // Set only after every field is assigned, so a JSONException leaves loaded false.
                loaded = true;
            } catch (JSONException e) {
                e.printStackTrace();
                CrashReporter.report(e);
            }
        } else {
            CrashReporter.report(new IllegalArgumentException("Parsing DESKey's json argument is null"));
        }
    }

    public String getDownloadHostsKey() {
        ensureLoaded();
        return keyConfig.downloadHostsKey;
    }

    public String getSsoPublicKey() {
        ensureLoaded();
        return keyConfig.ssoPublicKey;
    }

    public String getSsoToken() {
        ensureLoaded();
        return keyConfig.ssoTokenOfNoSession;
    }

    public int getSsoSid() {
        ensureLoaded();
        return keyConfig.ssoSidOfNoSession;
    }

    private void saveToPrefs(String encrypted) {
        if (!TextUtils.isEmpty(encrypted)) {
            try {
                SharedPreferences prefs = AppContext.getContext().getSharedPreferences("prfs_des_key_info", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("key_des_key_info", encrypted);
                // apply writes to disk asynchronously; commit, used below API 9, writes
                // synchronously.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    editor.apply();
                } else {
                    editor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String readFromPrefs() {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences("prfs_des_key_info", Context.MODE_PRIVATE);
        // Null until load has saved a value.
        return prefs.getString("key_des_key_info", null);
    }
}
