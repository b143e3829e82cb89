package com.lornevel.host;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lornevel.student.offcampus.PlaceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (host part, run by `mvn -Pstart test`): Robolectric creates App from the manifest; this
 * launches the launcher PlaceActivity as Android does, runs the main looper so the program's routes
 * follow, saves each screen that comes up under target/screens/ and prints its class. It drives
 * nothing further.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws IOException {
        AppHost host = new AppHost(new File(System.getProperty("screens.dir", "target/screens"))) {
            @Override
            protected void onCreated(Activity activity) {
                show(this, activity);
            }
        };
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (launcher == null) {
            launcher = new Intent(RuntimeEnvironment.getApplication(), PlaceActivity.class);
        }
        show(host, host.launch(PlaceActivity.class, launcher));
        host.follow(Long.getLong("start.millis", 5000L));
    }

    private static void show(AppHost host, Activity activity) {
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            File png = host.screenshot(activity);
            System.out.println("SCREEN " + activity.getClass().getName() + " -> " + png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
