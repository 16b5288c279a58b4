/*
 * Tests that a request made after the server drops every session logs the user in again and then
 * runs the request. The test empties PendingTaskQueue's two lists by reflection and resets
 * ReLoginController. It then logs a driver in, expires sessions on StandInServer, queries the
 * company relation and waits for either callback. The session is cleared after each test, and the
 * nested App is the application class this test and others name in @Config.
 */
package com.solnorix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;

import com.solnorix.app.BaseApplication;
import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.model.BaseModel2;
import com.solnorix.etc.model.CompanyRelationModel;
import com.solnorix.etc.model.ModelCallback;
import com.solnorix.etc.model.entities.OrgRelation;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.login.model.Session;
import com.solnorix.login.relogin.ReLoginController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class ReLoginTest {

    /** The app's base application, which lets the response codecs read the logged-in session. */
    public static class App extends BaseApplication {
    }

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.setUpApp();
    }

    @After
    public void tearDown() {
        StandIn.stop();
        SessionStore.getInstance().clearSession();
    }

    @Test
    public void anExpiredSessionLogsInAgainWithTheStoredCredentialAndRerunsTheTask() throws Exception {
        // as in a new process: no task of an earlier test is still waiting for its answer
        for (String queue : new String[]{"pendingTasks", "queuedTasks"}) {
            // getDeclaredField with setAccessible reaches each field whatever its access, so the
            // lists can be emptied.
            Field field = PendingTaskQueue.class.getDeclaredField(queue);
            field.setAccessible(true);
            ((List<?>) field.get(PendingTaskQueue.getInstance())).clear();
        }
        // Clears the controller's state so that an earlier re-login cannot affect this one.
        ReLoginController.getInstance().reset();

        // a driver logged in; then the server forgets every session
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StandIn.login(activity, "driver", "driver123");
        Session first = SessionStore.getInstance().getSession();
        // From here on the server rejects the first session, so the next request has to go through
        // a new login.
        StandInServer.expireSessions();

        final AtomicReference<String> relation = new AtomicReference<>();
        BaseModel2.getInstance(CompanyRelationModel.class).queryCompanyRelation(activity,
                first.user.domainId, first.user.id, new ModelCallback<OrgRelation>() {
                    @Override
                    public void onSuccess(OrgRelation result) {
                        relation.set(result.userName);
                    }

                    @Override
                    public void onFailure(ErrorCode error) {
                        relation.set(error.getCode());
                    }
                });
        // Either callback ends the wait; onFailure stores the error code, which would then fail
        // the check below.
        StandIn.waitFor("the relation", () -> relation.get() != null);

        // The user name came back, so the new login happened and the query was run again.
        assertEquals("driver", relation.get());
        Session renewed = SessionStore.getInstance().getSession();
        // The renewed session belongs to user 1002, the driver logged in above, but carries a new
        // session id.
        assertEquals(1002, renewed.getUser().getId());
        assertNotEquals(first.getId(), renewed.getId());
    }
}
