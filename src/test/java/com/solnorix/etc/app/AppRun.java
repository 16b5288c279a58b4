package com.solnorix.etc.app;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.solnorix.etc.module.common.SplashActivity;
import com.solnorix.login.SessionStore;
import com.solnorix.proxy.config.ProxyInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way Android does (the manifest's EtcApplication, then the launcher
 * SplashActivity) against the backend stand-in, follows each screen it opens, and writes
 * target/app-start.png of the screen it reaches. Run by name: mvn -o test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {

    @Test
    public void start() throws Exception {
        // signed as an installed app is (the update check names its signature); ads from the stand-in
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        System.setProperty("ad.host", "http://127.0.0.1:8090");
        // -Dapprun.account=name/password: a phone the app ran on before, that account's login stored
        String account = System.getProperty("apprun.account");
        if (account != null) {
            String[] nameAndPassword = account.split("/", 2);
            ProxyInitializer.init(app);
            StandIn.login(Robolectric.buildActivity(Activity.class).setup().get(), nameAndPassword[0], nameAndPassword[1]);
            SessionStore.getInstance().clearSession();
        }
        // -Dapprun.tap=name: taps the view of that id where a screen shows it, as the user would
        String tap = System.getProperty("apprun.tap");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        for (int i = 0; i < 10; i++) {
            settle();
            View button = tap == null ? null
                    : screen.findViewById(screen.getResources().getIdentifier(tap, "id", screen.getPackageName()));
            if (button != null && button.isShown()) {
                button.performClick();
                settle();
            }
            Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                next = Shadows.shadowOf(app).getNextStartedActivity();
            }
            if (next == null || next.getComponent() == null) {
                break;
            }
            Class<? extends Activity> type =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
        }
        settle();
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // a dialog the screen shows is its own window, drawn over the screen
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            // laid out at a phone dialog's width (Robolectric gives a dialog window its content's)
            top.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth() * 9 / 10, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
            top.layout(0, 0, top.getMeasuredWidth(), top.getMeasuredHeight());
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        File out = new File("target/app-start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("App reached " + screen.getClass().getName() + ", screenshot " + out.getAbsolutePath());
    }

    /** Lets the server's answers (worker threads posting to the main looper) arrive. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
