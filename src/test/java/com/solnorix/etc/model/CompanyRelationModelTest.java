/*
 * After a login, runs three server calls in a fixed order: the company relation query, the
 * protocol-state task and the signing task. Each adds one line to events when it succeeds. Each
 * step waits until events reaches its expected size before the next starts, so the index checks
 * rely on that order. StandIn is started and the app set up before the test, then stopped and the
 * session cleared after it.
 */
package com.solnorix.etc.model;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.http.task.IsEntProtocolSignedTask;
import com.solnorix.etc.http.task.SignEntProtocolTask;
import com.solnorix.etc.model.entities.OrgRelation;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.login.ReLoginTest;
import com.solnorix.login.SessionStore;
import com.solnorix.login.model.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.StandInState;

/**
 * The server side of the start: after a login, the user's company relation (types 1 and 3 may
 * enter) and the enterprise protocol state that splash and login read, and signing it later.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class CompanyRelationModelTest {

    /**
     * A thread-safe list, so the callbacks' adds and the polling in waitFor need no locking.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.setUpApp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        StandIn.stop();
        SessionStore.getInstance().clearSession();
    }

    @Test
    public void aLoggedInAdminHasRelationOneAndCanPostponeTheProtocol() throws Exception {
        StandIn.login(activity, "admin", "admin123");

        Session session = SessionStore.getInstance().getSession();
        // The query takes the signed-in user's domain id and user id from the stored session.
        BaseModel2.getInstance(CompanyRelationModel.class).queryCompanyRelation(activity,
                session.user.domainId, session.user.id, new ModelCallback<OrgRelation>() {
                    @Override
                    public void onSuccess(OrgRelation relation) {
                        events.add("relation " + relation.relationType + " " + relation.companyName);
                    }

                    @Override
                    public void onFailure(ErrorCode error) {
                        events.add("relation failed");
                    }
                });
        StandIn.waitFor("the relation", () -> events.size() == 1);
        // The expected company name is read from StandInState, so the test does not fix it.
        assertEquals("relation 1 " + StandInState.get("companies", 1, "name"), events.get(0));

        new IsEntProtocolSignedTask(activity) {
            @Override
            protected void onSucceed(String state) {
                // super.onSucceed runs first, so the task's own handling still happens before the
                // event is recorded.
                super.onSucceed(state);
                events.add("protocol " + state);
            }
        }.execute(new TaskParams(new HashMap<String, Object>()));
        StandIn.waitFor("the protocol state", () -> events.size() == 2);
        // Company 1's protocol state is reported as 2 here, not the raw stored value.
        assertEquals("protocol 2", events.get(1));

        // Splash and login sign with no signer's details: the server postpones the protocol.
        new SignEntProtocolTask(activity) {
            @Override
            protected void onSucceed(Void result) {
                super.onSucceed(result);
                events.add("signed");
            }
        }.execute(new TaskParams(new HashMap<String, Object>()));
        StandIn.waitFor("the signing", () -> events.size() == 3);
        // The postponed protocol shows on the server as entProtocol 3.
        assertEquals("3", StandInState.get("companies", 1, "entProtocol"));
    }
}
