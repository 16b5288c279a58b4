/*
 * Drives the groups and vehicles screen as admin. It lists the seeded data, then creates, renames
 * and deletes a group through one shared input panel, whose OK button confirms whichever action
 * opened it. Other tests cover the refusal of an empty name, the server's refusal of an existing
 * name, and the older card list screen. setUp fills activity and groups, and names() reads the
 * group names from groups in display order, so it reflects the list's latest adapter contents.
 */
package com.solnorix.etc.module.enterprise;

import static com.solnorix.etc.module.common.SignedIn.rows;
import static com.solnorix.etc.module.common.SignedIn.row;
import static com.solnorix.etc.module.common.SignedIn.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.solnorix.etc.module.common.SignedIn;
import com.solnorix.etc.app.StandIn;
import com.solnorix.swipemenulistview.SwipeMenuListView;
import com.solnorix.login.ReLoginTest;
import com.zalvonix.enterprise.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class MyVehiclesActivityNewTest {
    private MyVehiclesActivityNew activity;
    private ListView groups;

    @Before
    public void setUp() throws Exception {
        SignedIn.start();
        SignedIn.as("admin", "admin123");
        activity = Robolectric.buildActivity(MyVehiclesActivityNew.class).setup().get();
        groups = activity.findViewById(R.id.lv_group_list);
    }

    @After
    public void tearDown() {
        SignedIn.stop();
    }

    @Test
    public void listsGroupsAndVehiclesThenBuildsRenamesAndDeletesAGroup() throws Exception {
        SwipeMenuListView vehicles = activity.findViewById(R.id.lv_vehicle);
        // The seeded data gives two groups and three vehicles, and both lists load asynchronously.
        StandIn.waitFor("groups and vehicles", () -> rows(groups) == 2 && rows(vehicles) == 3);
        assertEquals("[干线车队, 城配车队]", names().toString());
        assertEquals("鲁A12345", text(row(vehicles, 2), R.id.tv_plate_number));

        // build
        SignedIn.tap(activity.findViewById(R.id.tv_create_group));
        ((EditText) activity.findViewById(R.id.et_group_name)).setText("冷链车队");
        // The same OK button confirms creating, renaming and deleting.
        activity.findViewById(R.id.btn_ok).performClick();
        // The new group is appended after the existing two.
        StandIn.waitFor("the new group", () -> rows(groups) == 3);
        assertEquals("[干线车队, 城配车队, 冷链车队]", names().toString());

        // rename: a tap on the group's name
        SignedIn.tap(row(groups, 2).findViewById(R.id.tv_group_name));
        // Tapping a group's name opens the panel with the current name already filled in.
        EditText name = activity.findViewById(R.id.et_group_name);
        assertEquals("冷链车队", name.getText().toString());
        name.setText("冷藏车队");
        activity.findViewById(R.id.btn_ok).performClick();
        // contains is used because the rename is reflected only after the server replies.
        StandIn.waitFor("the renamed group", () -> names().contains("冷藏车队"));
        assertEquals("[干线车队, 城配车队, 冷藏车队]", names().toString());

        // delete: a long press on the group's row
        Thread.sleep(2100);
        // A long press on the row reuses the panel as a delete confirmation, with the question
        // shown in its name view.
        row(groups, 2).findViewById(R.id.rl_group_info).performLongClick();
        assertEquals("确定删除分组“冷藏车队”吗？", text(activity.findViewById(R.id.fl_input_group), R.id.tv_group_name));
        activity.findViewById(R.id.btn_ok).performClick();
        // Deleting the group returns the list to the two seeded groups.
        StandIn.waitFor("the group deleted", () -> rows(groups) == 2);
    }

    @Test
    public void anEmptyGroupNameIsRefused() throws Exception {
        SignedIn.tap(activity.findViewById(R.id.tv_create_group));
        activity.findViewById(R.id.btn_ok).performClick();
        // An empty name closes the panel and shows a toast, with no request sent.
        assertEquals(View.GONE, activity.findViewById(R.id.fl_input_group).getVisibility());
        assertEquals("请输入分组名称", SignedIn.toast());
    }

    /** The server refuses a name the company's groups already have, and the screen shows its message. */
    @Test
    public void aGroupNameThatExistsIsRefusedWithTheServersMessage() throws Exception {
        StandIn.waitFor("the groups", () -> rows(groups) == 2);
        SignedIn.tap(activity.findViewById(R.id.tv_create_group));
        ((EditText) activity.findViewById(R.id.et_group_name)).setText("干线车队");
        activity.findViewById(R.id.btn_ok).performClick();
        // The refusal comes back from the server, so the test waits for its message instead of
        // reading the toast at once.
        StandIn.waitFor("the refusal", () -> "分组名称已存在".equals(SignedIn.toast()));
        // The list keeps its two groups.
        assertEquals(2, rows(groups));
    }

    @Test
    public void theCardListShowsTheCompanysCards() throws Exception {
        // A separate screen that lists the company's cards instead of groups.
        MyVehiclesActivity cards = Robolectric.buildActivity(MyVehiclesActivity.class).setup().get();
        ListView list = cards.findViewById(R.id.lv_vehicle);
        StandIn.waitFor("the cards", () -> rows(list) == 3);
        assertEquals("3701230000000001", text(row(list, 2), R.id.tv_card_number));
        assertEquals("鲁A12345", text(row(list, 2), R.id.tv_vehicle_plate_number));
        // The empty-state view stays hidden once the list has cards.
        assertEquals(View.GONE, cards.findViewById(R.id.tv_no_data).getVisibility());
    }

    private List<String> names() {
        List<String> out = new ArrayList<>();
        // rows is re-read on each pass, and each name is taken from a freshly built row.
        for (int i = 0; i < rows(groups); i++) {
            out.add(text(row(groups, i), R.id.tv_group_name));
        }
        return out;
    }
}
