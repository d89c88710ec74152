/*
 * Starts the app in its host (AppHost: Robolectric, against the stub web service) at StartActivity,
 * through the splash to the main screen, and leaves a PNG picture of each screen that it shows in
 * target/screens; Robolectric's native graphics draw real pixels. The README's start command runs it.
 */
package host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.i3t.agranel.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class StartApp extends AppHost {

    /** The app's start: StartActivity, the splash, then the main screen and its popup, each pictured. */
    @Test
    public void run() throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        Activity splash = next(Robolectric.buildActivity(StartActivity.class).setup().get());
        picture(splash.getWindow().getDecorView(), new File(dir, "1-splash.png"));
        Activity main = pass(splash, Duration.ofSeconds(2));
        waitFor(() -> latestPopup() != null);
        picture(main.getWindow().getDecorView(), new File(dir, "2-main.png"));
        picture(latestPopup().getContentView(), new File(dir, "3-main-popup.png"));
        System.out.println("Screens: " + dir.getAbsolutePath());
    }

    /** Draws the view, laid out at the screen's size if it has none, into a PNG file. */
    private static void picture(View view, File file) throws IOException {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            int w = view.getResources().getDisplayMetrics().widthPixels;
            int h = view.getResources().getDisplayMetrics().heightPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
