package com.solnorix.etc.module.enterprise;

import static com.solnorix.etc.module.common.SignedIn.row;
import static com.solnorix.etc.module.common.SignedIn.rows;
import static com.solnorix.etc.module.common.SignedIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.solnorix.etc.module.common.SignedIn;
import com.solnorix.etc.app.StandIn;
import com.solnorix.login.ReLoginTest;
import com.zalvonix.enterprise.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInState;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class UserScreensTest {
    private UserListActivity users;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        SignedIn.start();
        SignedIn.as("admin", "admin123");
        users = Robolectric.buildActivity(UserListActivity.class).setup().get();
        list = users.findViewById(R.id.lv_charge_record);
        // The list loads asynchronously, so every test starts only once exactly two rows are
        // shown. The row indexes 0 and 1 used below depend on that count.
        StandIn.waitFor("the users", () -> rows(list) == 2);
    }

    @After
    public void tearDown() {
        SignedIn.stop();
    }

    @Test
    public void listsTheCompanysUsers() {
        assertEquals("driver", text(row(list, 1), R.id.tv_login_name));
        assertEquals("13800000002", text(row(list, 1), R.id.tv_phone));
        // Rows 1 and 0 carry different status texts, so both states of the control column are
        // covered.
        assertEquals("已启用", text(row(list, 1), R.id.tv_control));
        assertEquals("已停用", text(row(list, 0), R.id.tv_control));
    }

    @Test
    public void addsAUserAndRefusesAnEmptyField() throws Exception {
        // The header's right button starts the add screen. The captured intent is used twice: to
        // build that screen, and later to hand its result back to the list.
        users.findViewById(R.id.right_btn_container).performClick();
        Intent intent = shadowOf(users).getNextStartedActivity();
        UserAddActivity add = Robolectric.buildActivity(UserAddActivity.class, intent).setup().get();

        type(add, R.id.et_login_name, "zhang");
        type(add, R.id.et_phone, "13800000009");
        type(add, R.id.et_real_name, "张三");
        type(add, R.id.et_id_card, "11010519491231002X");
        type(add, R.id.et_password, "abc123");
        type(add, R.id.et_check_password, "abc123");
        // Every field is filled and then the real name is cleared, so the submit can fail on that
        // one field alone. The toast and the screen staying open show the refusal.
        type(add, R.id.et_real_name, "");
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入真实姓名", SignedIn.toast());
        assertFalse(add.isFinishing());

        type(add, R.id.et_real_name, "张三");
        add.findViewById(R.id.btn_submit).performClick();
        StandIn.waitFor("the user added", add::isFinishing);

        // The result is delivered as cancelled, yet the list is still expected to reload to three
        // rows with the new user first, at row 0.
        shadowOf(users).receiveResult(intent, Activity.RESULT_CANCELED, null);
        StandIn.waitFor("the list with the new user", () -> rows(list) == 3);
        assertEquals("zhang", text(row(list, 0), R.id.tv_login_name));
    }

    @Test
    public void editsAUserAndResetsThePassword() throws Exception {
        // Row 1 is the user listed as driver; its edit link starts the edit screen, which must
        // show the same login name.
        row(list, 1).findViewById(R.id.tv_edit).performClick();
        Intent intent = shadowOf(users).getNextStartedActivity();
        UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class, intent).setup().get();
        assertEquals("driver", text(edit.getWindow().getDecorView(), R.id.tv_login_name));

        type(edit, R.id.et_phone, "13900000002");
        type(edit, R.id.et_real_name, "李师");
        type(edit, R.id.et_id_card, "11010519491231002X");
        // The modify control is clicked before the new password pair is typed.
        edit.findViewById(R.id.tv_modify).performClick();
        type(edit, R.id.et_password, "newpwd1");
        type(edit, R.id.et_check_password, "newpwd1");
        edit.findViewById(R.id.btn_submit).performClick();
        StandIn.waitFor("the user saved", edit::isFinishing);

        assertEquals("13900000002", StandInState.get("users", 1002, "mobile"));
        assertEquals("李师", StandInState.get("users", 1002, "realname"));
        assertEquals("newpwd1", StandInState.get("users", 1002, "pwd"));
    }

    /**
     * Replaces a field's text by id; the cast requires the id to name an EditText on that screen.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
