package com.melvetra.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The app's start command (see README): launches the activity the manifest marks LAUNCHER under
 * Robolectric against the stand-in server, follows each screen the app opens next, prints its
 * name and saves a screenshot of it in target/screens. Not a test: surefire runs it only when
 * asked by name.
 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static final int MAX_SCREENS = 8;
    private static final long WAIT_MS = 15000;

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server: " + StubServerRunner.server().baseUrl());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        String name = found.get(0).activityInfo.name;
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent intent = launch.setClassName(RuntimeEnvironment.getApplication(), name);
        for (int screen = 1; screen <= MAX_SCREENS && intent != null; screen++) {
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle(500);
            File png = new File(dir, String.format("%02d-%s.png", screen, type.getSimpleName()));
            save(activity, png);
            System.out.println("Screen " + screen + ": " + type.getName() + " (" + png + ")");
            intent = nextStarted(activity);
            if (intent != null) {
                type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            }
        }
        System.out.println("No further screen opened.");
    }

    /** Waits for the app's network replies, which come back to the main looper, and its next start. */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        for (long waited = 0; waited < WAIT_MS; waited += 100) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                return next;
            }
            idle(100);
        }
        return null;
    }

    private static void idle(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
