/*
 * Tests how the web screen answers a page's image file input. chooseFile calls the
 * WebChromeClient's onShowFileChooser as the engine would, which opens a two-item dialog. The
 * album item starts an ACTION_PICK for a result. That result, or a cancel of the dialog, reaches
 * the ValueCallback, and the test collects each answer in order.
 */
package com.solnorix.websupport.filechooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;

import com.solnorix.etc.app.StandIn;
import com.solnorix.websupport.ResourceIds;
import com.solnorix.websupport.activity.Bridge;
import com.solnorix.websupport.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A page's image input on the web screen: camera or album, and the picked file back to the page. */
@RunWith(RobolectricTestRunner.class)
public class FileChooserTest {
    private WebActivity activity;
    private WebView view;
    /**
     * One entry per answer, in order; a null entry is a null answer.
     */
    private final List<Uri[]> answers = new ArrayList<>();

    @Before
    public void setUp() {
        StandIn.setUpApp();
        activity = Robolectric.buildActivity(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WebActivity.class).putExtra("url", "http://127.0.0.1:8090/files/bridge.html")).setup().get();
        view = Bridge.view(activity);
    }

    /** What the engine does for {@code <input type="file" accept="image/*">}. */
    private void chooseFile() {
        // Each call adds one answer once the pick or cancel is done, so answers.size() counts the
        // finished choosers.
        Shadows.shadowOf(view).getWebChromeClient().onShowFileChooser(view, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answers.add(value);
            }
        }, new WebChromeClient.FileChooserParams() {
            // The params ask for a single image file without capture, and leave title, file name
            // hint and createIntent null.
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        });
    }

    /** The album choice opens the image picker, and the picked image goes to the page. */
    @Test
    public void albumPickGoesToThePage() {
        chooseFile();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(ResourceIds.ViewIds.dialog_list);
        // The shadow list creates its item views only when asked, so the items are populated
        // before counting and clicking.
        Shadows.shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        // Position 1 is the album item; position 0 is the other choice.
        Shadows.shadowOf(list).performItemClick(1);

        ShadowActivity shadow = Shadows.shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The result comes back to the screen under this request code.
        assertEquals(4369, pick.requestCode);
        Uri image = Uri.parse("content://media/external/images/media/7");
        // receiveResult calls the activity's onActivityResult for the pick intent, with the image
        // uri as the result's data.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(1, answers.size());
        // The page gets a one-element array holding the picked uri.
        assertEquals(image, answers.get(0)[0]);
    }

    /** A pick that brings no image, and a cancelled dialog, answer the page with null. */
    @Test
    public void noImageAndCancelAnswerNull() {
        chooseFile();
        ListView list = ShadowDialog.getLatestDialog().findViewById(ResourceIds.ViewIds.dialog_list);
        Shadows.shadowOf(list).populateItems();
        Shadows.shadowOf(list).performItemClick(1);
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // A RESULT_CANCELED with no data intent still answers the page, with null.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(answers.get(0));

        chooseFile();
        ShadowDialog.getLatestDialog().cancel();
        // Dialog.cancel delivers the cancel through a message on the main looper, so the looper is
        // idled before the check.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The second chooser added the second answer; the first one is unchanged.
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }
}
