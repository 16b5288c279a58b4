/*
 * Gives remote callers the current session and the organization relation. Operation 1 returns sid,
 * st and tk from the session. Operation 2 returns fields of an OrgRelation fetched from
 * StatsReporter under the key OrgRelation. Operation 0 and any other id get operation-not-found.
 */
package com.solnorix.etc.host;

import com.stats.reporter.StatsReporter;
import com.solnorix.etc.model.entities.OrgRelation;
import com.solnorix.host.HostService;
import com.solnorix.host.impl.HostServiceImpl;
import com.solnorix.login.SessionStore;
import com.solnorix.login.model.Session;

import org.json.JSONException;
import org.json.JSONObject;

public class UserServiceImpl implements HostService.UserService, HostServiceImpl.Service {

    @Override
    public String call(int opId, String request, HostService.Callback callback) throws Exception {
        String response;
        switch (opId) {
            case 1:
                response = getSessionJson();
                break;
            case 2:
                response = getOrgRelationJson();
                break;
            default:
                response = HostServiceImpl.responseErrorOperationNotFound("UserService", opId);
                break;
        }
        return response;
    }

    private String getSessionJson() throws JSONException {
        Session session = SessionStore.getInstance().getSession();
        // With no session, the OK payload is an empty string, not an empty JSON object.
        String accountData = "";
        if (session != null) {
            JSONObject sessionJson = new JSONObject();
            // sid is put as getId returns it, unlike the login service, which sends it as a
            // string.
            sessionJson.put("sid", session.getId());
            sessionJson.put("st", session.getToken());
            sessionJson.put("tk", session.getTk());
            accountData = sessionJson.toString();
        }
        return HostServiceImpl.responseOk(accountData);
    }

    public String getOrgRelationJson() throws JSONException {
        // The cast expects whatever is stored under this key to be an OrgRelation; any other
        // stored type throws ClassCastException.
        OrgRelation orgRelation = (OrgRelation)StatsReporter.getObject("OrgRelation");
        JSONObject accountJson = new JSONObject();
        // When nothing is stored, the answer is an empty JSON object, {}, unlike the empty string
        // that getSessionJson returns.
        if (orgRelation != null) {
            accountJson.put("companyName", orgRelation.companyName);
            accountJson.put("userId", orgRelation.userId);
            accountJson.put("userName", orgRelation.userName);
            accountJson.put("companyId", orgRelation.companyId);
            accountJson.put("domainId", orgRelation.domainId);
            accountJson.put("id", orgRelation.id);
        }
        return HostServiceImpl.responseOk(accountJson.toString());
    }
}
