/*
 * Checks DialogFactory's single- and double-button dialogs on a real Activity: the texts each view
 * shows, the defaults for empty values, the content colour for a warning, and which callback each
 * button reaches. Each test shows the dialog before reading views by the ids in DialogRes.IdRes.
 * It then clicks a button and checks both the callback and whether the dialog is still showing.
 */
package com.solnorix.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.solnorix.dialog.callback.DialogCallback2;
import com.solnorix.dialog.listener.DoubleButtonListener;
import com.solnorix.dialog.model.DialogLevel;
import com.solnorix.dialog.model.DialogParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogFactoryTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Reads the text of the view with the given id; a missing id gives a NullPointerException and
     * a view that isn't a TextView gives a ClassCastException.
     */
    private static String text(BaseDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void singleButtonDialogShowsItsTextAndCallsBack() {
        final List<String> clicks = new ArrayList<>();
        BaseDialog dialog = DialogFactory.createSingleButtonDialog(activity,
                new DialogParams("Title", "Body", DialogLevel.ALERT, "Got it"),
                new DialogCallback2() {
                    @Override
                    public void onSingleBtnClick(BaseDialog d, View view) {
                        clicks.add("single");
                    }
                });
        // The dialog is shown before any view is read, so the checks see the texts applied by the
        // time it is showing.
        dialog.show();

        assertEquals("Title", text(dialog, DialogRes.IdRes.dialog_tv_title));
        assertEquals("Body", text(dialog, DialogRes.IdRes.dialog_tv_content));
        assertEquals("Got it", text(dialog, DialogRes.IdRes.dialog_btn));

        // One click must call onSingleBtnClick exactly once and leave the dialog dismissed.
        dialog.findViewById(DialogRes.IdRes.dialog_btn).performClick();
        assertEquals(1, clicks.size());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void emptyTitleAndButtonFallBackToDefaults() {
        BaseDialog dialog = DialogFactory.createSingleButtonDialog(activity,
                new DialogParams("", "Body", DialogLevel.WARN), null);
        dialog.show();

        // The empty title falls back to the default title string, the missing button text to the
        // default left-button string, and WARN selects the warn content colour.
        assertEquals(activity.getString(DialogRes.StringRes.dialog_default_title),
                text(dialog, DialogRes.IdRes.dialog_tv_title));
        assertEquals(activity.getString(DialogRes.StringRes.dialog_default_left_btn),
                text(dialog, DialogRes.IdRes.dialog_btn));
        // Both values are ARGB ints, so the resource colour compares directly with the TextView's
        // current colour.
        assertEquals(activity.getResources().getColor(DialogRes.ColorRes.dialog_warn_alert_content_color),
                ((TextView) dialog.findViewById(DialogRes.IdRes.dialog_tv_content)).getCurrentTextColor());
    }

    @Test
    public void doubleButtonDialogRoutesEachButton() {
        final List<String> clicks = new ArrayList<>();
        DoubleButtonListener listener = new DoubleButtonListener() {
            @Override
            public void onLeftBtnClick(BaseDialog d, View view) {
                clicks.add("left");
            }

            @Override
            public void onRightBtnClick(BaseDialog d, View view) {
                clicks.add("right");
            }
        };
        BaseDialog dialog = DialogFactory.createDoubleButtonDialog(activity,
                new DialogParams("T", "C", DialogLevel.ALERT, "No", "Yes"), listener);
        dialog.show();
        // The fourth and fifth DialogParams arguments label the left and right buttons, here "No"
        // and "Yes".
        assertEquals("No", text(dialog, DialogRes.IdRes.dialog_btn_left));
        assertEquals("Yes", text(dialog, DialogRes.IdRes.dialog_btn_right));

        // The right button reaches only onRightBtnClick and dismisses the dialog.
        dialog.findViewById(DialogRes.IdRes.dialog_btn_right).performClick();
        assertEquals("[right]", clicks.toString());
        assertFalse(dialog.isShowing());

        // The same instance can be shown again; the left click is appended, so the list keeps
        // click order.
        dialog.show();
        assertTrue(dialog.isShowing());
        dialog.findViewById(DialogRes.IdRes.dialog_btn_left).performClick();
        assertEquals("[right, left]", clicks.toString());
    }

    /**
     * A null DialogParams must throw IllegalArgumentException, whereas a null callback alone is
     * accepted in the test above.
     */
    @Test(expected = IllegalArgumentException.class)
    public void nullParamsAreRejected() {
        DialogFactory.createSingleButtonDialog(activity, null, null);
    }
}
