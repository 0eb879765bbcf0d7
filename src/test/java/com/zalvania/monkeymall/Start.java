/*
 * Runs one Robolectric test: the shop server is started first and stopped in finally, and in
 * between the activity is set up, the main looper drained, and the window's texts and drawing
 * taken.
 */
package com.zalvania.monkeymall;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zalvania.monkeymall.stub.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: MainActivity under Robolectric against the stub server. Prints the shown texts and writes
 * target/screen.png. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Runs the tasks queued on the main looper, such as posted callbacks, so the printed
            // texts and the picture show their outcome.
            shadowOf(getMainLooper()).idle();
            View decor = activity.getWindow().getDecorView();
            System.out.print(Screens.texts(decor));
            // The bitmap takes the size the decor view got at layout from the w360dp-h640dp-xhdpi
            // qualifiers, so 720 by 1280 pixels if the window fills the screen.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            server.stop();
        }
    }
}
