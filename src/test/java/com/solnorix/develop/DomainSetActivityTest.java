/*
 * Checks the developer screen that overrides server addresses. It has one row per host type
 * showing the current address and a field for a new one. Pressing modify saves the edits, finishes
 * the screen and changes what HostProvider returns. setUp selects the TEST environment before any
 * screen is built, and the @After hook saves an empty map so overrides do not carry into later
 * tests.
 */
package com.solnorix.develop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnorix.proxy.R;
import com.solnorix.proxy.host.HostProvider;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.AppEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class DomainSetActivityTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        AppEnvironment.setEnvironment(AppEnvironment.Environment.TEST);
    }

    @After
    public void forgetSavedDomains() {
        DomainConfig.getInstance().saveDomains(new HashMap<String, String>());
    }

    /**
     * Finds the row whose type label equals type, e.g. "SSO", and throws an AssertionError naming
     * the type when none matches.
     */
    private View rowOf(LinearLayout list, String type) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (type.equals(((TextView) row.findViewById(R.id.domain_type_text)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + type);
    }

    @Test
    public void aChangedAddressIsTheHostThatRequestsGoTo() {
        DomainSetActivity activity = Robolectric.buildActivity(DomainSetActivity.class).setup().get();
        LinearLayout list = activity.findViewById(R.id.domain_list);
        View sso = rowOf(list, "SSO");
        // In the TEST environment the old-address text shows the current SSO host, the local
        // address on port 8090.
        assertEquals("http://127.0.0.1:8090", ((TextView) sso.findViewById(R.id.old_domain_text)).getText().toString());

        ((EditText) sso.findViewById(R.id.new_domain_edit)).setText("http://127.0.0.1:9000");
        // Only the SSO field was edited, so only that override is saved, and the press finishes
        // the screen.
        activity.findViewById(R.id.modify_btn).performClick();

        assertTrue(activity.isFinishing());
        assertEquals("http://127.0.0.1:9000", HostProvider.getHost(HostProvider.HostType.SSO));
        // UC keeps port 8090, so an edit to one row changes only that host type.
        assertEquals("http://127.0.0.1:8090", HostProvider.getHost(HostProvider.HostType.UC));

        // the "ALL" row overrides every type, and reopening the screen shows what was saved
        activity = Robolectric.buildActivity(DomainSetActivity.class).setup().get();
        list = activity.findViewById(R.id.domain_list);
        // On reopening, the SSO field is filled with the override saved before.
        assertEquals("http://127.0.0.1:9000",
                ((EditText) rowOf(list, "SSO").findViewById(R.id.new_domain_edit)).getText().toString());
        ((EditText) rowOf(list, "ALL").findViewById(R.id.new_domain_edit)).setText("http://127.0.0.1:9100");
        // Only the ALL row is set, yet UC now resolves to port 9100, so that value applies to each
        // type.
        activity.findViewById(R.id.modify_btn).performClick();
        assertEquals("http://127.0.0.1:9100", HostProvider.getHost(HostProvider.HostType.UC));
    }
}
