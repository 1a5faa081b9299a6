/*
 * Launches the app under Robolectric up to its first real screen and saves a picture of it. run
 * starts the stub server and builds the activity named by the launch intent. It then waits through
 * TestSupport.await until that activity finishes, builds the activity it started and runs the main
 * looper. Finally it draws the window's decor view into a bitmap saved as PNG. The config pins a
 * 360 by 640 dp screen and native graphics, so the drawing holds real pixels.
 */
package com.evtemex.bjo2o;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import com.evtemex.bjo2o.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Runs the app (README, "Run the app"): the server replacement in-process, the manifest's LAUNCHER
 * activity, the 2-s splash, then the activity on top, printed and saved as target/start-screen.png.
 * Not a test (no asserts); left out of the normal run: {@code mvn -B test -Dtest=StartExample}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = {StartExample.PlatformTabHost.class,
        StartExample.PlatformTabSpec.class})
public class StartExample {

    /** Let the platform's own TabHost run, so the tab bar shows (Robolectric's shadow has none). */
    @Implements(TabHost.class)
    public static class PlatformTabHost extends ShadowViewGroup {
    }

    // A shadow with no methods, like PlatformTabHost, so TabSpec's own platform code runs.
    @Implements(TabHost.TabSpec.class)
    public static class PlatformTabSpec {
    }

    @Test
    public void run() throws Exception {
        StubServer.start();
        System.out.println("server: " + StubServer.baseUrl());

        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is looked up by name from the launch intent, so the run follows whichever
        // LAUNCHER activity the manifest declares.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity top = Robolectric.buildActivity(cls, launch).setup().get();
        System.out.println("launched: " + cls.getName());

        // The splash sleeps 2 s on a worker thread, then posts the jump to the main looper.
        TestSupport.await(top::isFinishing);
        // Null when the launcher activity started nothing; the picture is then of the launcher
        // activity itself.
        Intent next = shadowOf(top).getNextStartedActivity();
        if (next != null) {
            top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        // Runs what the new screen posted during setup before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("on top: " + top.getClass().getName());

        View decor = top.getWindow().getDecorView();
        // setup has laid out the decor view, so its size is the 360x640 dp qualifier screen in
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so that format ignores the quality value 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
