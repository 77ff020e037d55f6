/*
 * Sets the stub server's URL as the app's base URL before building the launch activity, so its
 * first requests reach that server, and idles the main looper before drawing. The text dump walks
 * views depth-first, skips hidden views with their children, and prints an empty TextView's hint
 * in brackets.
 */
package stubs;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import br.cdn.tv.br.stbnative.StbApplication;
import br.cdn.tv.br.stbnative.data.di.manager.BaseUrlManager;

/**
 * Stand-in for the TV device that hosts the app: starts the stand-in server, points the app at it,
 * opens the launcher activity under Robolectric and saves what its screen shows (target/screen/:
 * a PNG of the window and the visible texts). Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class AppHost {
    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        try {
            StbApplication app = (StbApplication) RuntimeEnvironment.getApplication();
            new BaseUrlManager((SharedPreferences) app.getSingletonComponent().sharedPreferencesProvider.get())
                    .setBaseUrl(server.baseUrl);
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class), launch).setup().get();
            ShadowLooper.idleMainLooper();
            File out = new File("target/screen");
            out.mkdirs();
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream png = new FileOutputStream(new File(out, "screen.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            try (PrintWriter texts = new PrintWriter(new File(out, "screen.txt"), StandardCharsets.UTF_8)) {
                texts.println(activity.getClass().getName() + " against " + server.baseUrl);
                writeTexts(root, texts);
            }
            System.out.println("Screen saved to " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void writeTexts(View view, PrintWriter texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            texts.println((text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                writeTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
