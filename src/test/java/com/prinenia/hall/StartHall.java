/*
 * Runs a full app start under Robolectric outside a normal test run. main hands the class to
 * JUnitCore, whose runner builds the activity, and the test then prints its view tree, loaded URL
 * and JavaScript objects before rendering the decor view to a PNG. NATIVE graphics mode makes the
 * draw call paint real pixels into the bitmap rather than leave it blank.
 */
package com.prinenia.hall;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.prinenia.hall.activity.MainActivity;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the app the way its host, Robolectric, does: MainActivity from the launcher intent, with
 * the optional url extra from -Dhall.url, through its start-up. Then it prints what the screen holds
 * and saves a screenshot (-Dhall.screenshot, default target/hall.png). It tests nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHall {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartHall.class);
        // Failures go to stderr as full stack traces. The exit status is 0 only when the run
        // succeeded, so a calling script can check it.
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        String url = System.getProperty("hall.url");
        // An empty -Dhall.url= counts as absent, so the activity loads its default page.
        if (url != null && !url.isEmpty()) {
            launch.putExtra(MainActivity.EXTRA_URL, url);
        }
        // visible() attaches the window so the decor view is measured and laid out. Without it the
        // width and height would be 0, and Bitmap.createBitmap throws on a zero size.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        System.out.println("View tree:");
        print(root, "  ");

        WebView hallWeb = (WebView) activity.findViewById(R.id.hall_web);
        System.out.println("Loaded URL: " + shadowOf(hallWeb).getLastLoadedUrl());
        // Robolectric's ShadowWebView offers no public way to list every interface, so this reads
        // its private javascriptInterfaces map. If that field were renamed, getDeclaredField would
        // throw NoSuchFieldException and fail the run.
        Field field = ShadowWebView.class.getDeclaredField("javascriptInterfaces");
        field.setAccessible(true);
        Map<?, ?> exposed = (Map<?, ?>) field.get(shadowOf(hallWeb));
        for (Map.Entry<?, ?> entry : exposed.entrySet()) {
            System.out.println("JavaScript object \"" + entry.getKey() + "\": " + entry.getValue().getClass().getName());
        }

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String path = System.getProperty("hall.screenshot", "target/hall.png");
        // Closing the stream in try-with-resources flushes the PNG even when writing fails
        // partway. The quality value 100 is ignored for lossless PNG.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + path);
    }

    private static void print(View view, String indent) {
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        System.out.println(indent + view.getClass().getName() + id + " " + view.getWidth() + "x" + view.getHeight());
        // A WebView is a ViewGroup, but the walk stops at it and prints only the WebView itself.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
