/*
 * Builds the launcher activity with the host support running, then keeps building whatever
 * activity it starts for as long as the current one is finishing. It lets the main looper run
 * once, prints the visible non-empty texts of the final screen depth-first, lays its decor view
 * out at 1080 by 1920 pixels, and writes that drawing as a PNG under target. printTexts walks the
 * view tree recursively and skips hidden subtrees.
 */
package com.telvilio.loyalty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvilio.loyalty.ui.activity.OnBoardingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): the host starts the launcher, as a phone would, with the
 * backend replacement running; prints the first screen's visible texts and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.startHost();
        // setup() takes the activity through create, start and resume, so any handoff it makes is
        // already queued.
        Activity activity = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        // The launcher hands on to the screen that the stored state asks for.
        Intent next;
        // getNextStartedActivity removes the intent from the queue, so a launcher that starts a
        // screen but stays open ends the loop without that screen being built.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && activity.isFinishing()) {
            // The started intent is passed on so its extras reach the next screen; the cast holds
            // only while every started component is an Activity.
            activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        }
        // The condition is true at once, so this runs the main looper exactly once.
        TestSupport.idleUntil(() -> true);
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(root);
        // The bitmap below has the same size, so the whole laid-out screen fits in the picture.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; FileOutputStream throws if the target
        // directory does not exist.
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Returning before the recursion means the children of a hidden view are never printed
        // either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
