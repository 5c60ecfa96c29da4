/*
 * Receives push messages and stores each payload in preferences. When the payload has a link,
 * notifications are enabled and posting is permitted, it builds a notification from the title,
 * body, link, id and image fields. Without an image, or if the image fails to load, a plain
 * notification with the launcher icon is posted. With an image, the image is fetched
 * asynchronously and posted as a rounded big picture, and if building that throws, a variant with
 * a circle-cropped large icon is tried. Each notification opens the splash screen with the decoded
 * link and id, and an analytics event records the saved language.
 */
package com.ixnonor.crafts;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixnonor.crafts.activity.SplashScreen;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import speak.learn.french.apps.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Holds the image delivered by the last load; as an instance field it is shared by every
     * message this service handles and stays set afterwards.
     */
    Bitmap iconBitmap = null;


    /**
     * Called when the messaging token is refreshed.
     */
    @Override
    public void onNewToken(String token) {
        // Failures while forwarding the token are logged and swallowed rather than propagated to
        // the messaging framework.
        try {
            Log.d("MyFirebaseMsgService", "Refreshed token");
            sendRegistrationToServer(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void sendRegistrationToServer(String token) {
        // The token is not sent anywhere.
    }

    /**
     * Builds a notification id from the current time, so messages posted in different seconds of
     * the same month get different ids; returns 0 if formatting or parsing throws.
     */
    public int generateNotificationId() {
        int id = 0;
        try {
            Date timeStamp = new Date();
            // For the 7th at 09:05:03 the pattern gives "07090503", parsed as 7090503; the largest
            // possible value, 31235959, still fits in an int.
            id = Integer.parseInt(new SimpleDateFormat("ddHHmmss", Locale.US).format(timeStamp));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }


    /**
     * Masks the bitmap to a rounded rectangle: a rounded rect is painted on a transparent canvas
     * of the same size, then the source is drawn with SRC_IN so only pixels inside that shape keep
     * their color. The input is recycled, so callers must hand in a copy they no longer need; any
     * exception returns null.
     */
    public Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        try {
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                    .getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = 0xff424242;
            final Paint paint = new Paint();
            // The mask trims 72 px from the top and bottom and 12 px from the right: a 600x400
            // source keeps 0..588 by 72..328, and the rest of the output stays transparent.
            final Rect rect = new Rect(0, 72, bitmap.getWidth() - 12, bitmap.getHeight() - 72);
            final RectF rectF = new RectF(rect);
            // pixels is the corner radius on both axes; the big-picture style passes 56.
            final float roundPx = pixels;

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // The same rect is used as source and destination, so the kept region is copied
            // without scaling or shifting.
            canvas.drawBitmap(bitmap, rect, rect, paint);
            bitmap.recycle();
            return output;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Crops the centered square of the shorter side and masks it to a circle the size of that
     * square, using the same SRC_IN technique; it also recycles its input and returns null on any
     * exception.
     */
    private Bitmap getCircleBitmap(Bitmap bitmap) {
        try {
            final Bitmap output;
            final Rect rect;
            final Rect rect1;
            final float finalHalfRadius;
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // A wider image is cropped left and right; a taller or square one is cropped top and
            // bottom, where a square gives top = 0 and no crop. For 300x200, left = 50 and right =
            // 250, so the middle 200x200 lands in a 200x200 output.
            if (w > h) {
                output = Bitmap.createBitmap(h, h, Bitmap.Config.ARGB_8888);
                final int left = (w - h) / 2;
                final int right = left + h;
                rect = new Rect(left, 0, right, h);
                rect1 = new Rect(0, 0, h, h);
                // The division is done on ints before the float conversion, so an odd side of 201
                // yields a radius of 100, not 100.5.
                finalHalfRadius = h / 2;
            } else {
                output = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
                final int top = (h - w) / 2;
                final int bottom = top + w;
                rect = new Rect(0, top, w, bottom);
                rect1 = new Rect(0, 0, w, w);
                finalHalfRadius = w / 2;
            }
            final Canvas canvas = new Canvas(output);
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            final int color = 0xff424242;
            paint.setColor(color);
            // The circle is centered at (r, r) with radius r, so it touches all four edges of the
            // square output.
            canvas.drawCircle(finalHalfRadius, finalHalfRadius, finalHalfRadius, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // Maps the cropped source square onto the whole output, so SRC_IN discards the pixels
            // outside the circle.
            canvas.drawBitmap(bitmap, rect, rect1, paint);
            bitmap.recycle();
            return output;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Turns the payload into a notification: it collects title, text, link, id, display flag,
     * channel and image, then posts one of several variants. Most payload reads sit in their own
     * try, so a missing or malformed key leaves that value at its default instead of aborting the
     * notification.
     */
    private void showNotification(RemoteMessage remoteMessage) {
        try {
            Map data = remoteMessage.getData();
            try {
                Log.e("datanotify",data+" ");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String contentTitle = "";
            String contentText = "";

            // FCM calls this service for notification-block messages only while the app is in the
            // foreground; then the heading is taken from getBody() and the text stays empty.
            if (remoteMessage.getNotification() != null) {
                contentTitle = remoteMessage.getNotification().getBody();
                contentText = "";
            } else {
                try {
                    // The "title" key fills the heading and "body" the text. A missing key throws
                    // on toString and leaves the value empty.
                    contentTitle = data.get("title").toString();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    contentTitle = "";
                }
                try {
                    contentText = data.get("body").toString();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    contentText = "";
                }
            }

            String link = "";

            // Stays empty when there is no link key; a present link is URL-decoded, so "a%2Fb+c"
            // becomes "a/b c".
            try {
                link = data.get("link").toString();
                link = URLDecoder.decode(link);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            int notifyId = 0;

            try {
                // A missing or non-numeric id, e.g. "abc", leaves 0, which the check below treats
                // like a negative id.
                notifyId = Integer.parseInt(data.get("id").toString());
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // Without a usable id from the payload, derive one from the current time
            if (notifyId <= 0) {
                try {
                    notifyId = generateNotificationId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Only the exact string "1" sets this; "true", "01" or an absent key keep it false. It
            // controls whether the large layout shows the title.
            Boolean displayTitle = false;

            try {
                if(data.get("displaytitle")!=null){
                    displayTitle = data.get("displaytitle").toString().equals("1");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Any link containing "article" anywhere, e.g. "app/article/12", goes to the
            // "BeautyTips" channel; every other link, including an empty one, uses "Others".
            String CHANNEL_ID = "Others";

            try {
                if (link.contains("article")) {
                    CHANNEL_ID = "BeautyTips";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Single-element arrays act as mutable holders that the anonymous image callback can
            // reassign, since locals it captures must be effectively final.
            RemoteViews[] contentViewSmall = new RemoteViews[1];

            // Effectively final copies, so the image callback, which may run after this method has
            // returned, can read the chosen values.
            String finalContentTitle = contentTitle;
            String finalContentText = contentText;
            String channelId = CHANNEL_ID;

            NotificationCompat.Builder[] builder = new NotificationCompat.Builder[1];
            int notificationId = notifyId;

            // Tapping opens the splash screen with the decoded link and the id; NEW_TASK is needed
            // to start an activity from a service, and CLEAR_TOP drops activities above an
            // existing splash instance.
            Intent myIntent = new Intent(this, SplashScreen.class);
            myIntent.putExtra("link", link);
            myIntent.putExtra("notifyID", notifyId);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Masking the current millis to 28 bits gives a non-negative request code that changes
            // each millisecond and repeats only after 268435455 ms, about 3.1 days. This keeps
            // FLAG_UPDATE_CURRENT from overwriting the extras of an earlier notification's
            // PendingIntent, and FLAG_IMMUTABLE prevents the intent from being altered when it is
            // sent.
            PendingIntent contentIntent = PendingIntent.getActivity(this, (int) (System.currentTimeMillis() & 0xfffffff), myIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


            // The large view shows the title only when displaytitle is "1"; its image slot is
            // filled later by the load callback.
            RemoteViews contentViewLarge = new RemoteViews(getPackageName(), R.layout.notification_large);
            if (displayTitle) {
                contentViewLarge.setTextViewText(R.id.notification_message, finalContentTitle);
                contentViewLarge.setViewVisibility(R.id.notification_message, View.VISIBLE);
            }
            contentViewSmall[0] = new RemoteViews(getPackageName(), R.layout.notification_small_new);

            contentViewSmall[0].setTextViewText(R.id.content_title, finalContentTitle);
            // The small view gets body text only when there is some; an empty body leaves that
            // field as the layout defines it.
            if (!(contentText.equals(""))) {

                contentViewSmall[0].setTextViewText(R.id.content_text, contentText);
            }

            String image = "";
            try {
                if(data.get("image")!=null){
                    image = data.get("image").toString();
                    // Drop the query part of the image URL
                    if(image.contains("?")){
                        // split takes a regex, hence the escaped '?', so "img.jpg?w=100" gives
                        // "img.jpg". A value of only "?" splits into an empty array, so the length
                        // guard keeps it unchanged.
                        String[] arr = image.split("\\?");
                        if(arr.length>0 && arr[0] != null){
                            image = arr[0];
                        }
                    }
                    Log.e("datanotify",image+" ");
                    if (image != null && !image.equals("")) {

                        // The image is fetched asynchronously and each callback below posts its
                        // own notification, so on this path nothing is posted from this method
                        // directly.
                        Glide.with(getApplicationContext())
                                .asBitmap()
                                .load(image)
                                .into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {

                                    }

                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        try{
                                            Log.e("datanotify","onResourceReady ");
                                            iconBitmap = resource;
                                            try{
                                                Log.e("datanotify","after loading ");


                                                if (iconBitmap != null) {
                                                    contentViewLarge.setImageViewBitmap(R.id.notification_img, iconBitmap);
                                                } else {
                                                    contentViewLarge.setViewVisibility(R.id.notification_img, View.GONE);
                                                }
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }

                                            try {
                                                iconBitmap.copy(iconBitmap.getConfig(), true);
                                                if (iconBitmap != null) {
                                                    // The small view is rebuilt from scratch with the
                                                    // title and, when present, a visible body line.
                                                    contentViewSmall[0] = new RemoteViews(getPackageName(), R.layout.notification_small_new);

                                                    contentViewSmall[0].setTextViewText(R.id.content_title, finalContentTitle);
                                                    if (!(finalContentText.equals(""))) {

                                                        contentViewSmall[0].setTextViewText(R.id.content_text, finalContentText);
                                                        contentViewSmall[0].setViewVisibility(R.id.content_text, View.VISIBLE);
                                                    }

                                                } else {
                                                    Log.d("datanotify", "getCircleBitmap is null");
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }


                                            // Without a bitmap, a plain notification with the
                                            // launcher icon is posted and the big-picture steps
                                            // are skipped.
                                            if (iconBitmap == null) {
                                                Log.d("datanotify", "3");
                                                Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher1);
                                                builder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, channelId)
                                                        .setSmallIcon(R.drawable.notifications_icon)
                                                        .setContentTitle(finalContentTitle)
                                                        .setContentText(finalContentText)
                                                        .setLargeIcon(largeIcon)
                                                        .setAutoCancel(true)
                                                        .setSound(defaultSoundUri)
                                                        .setContentIntent(contentIntent);

                                                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                                                Notification notification = builder[0].build();
                                                try {
                                                    notificationManager.notify(notificationId, notification);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                return;
                                            }
                                        }catch (Exception e){
                                            // An error while preparing the views ends the callback
                                            // before any notification is posted for this message.
                                            e.printStackTrace();
                                            return;
                                        }

                                        try {
                                            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher1);
                                            // The picture gets a copy because
                                            // getRoundedCornerBitmap recycles its input, which
                                            // keeps iconBitmap usable for the retry in the catch.
                                            builder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, channelId)
                                                    .setSmallIcon(R.drawable.notifications_icon)
                                                    .setContentTitle(finalContentTitle)
                                                    .setContentText(finalContentText)
                                                    .setLargeIcon(largeIcon)
                                                    .setStyle(new NotificationCompat.BigPictureStyle()
                                                            .bigPicture(getRoundedCornerBitmap(iconBitmap.copy(iconBitmap.getConfig(), true), 56)))
                                                    .setAutoCancel(true)
                                                    .setSound(defaultSoundUri)
                                                    .setContentIntent(contentIntent);

                                            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                                                    .notify(notificationId, builder[0].build());
                                        } catch (Exception e) {
                                            // Retry with the round image as the large icon
                                            try {
                                                Log.d("datanotify", "2: " + e.getMessage());
                                                // Each helper receives its own copy because both
                                                // recycle their input; the big picture is the
                                                // rounded one again, and only the large icon
                                                // changes.
                                                builder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, channelId)
                                                        .setSmallIcon(R.drawable.notifications_icon)
                                                        .setContentTitle(finalContentTitle)
                                                        .setContentText(finalContentText)
                                                        .setLargeIcon(getCircleBitmap(iconBitmap.copy(iconBitmap.getConfig(), true)))
                                                        .setStyle(new NotificationCompat.BigPictureStyle()
                                                                .bigPicture(getRoundedCornerBitmap(iconBitmap.copy(iconBitmap.getConfig(), true), 56)))
                                                        .setAutoCancel(true)
                                                        .setSound(defaultSoundUri)
                                                        .setContentIntent(contentIntent);

                                                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                                                Notification notification = builder[0].build();
                                                try {
                                                    notificationManager.notify(notificationId, notification);
                                                } catch (Exception e3) {
                                                    e3.printStackTrace();
                                                }
                                            } catch (Exception e2) {
                                                e2.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable placeholder) {
                                        try{
                                            Log.d("datanotify", "on load failed normal notifiation");

                                            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher1);
                                            builder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, channelId)
                                                    .setSmallIcon(R.drawable.notifications_icon)
                                                    .setContentTitle(finalContentTitle)
                                                    .setContentText(finalContentText)
                                                    .setLargeIcon(largeIcon)
                                                    .setAutoCancel(true)
                                                    .setSound(defaultSoundUri)
                                                    .setContentIntent(contentIntent);

                                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                                            Notification notification = builder[0].build();
                                            try {
                                                notificationManager.notify(notificationId, notification);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                    }
                                });

                    } else {
                        // Reached when trimming left an empty string: an image value of "?w=1"
                        // splits to ["", "w=1"] and becomes empty, so the plain notification is
                        // posted at once.
                        Log.d("datanotify", "4");
                        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher1);
                        builder[0] = new NotificationCompat.Builder(this, channelId)
                                .setSmallIcon(R.drawable.notifications_icon)
                                .setContentTitle(finalContentTitle)
                                .setContentText(finalContentText)
                                .setLargeIcon(largeIcon)
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setContentIntent(contentIntent);

                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        Notification notification = builder[0].build();
                        // This notify has no try of its own, so a failure falls to the catch
                        // below, which builds and posts the same plain notification once more.
                        notificationManager.notify(notificationId, notification);
                    }
                } else {
                    // With no image key in the payload, the plain notification is posted.
                    Log.d("datanotify", "5");
                    Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher1);
                    builder[0] = new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.drawable.notifications_icon)
                            .setContentTitle(finalContentTitle)
                            .setContentText(finalContentText)
                            .setLargeIcon(largeIcon)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(contentIntent);


                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    Notification notification = builder[0].build();
                    notificationManager.notify(notificationId, notification);
                }
            } catch (Exception e) {
                // Fall back to a plain notification
                try{
                    // Also reached when reading the image or starting the load throws, so such a
                    // message still gets a plain notification.
                    Log.d("datanotify", "6");
                    Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher1);
                    builder[0] = new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.drawable.notifications_icon)
                            .setContentTitle(finalContentTitle)
                            .setContentText(finalContentText)
                            .setLargeIcon(largeIcon)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(contentIntent);

                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    Notification notification = builder[0].build();
                    notificationManager.notify(notificationId, notification);
                }catch (Exception e2){
                    e2.printStackTrace();
                }


                e.printStackTrace();
            }

            try {

                // Runs right after the notification is posted or its image load is started, so
                // with an image it is logged before, and regardless of, what the load callback
                // later does. The language is the "languageset" preference, or "en" when unset,
                // from the same package-named preferences file that onMessageReceived reads.
                Bundle bundle = new Bundle();
                SharedPreferences pref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                String languageset = pref.getString("languageset","en");
                bundle.putString("language", languageset);
                FirebaseAnalytics.getInstance(MyFirebaseMessagingService.this).logEvent("notificationShown", bundle);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves the raw payload under "notifyreceive" for each message that gets this far. It then
     * shows a notification only if the payload has a link key, the "notification" preference
     * allows it and POST_NOTIFICATIONS is granted, so a message without a link is stored but not
     * shown.
     */
    @Override

    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Map data = remoteMessage.getData();
            boolean isEnabled = false;
            try {
                // Notifications count as enabled both when the key is absent and when reading it
                // throws.
                isEnabled = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("notification", true);
            } catch (Exception e) {
                e.printStackTrace();
                isEnabled = true;
            }
            try {
                // Stores the map's toString form, e.g. {link=x, id=5}, replacing whatever the
                // previous message left.
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("notifyreceive", remoteMessage.getData().toString()).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (data.containsKey("link") && isEnabled && (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)) {
                // The preference is read again without the fallback; if this read throws, the
                // outer catch only logs it and nothing is shown.
                if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("notification", true))
                    showNotification(remoteMessage);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
