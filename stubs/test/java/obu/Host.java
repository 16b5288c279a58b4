package obu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Plays the parts of the Android host that Robolectric leaves to the test: it binds a service of
 * the app in process, and runs a blocking call on a worker thread while the main looper delivers
 * the broadcasts that call waits for.
 */
public final class Host {
    private Host() {
    }

    public static <T extends Service> T bindable(Class<T> type) {
        T service = Robolectric.setupService(type);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type),
                service.onBind(new Intent(app, type)));
        return service;
    }

    public static <T> T offMain(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Thread t = new Thread(task);
        t.start();
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return task.get();
    }
}
