/*
 * Robolectric tests that hand data messages to MyFirebaseMessagingService and inspect the
 * notifications it posts: title, text, channel, id, tap intent, and the notifyreceive preference
 * that records each message. Posting depends on three things: the POST_NOTIFICATIONS permission,
 * the notification preference, and whether the message has a link. Each test sets these before
 * delivering. Image messages post after their image load ends, so those tests wait instead of
 * asserting at once.
 */
package com.ixnonor.crafts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.ixnonor.crafts.activity.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import testsupport.AppTest;

public class MyFirebaseMessagingServiceTest extends AppTest {

    /**
     * The arguments are key and value pairs; an odd count makes keyValues[i + 1] go out of bounds.
     * Every message claims to come from /topics/all.
     */
    private void deliver(String... keyValues) {
        Bundle data = new Bundle();
        data.putString("from", "/topics/all");
        for (int i = 0; i < keyValues.length; i += 2) data.putString(keyValues[i], keyValues[i + 1]);
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()).putExtras(data);
        // Resolving the intent first shows that the manifest routes MESSAGING_EVENT to this
        // service. Building the service directly would not show that.
        ResolveInfo handler = app.getPackageManager().resolveService(intent, 0);
        assertEquals(MyFirebaseMessagingService.class.getName(), handler.serviceInfo.name);
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void pushPostsNotificationOpeningSplashWithLink() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The id "7" becomes the notification id looked up below. The link is sent URL-encoded.
        deliver("title", "New craft", "body", "Paper boats", "id", "7",
                "link", "https%3A%2F%2Fapp.example%2Farticle%2F5");

        assertEquals(1, posted().size());
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertEquals("New craft", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Paper boats", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The article link here is posted on the BeautyTips channel. The video link with an image
        // in a later test goes to Others.
        assertEquals("BeautyTips", n.getChannelId());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), tap.getComponent().getClassName());
        // The tap intent carries the link decoded once, while notifyreceive keeps the raw encoded
        // key=value text.
        assertEquals("https://app.example/article/5", tap.getStringExtra("link"));
        assertTrue(prefs().getString("notifyreceive", "").contains("link=https%3A%2F%2Fapp.example%2Farticle%2F5"));
    }

    @Test
    public void noNotificationWhenTurnedOffUnpermittedOrWithoutLink() {
        prefs().edit().putBoolean("notification", false).commit();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        deliver("title", "Off", "link", "https://app.example/video/1");
        assertTrue(posted().isEmpty());
        // A message is recorded in notifyreceive even when the notification setting stops it from
        // being posted.
        assertTrue(prefs().getString("notifyreceive", "").contains("title=Off"));

        prefs().edit().putBoolean("notification", true).commit();
        // With notifications on and permission granted, a message without a link still posts
        // nothing.
        deliver("title", "No link");
        assertTrue(posted().isEmpty());

        // The permission is removed last, so only the denial blocks this message, which has a
        // link.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        deliver("title", "Denied", "link", "https://app.example/video/1");
        assertTrue(posted().isEmpty());
    }

    @Test
    public void notificationBlockBodyIsTheHeading() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // With no title key, the body from the gcm.notification block becomes the notification
        // title.
        deliver("gcm.notification.body", "Seasonal crafts are here", "link", "https://app.example/video/1");
        assertEquals("Seasonal crafts are here", posted().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void imageMessageShowsPictureAndOtherLinksUseOthersChannel() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        deliver("title", "Pictured", "link", "https://app.example/video/1",
                "image", "https://media.example/img/article1-step1.png?w=300");
        // An image message is posted only after its image load finishes, so the test polls with
        // waitFor.
        waitFor(() -> !posted().isEmpty(), 5);
        Notification n = posted().get(0);
        assertEquals("Others", n.getChannelId());
        // A non-null EXTRA_PICTURE shows the loaded image was attached as a big picture.
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
        assertEquals("Pictured", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void imageThatFailsToLoadStillPostsTextNotification() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // When the image cannot be loaded, the message is still posted as a text notification
        // rather than dropped.
        deliver("title", "Missing image", "link", "https://app.example/video/1",
                "image", "https://media.example/img/no-such-image.png");
        waitFor(() -> !posted().isEmpty(), 5);
        assertEquals("Missing image", posted().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
