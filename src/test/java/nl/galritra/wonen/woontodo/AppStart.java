/*
 * Walks through the app's screens in the order they start one another, beginning with
 * SplashActivity. Each activity is built and set up, its name is printed and its decor view is
 * drawn to a PNG. The intent that screen started then picks the next class and is handed to it.
 * The walk ends when a screen starts nothing.
 */
package nl.galritra.wonen.woontodo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command of the README, not one of the tests: starts SplashActivity with the stand-in
 * server running, follows each activity that a screen starts, prints its name and saves a picture
 * of it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        Class<? extends Activity> type = SplashActivity.class;
        while (type != null) {
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            TestSupport.idleUntil(() -> true);
            System.out.println(type.getSimpleName());
            save(activity, type.getSimpleName());
            // Taking the started intent also consumes it, and passing it on lets the next screen
            // receive its extras.
            intent = shadowOf(activity).getNextStartedActivity();
            type = intent == null ? null
                    : Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // A view without a laid-out size reports 0, and createBitmap rejects a zero width or
        // height, so 480 by 800 is used instead.
        int width = view.getWidth() > 0 ? view.getWidth() : 480;
        int height = view.getHeight() > 0 ? view.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The result of mkdirs is ignored, because an existing directory is fine.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
