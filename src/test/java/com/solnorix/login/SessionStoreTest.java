/*
 * Checks three login pieces against Robolectric's Android environment. A session saved through
 * SessionStore survives losing its in-memory copy. CredentialStore keeps the password encrypted
 * and migrates an old plain "Session" entry. LoginNavigator starts the login screen and finishes
 * the caller. Each test reaches the stores through AppContext, so setUp must run first.
 */
package com.solnorix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solnorix.login.credential.CredentialHolder;
import com.solnorix.login.model.Session;
import com.solnorix.login.navigator.LoginNavigator;
import com.solnorix.model.JsonParser;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.io.KeyValueStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SessionStoreTest {

    @Before
    public void setUp() {
        // KeyValueStore.open is given AppContext.getContext() below, so AppContext needs the
        // Robolectric application before any test touches storage.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aSessionIsRestoredFromStorageAfterARestart() throws Exception {
        // The JSON gives "sid" 42, "st" as the token, and a nested user with "id" 7 and "un"
        // "admin". The assertions below read these back through getId, getToken and the user
        // fields.
        Session session = JsonParser.getInstance().fromJson(
                "{\"sid\":42,\"st\":\"0011223344556677\",\"user\":{\"id\":7,\"un\":\"admin\"}}", Session.class);
        SessionStore.getInstance().setSession(session);
        assertTrue(SessionStore.getInstance().isLoggedIn());

        // a new process starts with nothing in memory
        Field inMemory = SessionStore.class.getDeclaredField("session");
        // The private field "session" is nulled by reflection, so the getSession call after it can
        // only return these values by reading them back from storage.
        inMemory.setAccessible(true);
        inMemory.set(SessionStore.getInstance(), null);

        Session restored = SessionStore.getInstance().getSession();
        assertEquals(42, restored.getId());
        assertEquals("0011223344556677", restored.getToken());
        assertEquals("admin", restored.getUser().userName);
        assertEquals(7, restored.getUser().getId());

        // After clearing, isLoggedIn must report false, so clearing removes more than the copy in
        // memory.
        SessionStore.getInstance().clearSession();
        assertFalse(SessionStore.getInstance().isLoggedIn());
    }

    @Test
    public void aCredentialIsKeptAndAnOldOneIsMigratedEncrypted() {
        // The second CredentialStore instance reads what the first wrote, so the three values
        // checked below come from storage and not from one object's fields.
        assertTrue(new CredentialStore().login("phone", "13800000001", "pwd-token"));
        CredentialStore store = new CredentialStore();
        CredentialHolder kept = store.getCredential();
        assertEquals("phone", kept.getType());
        assertEquals("13800000001", kept.getUserName());
        assertEquals("pwd-token", kept.getPassword());
        // the password is stored encrypted, not as typed
        String stored = KeyValueStore.open(AppContext.getContext(), "pref_credential").getString("phone_pwd", null);
        // The raw stored string is the assertion message, so a failure shows what was actually
        // written under "phone_pwd".
        assertFalse(stored, stored.contains("pwd-token"));

        store.clear();
        // The old layout is written by hand: keys "userName" and "passWord" in the "Session"
        // store.
        KeyValueStore.open(AppContext.getContext(), "Session")
                .putString("userName", "13800000002").putString("passWord", "secret").apply();

        CredentialHolder migrated = new CredentialStore().getCredential();
        // Migration gives the credential type "old_rsa" and a non-empty password unequal to the
        // typed one, and it removes the old "userName" key.
        assertEquals("old_rsa", migrated.getType());
        assertEquals("13800000002", migrated.getUserName());
        assertNotEquals("secret", migrated.getPassword());
        assertFalse(migrated.getPassword().isEmpty());
        assertFalse(KeyValueStore.open(AppContext.getContext(), "Session").contains("userName"));
    }

    @Test
    public void launchLoginOpensTheLoginScreenAndClosesTheCurrentOne() {
        // setup() drives the activity through its lifecycle, so it can be started from and
        // finished.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("from", "test");

        // The third argument is true, and the test expects the calling activity to be finishing
        // afterwards while the extras are passed on.
        LoginNavigator.launchLogin(activity, extras, true);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginNavigator.getLoginActivityName(), started.getComponent().getClassName());
        assertEquals("test", started.getStringExtra("from"));
        assertTrue(activity.isFinishing());
    }
}
