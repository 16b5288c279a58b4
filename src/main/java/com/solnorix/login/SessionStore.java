/*
 * Keeps the current login session in memory and in private SharedPreferences, stored as JSON that
 * DESUtils encrypts into hex under one key. getSession loads the stored copy on first use and
 * falls back to an empty Session, so callers never get null. isLoggedIn needs a positive id and a
 * non-empty token.
 */
package com.solnorix.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.solnorix.encrypt.DESUtils;
import com.solnorix.login.model.Session;
import com.solnorix.model.JsonParser;
import com.solnorix.utils.AppContext;

public class SessionStore {
    private Session session;
    private SharedPreferences preferences;

    private SessionStore() {
        // The preferences are opened eagerly because load, save and clear read the field directly.
        getPreferences();
    }

    public static SessionStore getInstance() {
        return SessionStoreHolder.instance;
    }

    public Session getSession() {
        if (session == null) {
            session = loadSession();
        }
        // A missing or failed load is not cached, so later calls retry, and each fallback is a new
        // Session.
        return session == null ? new Session() : session;
    }

    public void setSession(Session session) {
        this.session = session;
        saveSession(session);
    }

    public boolean isLoggedIn() {
        Session pSession = getSession();
        return pSession != null && pSession.getId() > 0 && !TextUtils.isEmpty(pSession.getToken());
    }

    public void clearSession() {
        session = null;
        SharedPreferences.Editor editor = preferences.edit();
        // This clears every entry in prfs_session; apply writes asynchronously.
        editor.clear();
        editor.apply();
    }

    private void saveSession(Session session) {
        if (session != null) {
            String pJson = JsonParser.getInstance().toJson(session, new TypeToken<Session>() {
            }.getType());
            try {
                // If encryption throws, nothing is written, but the in-memory session stays set.
                String pEncrypted = DESUtils.encryptHex(pJson, DESUtils.getKey(AppContext.getInstance()));
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("key_session", pEncrypted);
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Session loadSession() {
        if (preferences.contains("key_session")) {
            Session session = null;
            String pEncSession = preferences.getString("key_session", null);
            try {
                // Decryption or parse errors are printed and yield null, which getSession turns
                // into an empty Session.
                String pJson = DESUtils.decryptHex(pEncSession, DESUtils.getKey(AppContext.getInstance()));
                session = (Session) JsonParser.getInstance().fromJson(pJson, new TypeToken<Session>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return session;
        } else {
            return null;
        }
    }

    private SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = AppContext.getInstance().getSharedPreferences("prfs_session", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    private static final class SessionStoreHolder {
        private static final SessionStore instance = new SessionStore();
    }
}
