/*
 * Covers two password flows. The reset flow runs signed in as driver and starts from the personal
 * center: the phone is shown rather than asked for, a submit without a code is refused, and the
 * sent code stores new123 for user 1002. The find flow enters the mobile number, expects a wrong
 * code to be refused and the right one to open FindPassWordActivity. There, mismatched passwords
 * are refused, and matching ones store the password and lead to the login screen.
 * StandInServer.sentCode supplies the code sent to a number.
 */
package com.solnorix.etc.module.enterprise;

import static com.solnorix.etc.module.common.SignedIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.solnorix.etc.module.common.SignedIn;
import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.module.common.PersonalCenterActivity;
import com.solnorix.login.ReLoginTest;
import com.zalvonix.enterprise.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;
import standin.server.StandInState;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class PasswordScreensTest {

    @Before
    public void setUp() throws Exception {
        // Only the reset test signs in as the driver; the find test calls no as().
        SignedIn.start();
    }

    @After
    public void tearDown() {
        SignedIn.stop();
    }

    @Test
    public void resetsThePasswordWithAnSmsCodeFromThePersonalCenter() throws Exception {
        SignedIn.as("driver", "driver123");
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        // The username view shows the name after leading spaces.
        assertEquals("   driver", text(center.getWindow().getDecorView(), R.id.tv_username));
        center.findViewById(R.id.rl_reset_password).performClick();
        Intent intent = shadowOf(center).getNextStartedActivity();
        ResetPassWordActivity reset = Robolectric.buildActivity(ResetPassWordActivity.class, intent).setup().get();
        // The phone input is hidden because the signed-in user's number is already known.
        assertEquals(View.GONE, reset.findViewById(R.id.ll_phone).getVisibility());
        assertEquals("手机号：13800000002", text(reset.getWindow().getDecorView(), R.id.tv_phone));

        reset.findViewById(R.id.tv_get_code).performClick();
        // The test waits until a code has been recorded for the driver's mobile before typing
        // anything.
        StandIn.waitFor("the SMS code", () -> StandInServer.sentCode(SignedIn.DRIVER_MOBILE) != null);
        type(reset, R.id.et_password, "new123");
        type(reset, R.id.et_password_retry, "new123");
        reset.findViewById(R.id.tv_submit).performClick();
        // Both passwords are typed but the code is empty, so the submit is refused on the screen.
        assertEquals("请输入验证码", SignedIn.toast());

        type(reset, R.id.et_code, StandInServer.sentCode(SignedIn.DRIVER_MOBILE));
        reset.findViewById(R.id.tv_submit).performClick();
        StandIn.waitFor("the reset", reset::isFinishing);
        assertEquals("密码重置成功", SignedIn.toast());
        // The new password is checked in the stored user row as well as through the toast.
        assertEquals("new123", StandInState.get("users", 1002, "pwd"));
    }

    @Test
    public void findsThePasswordWithACheckedSmsCode() throws Exception {
        GetSmsCodeActivity code = Robolectric.buildActivity(GetSmsCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GetSmsCodeActivity.class)).setup().get();
        type(code, R.id.et_phone, SignedIn.DRIVER_MOBILE);
        code.findViewById(R.id.tv_submit).performClick();
        // Submitting the number reveals the code area and names the number the code went to.
        assertEquals(View.VISIBLE, code.findViewById(R.id.ll_code).getVisibility());
        assertEquals("验证码已发送至13800000002", text(code.getWindow().getDecorView(), R.id.tv_code_tip));
        StandIn.waitFor("the SMS code", () -> StandInServer.sentCode(SignedIn.DRIVER_MOBILE) != null);

        // Picks a code certain to differ from the one sent: 111111 if the sent code is 000000,
        // otherwise 000000.
        type(code, R.id.et_code, "000000".equals(StandInServer.sentCode(SignedIn.DRIVER_MOBILE)) ? "111111" : "000000");
        code.findViewById(R.id.tv_submit).performClick();
        StandIn.waitFor("the server's answer", SignedIn::answered);
        // A wrong code leaves the user on this screen.
        assertNull(shadowOf(code).getNextStartedActivity());
        type(code, R.id.et_code, StandInServer.sentCode(SignedIn.DRIVER_MOBILE));
        code.findViewById(R.id.tv_submit).performClick();
        // peek keeps the intent queued for the get below.
        StandIn.waitFor("the code checked", () -> shadowOf(code).peekNextStartedActivity() != null);

        Intent intent = shadowOf(code).getNextStartedActivity();
        FindPassWordActivity find = Robolectric.buildActivity(FindPassWordActivity.class, intent).setup().get();
        type(find, R.id.et_password, "find123");
        // The retry differs from the password by its last character, so the two are refused as
        // unequal.
        type(find, R.id.et_password_retry, "find12");
        find.findViewById(R.id.tv_submit).performClick();
        assertEquals("两次输入的密码不一致", SignedIn.toast());
        type(find, R.id.et_password_retry, "find123");
        find.findViewById(R.id.tv_submit).performClick();
        StandIn.waitFor("the new password", () -> shadowOf(find).peekNextStartedActivity() != null);
        // A successful change sends the user to the login screen.
        assertEquals("com.solnorix.etc.login.LoginActivity", shadowOf(find).getNextStartedActivity().getComponent().getClassName());
        assertEquals("find123", StandInState.get("users", 1002, "pwd"));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
