/*
 * Robolectric tests of the launch path. SplashScreen starts MainActivity, which opens on
 * newTrackHomeFragment, and a notification's link extra is passed on into MainActivity's intent.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppTest;

public class AppStartTest extends AppTest {


    @Test
    public void launcherOpensTheMainScreen() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashScreen.class);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        // Splash starts the next screen some time after setup, so the test waits until an intent
        // is queued before taking it.
        waitFor(() -> peekStarted() != null, 10);
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is built from the exact intent splash produced, so the test checks what a
        // real launch would receive.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(main.navController);
        assertEquals(speak.learn.french.apps.R.id.newTrackHomeFragment, main.navController.getCurrentDestination().getId());
    }

    @Test
    public void splashForwardsTheNotificationLink() throws Exception {
        Intent fromPush = new Intent(app, SplashScreen.class).putExtra("link", "https://content.example/article/2");
        Robolectric.buildActivity(SplashScreen.class, fromPush).setup();
        waitFor(() -> peekStarted() != null, 5);
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://content.example/article/2", next.getStringExtra("link"));
    }

    /**
     * Peeking leaves the intent in the queue, so nextStarted can still take it afterwards.
     */
    private Intent peekStarted() {
        return org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity();
    }
}
