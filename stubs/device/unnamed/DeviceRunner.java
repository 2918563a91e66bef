/*
 * Stand-in for the device: runs the app under Robolectric. It starts the stand-in server on this
 * machine, launches the launcher activity, prints the texts the screen shows and saves a PNG of it.
 * It is the README's start, not a test.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import mobi.evtalor.LogInActivity;
import mobi.evtalor.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

public final class DeviceRunner {

    public static void main(String[] args) {
        final Result result = new JUnitCore().run(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Prints the text of every shown TextView (buttons included), in screen order. */
    static void printTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Lays out the activity's window at a phone's size and draws it into a PNG file. */
    public static void savePng(Activity activity, String path) throws IOException {
        final View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        final Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            final ChatServer server = new ChatServer();
            server.start(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.port));
            // A device hands the last connectivity change to every receiver as it registers.
            RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            try {
                final Activity activity = Robolectric.buildActivity(LogInActivity.class).setup().get();
                ShadowLooper.idleMainLooper();
                final StringBuilder texts = new StringBuilder();
                printTexts(activity.getWindow().getDecorView(), texts);
                System.out.println(activity.getClass().getSimpleName() + " shows:\n" + texts);
                savePng(activity, "target/start.png");
                System.out.println("screen saved to target/start.png");
            } finally {
                server.stop();
            }
        }
    }
}
