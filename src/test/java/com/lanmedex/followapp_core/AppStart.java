/*
 * Launches the app on a 411x731 dp xhdpi screen with native graphics, against a freshly started
 * school server, as a one-off run rather than an assertion test. Host.reset clears the app's
 * static state first. After a 3 s idle, it prints the window title and every visible text, then
 * renders the decor view into target/screen.png.
 */
package com.lanmedex.followapp_core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (kept out of `mvn test` by its name): starts the school server
 * stand-in, then the app as Android would, prints the screen's title and texts and writes
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.reset();
        Host.startServer();
        Activity activity = Host.launch();
        // Lets network answers arrive and the screen fill in before the texts are read and the
        // view is drawn.
        Host.idle(3000);
        View screen = activity.getWindow().getDecorView();
        System.out.println("Title: " + activity.getTitle());
        for (String text : Host.texts(screen)) System.out.println("  " + text);
        // Measures and lays out the decor view exactly at its current size, so the whole tree has
        // bounds before it is drawn into the bitmap.
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
        Host.stopServer();
    }
}
