/*
 * Checks the set-up the application class performs when Robolectric starts it from the manifest.
 * That set-up covers the login activity LoginNavigator names, the primary client id taken from the
 * client_id resource, the environment host, and a screen-off broadcast that releases SoundPlayer's
 * static player. It also checks that a login error reported with no activity starts LoginActivity
 * in a new task.
 */
package com.solnorix.etc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;

import com.solnorix.etc.login.LoginActivity;
import com.solnorix.etc.utils.SoundPlayer;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.login.navigator.LoginNavigator;
import com.solnorix.proxy.host.HostProvider;
import com.solnorix.proxy.host.platform.PlatformConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The application as the manifest starts it: its set-up, its screen-off receiver and its login-error listener. */
@RunWith(RobolectricTestRunner.class)
public class EtcApplicationTest {

    @Test
    public void theStartSetsUpClientIdsLoginAndTheScreenOffReceiver() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof EtcApplication);
        assertEquals(LoginActivity.class.getName(), LoginNavigator.getLoginActivityName());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getInteger(com.solnorix.commons.R.integer.client_id),
                PlatformConfigManager.getInstance().getPrimaryId());
        // The host must be the local test server at port 8090.
        assertEquals("http://127.0.0.1:8090", HostProvider.getEnvHost(HostProvider.HostType.HOST));

        SoundPlayer.playReading(RuntimeEnvironment.getApplication());
        // The static player is read before the broadcast, because the receiver nulls the field and
        // the shadow must be checked afterwards.
        MediaPlayer player = ReflectionHelpers.getStaticField(SoundPlayer.class, "player");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        assertNull(ReflectionHelpers.getStaticField(SoundPlayer.class, "player"));
        // State END shows that the receiver released the player as well as clearing the field.
        assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(player).getState());
    }

    @Test
    public void aLoginErrorWithoutAScreenOpensLoginInANewTask() {
        // A null first argument means no activity, so the start goes through the application
        // context, which needs FLAG_ACTIVITY_NEW_TASK.
        LoginNavigator.dispatchError(null, ErrorCode.SESSION_EXPIRED, null);

        Intent login = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
