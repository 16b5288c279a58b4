/*
 * Keeps one user name and password for each type string in the "pref_credential" store, under keys
 * prefixed with that type, so holders of different types never overwrite each other. Reads are
 * lazy: getUserName, getPassword and isCredentialMissing each call loadFromPrefs, which fills both
 * fields from the store once, until clear or clearPassword resets the loaded flag. saveCredential
 * sets the fields and the flag directly, and writes the name and the DES-encrypted password only
 * when both are non-empty.
 */
package com.solnorix.login.credential;

import android.text.TextUtils;

import com.solnorix.encrypt.DESUtils;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.io.KeyValueStore;

/**
 * 保存凭证的helper工具类，支持区分类型
 * 不同系统的凭证将用不同类型加以区分，避免来回覆盖
 */
public class CredentialHolder {
    private final String type;
    private String userName;
    private String pwd;
    /**
     * Volatile so the unsynchronized first check in loadFromPrefs sees a true value that another
     * thread set.
     */
    private volatile boolean loaded = false;

    /**
     * 构造凭证工具类
     *
     * @param type 凭证类型
     */
    public CredentialHolder(final String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public boolean saveCredential(final String userName, final String pwd) {
        this.userName = userName;
        this.pwd = pwd;

        // Must be set before isCredentialMissing runs below; otherwise that call would reload from
        // the store and overwrite the values just passed in.
        loaded = true;

        boolean isSucceed = true;
        // A missing value still stays in memory but nothing is written: saveCredential("bob", "")
        // keeps "bob" in the fields, leaves the store as it was and returns false.
        if (isCredentialMissing()) {
            isSucceed = false;
        } else {
            KeyValueStore.open(AppContext.getContext(), "pref_credential")
                    .putString(type + "_username", this.userName)
                    .putString(type + "_pwd", encryptPassword(this.pwd))
                    .save();
        }
        return isSucceed;
    }

    public void clear() {
        this.userName = null;
        this.pwd = null;

        // With the flag cleared, the next read reloads from the store, which now holds nulls for
        // this type.
        loaded = false;

        KeyValueStore.open(AppContext.getContext(), "pref_credential")
                .putString(type + "_username", null)
                .putString(type + "_pwd", null)
                .save();
    }

    public void clearPassword() {
        this.pwd = null;

        // The next read reloads both fields, so the user name comes back from the store while the
        // password reads as null.
        loaded = false;

        KeyValueStore.open(AppContext.getContext(), "pref_credential")
                .putString(type + "_pwd", null)
                .save();
    }

    public String getUserName() {
        loadFromPrefs();

        return this.userName;
    }

    public String getPassword() {
        loadFromPrefs();

        return this.pwd;
    }

    public boolean isCredentialMissing() {
        loadFromPrefs();

        return TextUtils.isEmpty(this.userName) || TextUtils.isEmpty(this.pwd);
    }

    /**
     * Double-checked locking: the outer check skips the lock once loaded, and the inner check
     * stops a second thread from reloading after the first thread has finished.
     */
    private void loadFromPrefs() {
        if (!loaded) {
            synchronized (this) {
                if (!loaded) {
                    KeyValueStore.PreferenceEditor prefs = KeyValueStore.open(AppContext.getContext(), "pref_credential");

                    this.userName = prefs.getString(type + "_username", null);
                    this.pwd = decryptPassword(prefs.getString(type + "_pwd", null));

                    loaded = true;
                }
            }
        }
    }

    /**
     * The password is kept encrypted with the app's key, as the session is. A failure stores
     * nothing rather than the plain password.
     */
    private static String encryptPassword(String pwd) {
        try {
            return DESUtils.encryptHex(pwd, DESUtils.getKey(AppContext.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A value that doesn't decrypt, such as one stored in plain text before, reads as no password.
     */
    private static String decryptPassword(String stored) {
        if (TextUtils.isEmpty(stored)) {
            return null;
        }
        try {
            return DESUtils.decryptHex(stored, DESUtils.getKey(AppContext.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        // Reads the fields directly without loading, so before the first load it shows nulls; the
        // password shows as asterisks or as empty, never as its value.
        return "CredentialHolder{" +
                "type='" + type + '\'' +
                ", userName='" + userName + '\'' +
                ", pwd='" + (TextUtils.isEmpty(pwd) ? "" : "******") + '\'' +
                '}';
    }
}
