/*
 * Acts as a small activity manager over Robolectric: the first intent comes from system
 * properties, and started activities are kept as a stack of ActivityControllers. A polling loop
 * advances the main looper, pushes each in-app activity the app asks for and pops the ones that
 * finished. The stack never empties, and its last entry is the screen read out at the end.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command's host part (tools/start.sh runs it): under Robolectric it sends an intent to an activity
 * (by default the launcher intent to SplashScreen), starts every activity the app starts as Android would,
 * lets the app run for a while, then prints the texts on the screen it ends on and writes a PNG of it.
 * Properties: launch.activity (class name), launch.extras (key=value;key=value, strings but for true/false and
 * int:N, an integer; bundle.key=value goes into the Bundle extra "bundle"), launch.seconds (how long the app runs), launch.png (screenshot path).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What the device does and Robolectric doesn't: the manifest's providers start WorkManager and Picasso,
        // and the media player can play the app's sounds.
        WorkManager.initialize(app, new Configuration.Builder().setDefaultProcessName(app.getPackageName()).build());
        // Registering the provider under Picasso's own authority runs its onCreate, giving Picasso
        // the context it needs before screens load images.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        // A default MediaInfo for every source lets ShadowMediaPlayer prepare any sound rather
        // than reject it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        String name = System.getProperty("launch.activity", "com.ixnonor.crafts.activity.SplashScreen");
        Intent intent = new Intent(app, Class.forName(name));
        if (name.endsWith(".SplashScreen")) {
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        // Pairs split at their first '='; a pair without one, or with an empty key, is skipped.
        // Example: "bundle.id=int:3;push=true" puts int 3 under id in the Bundle extra "bundle"
        // and boolean push on the intent.
        for (String pair : System.getProperty("launch.extras", "").split(";")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String key = pair.substring(0, eq), value = pair.substring(eq + 1);
            // getExtras returns a copy, so the edited copy must be written back with
            // replaceExtras.
            Bundle target = intent.getExtras() == null ? new Bundle() : intent.getExtras();
            int dot = key.indexOf('.');
            // Any prefix before the first dot names the inner Bundle: "a.b.c=x" puts "b.c" into
            // the extra "a".
            if (dot > 0) {
                // bundle.key=value puts the value into the Bundle extra "bundle"
                Bundle inner = target.getBundle(key.substring(0, dot)) == null ? new Bundle() : target.getBundle(key.substring(0, dot));
                put(inner, key.substring(dot + 1), value);
                target.putBundle(key.substring(0, dot), inner);
            } else {
                put(target, key, value);
            }
            intent.replaceExtras(target);
        }
        List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        stack.add(start(intent));
        long end = System.currentTimeMillis() + 1000L * Long.getLong("launch.seconds", 12);
        while (System.currentTimeMillis() < end) {
            // Each pass moves the fake clock 100 ms, firing posts that fell due, then sleeps 20 ms
            // of real time. So 12 s of run covers at most about 60 s of app time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                // Implicit intents, such as a browser or share request, have no component and are
                // only printed.
                if (next.getComponent() == null) {
                    System.out.println("[launch] intent outside the app: " + next);
                    continue;
                }
                stack.get(stack.size() - 1).pause().stop();
                stack.add(start(next));
            }
            for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--) {
                if (stack.get(i).get().isFinishing()) {
                    ActivityController<? extends Activity> gone = stack.remove(i);
                    // i equal to the new size means the finished entry was the top, so the one
                    // below is restarted and resumed; a finished entry lower down is only torn
                    // down.
                    if (i == stack.size()) stack.get(i - 1).restart().resume();
                    gone.pause().stop().destroy();
                }
            }
        }
        Activity top = stack.get(stack.size() - 1).get();
        View decor = top.getWindow().getDecorView();
        System.out.println("[launch] screen: " + top.getClass().getName());
        printTexts(decor);
        File png = new File(System.getProperty("launch.png", "target/screens/" + top.getClass().getSimpleName() + ".png"));
        png.getAbsoluteFile().getParentFile().mkdirs();
        // Math.max keeps the bitmap at least 1 by 1, since createBitmap throws on a zero size, and
        // a decor view that was never laid out has one.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[launch] screenshot: " + png.getAbsolutePath());
    }

    /**
     * Only the exact strings true and false become booleans, so "True" stays a string; "int:x"
     * makes parseInt throw and fails the run.
     */
    private static void put(Bundle bundle, String key, String value) {
        if (value.equals("true") || value.equals("false")) bundle.putBoolean(key, Boolean.parseBoolean(value));
        else if (value.startsWith("int:")) bundle.putInt(key, Integer.parseInt(value.substring(4)));
        else bundle.putString(key, value);
    }

    /**
     * setup runs create, start, postCreate, resume and visible. getComponent is used unchecked, so
     * callers pass explicit intents only.
     */
    private static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        System.out.println("[launch] start " + intent.getComponent().getClassName() + " " + intent.getExtras());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Walks depth-first in child order. A view that is not shown skips its whole subtree, and
     * blank texts are left out.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) System.out.println("[text] " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
