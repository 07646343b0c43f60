/*
 * Runs the app from SplashActivity with native graphics, printing each new screen until
 * device.screen() stays unchanged for three seconds. It then draws the current window, plus any
 * showing dialog, into a PNG.
 */
package com.zalrezo.elfin;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zalrezo.elfin.activity.SplashActivity;

import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README): launches the app at its launcher, prints each screen it shows until it
 * settles and writes the last one to target/screen.png. -Ddata=FOLDER picks the stub's data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Rule
    public final Device device = new Device();
    /**
     * The last screen printed; a change resets the settle timer.
     */
    private String shown = "";

    @Test
    public void start() throws Exception {
        device.launch(SplashActivity.class);
        // An array so the lambda can update the time of the last change.
        final long[] settled = {System.currentTimeMillis()};
        device.until(() -> {
            String screen = device.screen();
            if (!screen.equals(shown)) {
                System.out.println("screen: " + screen);
                shown = screen;
                settled[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - settled[0] > 3000;
        });
        View view = device.current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            // Dims the activity behind the dialog, then centres the dialog's own window on it,
            // since the dialog's window is separate from the activity's.
            canvas.drawColor(0x99000000);
            canvas.translate((view.getWidth() - dialogView.getWidth()) / 2f, (view.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        // The path is relative to the working directory; FileOutputStream throws if target does
        // not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
