/*
 * Shows the end-of-workout screen for one pack and records that the pack was finished. onCreate
 * first rewrites the "finishedData" JSON list in shared preferences with a record for the pack and
 * the current "dateClicked" day. It then reads that list back to tick off the days of the current
 * seven-day cycle and to label the week. It also shows totals kept in preferences, starts confetti
 * and applause, and schedules one of three day-end clips for 6.3 seconds later. onStop and
 * onDestroy stop and release the players, and shareImage captures the layout to a JPEG and hands
 * it to the system share sheet.
 */
package com.ixnonor.crafts.exercise_activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ixnonor.crafts.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import speak.learn.french.apps.R;

public class ExerciseFinishActivity extends AppCompatActivity {

    /**
     * Speech engine whose language is set from the device locale once it initialises; it is shut
     * down in onDestroy.
     */
    TextToSpeech tts;
    KonfettiView confetti;
    SharedPreferences prefs;
    CardView shareCard, doneCard;
    RelativeLayout finishLayout;
    /**
     * Language codes matched against the device language. The index found selects the entry at the
     * same position in locales, so both arrays must keep the same length and order.
     */
    String[] languageCodes = new String[]{"fr", "de", "es", "it", "pt", "id", "tr", "th", "ru", "ja"};
    Locale[] locales = new Locale[]{Locale.FRENCH, Locale.GERMAN, Locale.US, Locale.ITALIAN, Locale.US, Locale.US, Locale.US, Locale.US, Locale.UK, Locale.JAPANESE};
    /**
     * Day-end clip, created in onCreate and started by dayEndHandler; it is stopped in onStop and
     * released in onDestroy.
     */
    MediaPlayer mediaPlayer = null;
    MediaPlayer applausePlayer = null;
    /**
     * Holds the delayed start of mediaPlayer, so onDestroy can remove it before the player is
     * released.
     */
    Handler dayEndHandler = new Handler();
    /**
     * Pack name from the launching intent's "pack_name" extra; it keys this activity's records in
     * "finishedData" and is null when the extra is absent.
     */
    String packName = "";

    /**
     * Renders a view into a new ARGB_8888 bitmap of its current size. The view must already be
     * laid out, because a width or height of 0 makes Bitmap.createBitmap throw. Where the view has
     * no background drawable, white is painted first so the image has an opaque base.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        else
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The status bar colour and light status bar icons need API 23. Any failure here is
            // only logged, so the screen still loads.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.exercise_status));
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_exercise_finish);
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        packName = getIntent().getStringExtra("pack_name");
        TextView textViewPack = findViewById(R.id.textViewPack);
        if (packName != null) {
            textViewPack.setText(packName);
        }

        try {
            // The finish log is a JSON array of objects holding finishCatName and finishDay; an
            // empty string stands for no log yet.
            String originalData = prefs.getString("finishedData", "");
            JSONArray jsonArray;
            JSONObject dataObject = new JSONObject();
            if (!originalData.equals("")) {
                jsonArray = new JSONArray(originalData);
            } else {
                jsonArray = new JSONArray();
            }
            // Finds the first entry whose name contains packName. If its day is below the current
            // "dateClicked" value (555 when unset), that entry is removed; the loop stops at the
            // first match either way. The new record below is appended whether or not the match
            // was removed, so a match with an equal or later day stays beside it. Example: an
            // entry of day 3 with dateClicked 5 is replaced by one of day 5.
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.getJSONObject(i).has("finishCatName")) {
                    if (jsonArray.getJSONObject(i).getString("finishCatName").contains(packName)) {
                        int oldValue = jsonArray.getJSONObject(i).getInt("finishDay");
                        int currentValue = prefs.getInt("dateClicked", 555);
                        if (oldValue < currentValue) {
                            jsonArray.remove(i);
                        }
                        break;
                    }
                }
            }
            dataObject.put("finishCatName", packName);
            // Unlike the comparison above, the stored day defaults to 0 when "dateClicked" is
            // unset.
            dataObject.put("finishDay", prefs.getInt("dateClicked", 0));
            jsonArray.put(jsonArray.length(), dataObject);
            // apply() writes to disk in the background but updates the in-memory preferences at
            // once, so the read-back further down sees the new list.
            prefs.edit().putString("finishedData", jsonArray.toString()).apply();
        } catch (Exception e) {
            Log.d("finishedData", "error: " + e.getMessage());
            e.printStackTrace();
        }

        Log.d("dataMetVa", "total met value: " + prefs.getFloat("metValueSum", 0) + " , total workout time: " + prefs.getLong("totalWorkoutTime", 0));
        TextView caloriesBurned = findViewById(R.id.caloriesBurned);
        TextView minTotal = findViewById(R.id.minTotal);
        TextView totalWorkoutTime = findViewById(R.id.totalWorkoutTime);
        finishLayout = findViewById(R.id.finishLayout);
        doneCard = findViewById(R.id.doneCardView);
        shareCard = findViewById(R.id.shareCardView);
        LinearLayout totalCalorieLayout = findViewById(R.id.totalCalorieLayout);
        LinearLayout totalTimeLayout = findViewById(R.id.totalTimeLayout);

        // The calorie and time totals are only shown for English. For any other device language
        // their layouts are hidden, though their texts are still filled in below.
        if (!Locale.getDefault().getLanguage().equals("en")) {
            totalCalorieLayout.setVisibility(View.GONE);
            totalTimeLayout.setVisibility(View.GONE);
        }

        // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity in the task. It finishes
        // the activities above it, this one included, and delivers the intent to that instance.
        doneCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ExerciseFinishActivity.this, MainActivity.class);
                intent.putExtra("fromNotification", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        shareCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From API 23 the write permission is requested at runtime. While it is not
                // granted, a click only asks for it and shares nothing. The share runs only on a
                // later click. Request code 12 tags the request. From API 33 the permission is
                // never granted, and the app's own external cache needs none, so it shares at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(ExerciseFinishActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        int PERMISSION_ALL = 12;
                        String[] PERMISSIONS = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        ActivityCompat.requestPermissions(ExerciseFinishActivity.this, PERMISSIONS, PERMISSION_ALL);
                    } else {
                        shareImage();
                    }
                } else {
                    shareImage();
                }

            }
        });

        try {
            // totalWorkoutTime is treated as seconds. Below 60 it is shown as seconds; otherwise
            // it is shown as whole minutes, rounded down. Example: 125 shows "2" with the "Min"
            // label, and 45 shows "45" with "Sec".
            if (prefs.getLong("totalWorkoutTime", 0) < 60) {
                totalWorkoutTime.setText(prefs.getLong("totalWorkoutTime", 0) + "");
                minTotal.setText("Sec" + " " + getResources().getString(R.string.total));
            } else {
                long mins = prefs.getLong("totalWorkoutTime", 0);
                long secs = mins % 60;
                mins = mins / 60;
                totalWorkoutTime.setText(mins + "");
                minTotal.setText("Min" + " " + getResources().getString(R.string.total));
            }

            // The calories shown are the stored metValueSum rounded to the nearest whole number.
            caloriesBurned.setText(Math.round(prefs.getFloat("metValueSum", 0)) + "");
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        confetti = findViewById(R.id.viewKonfetti);

        // The language is set before the status check, so it is applied even when initialisation
        // fails.
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {

                // A device language found in languageCodes picks the locale at the same index. For
                // example, "es" at index 2 gives Locale.US and "ru" at index 8 gives Locale.UK.
                // Any other language falls back to Locale.UK.
                if (Arrays.asList(languageCodes).contains(Locale.getDefault().getLanguage())) {
                    tts.setLanguage(locales[Arrays.asList(languageCodes).indexOf(Locale.getDefault().getLanguage())]);
                } else {
                    tts.setLanguage(Locale.UK);
                }

                Log.d("", "status id : " + status + " " + "success id : " + TextToSpeech.SUCCESS);
                if (status == TextToSpeech.SUCCESS) {


                    tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String utteranceId) {

                        }

                        @Override
                        public void onDone(String utteranceId) {


                        }

                        @Override
                        public void onError(String utteranceId) { }
                    });
                }
            }
        });

        try {
            TextView dayOne = findViewById(R.id.dayOneText);
            TextView dayTwo = findViewById(R.id.dayTwoText);
            TextView dayThree = findViewById(R.id.dayThreeText);
            TextView dayFour = findViewById(R.id.dayFourText);
            TextView dayFive = findViewById(R.id.dayFiveText);
            TextView daySix = findViewById(R.id.daySixText);
            TextView daySeven = findViewById(R.id.daySevenText);
            ImageView dayOneTick = findViewById(R.id.dayOneTick);
            ImageView dayTwoTick = findViewById(R.id.dayTwoTick);
            ImageView dayThreeTick = findViewById(R.id.dayThreeTick);
            ImageView dayFourTick = findViewById(R.id.dayFourTick);
            ImageView dayFiveTick = findViewById(R.id.dayFiveTick);
            ImageView daySixTick = findViewById(R.id.daySixTick);
            ImageView daySevenTick = findViewById(R.id.daySevenTick);

            // Reads back the log just written and takes numberStep as the largest finishDay among
            // entries named exactly packName, never below 1. An entry without "finishCatName"
            // throws JSONException, which skips the whole tracker.
            if (!prefs.getString("finishedData", "").equals("")) {

                JSONArray jsonArray = new JSONArray(prefs.getString("finishedData", ""));
                int numberStep = 1;
                for (int i = 0; i < jsonArray.length(); i++) {

                    if (jsonArray.getJSONObject(i).getString("finishCatName").equals(packName)) {
                        if (jsonArray.getJSONObject(i).getInt("finishDay") + 1 > numberStep) {
                            numberStep = jsonArray.getJSONObject(i).getInt("finishDay");
                        }
                    }

                }
                // The remainder within a seven-day cycle decides how many day circles become
                // ticks. A remainder of 1 to 6 ticks that many days from the first, and 0 ticks
                // all seven. Example: numberStep 9 gives day 2, so days one and two are ticked.
                int day = numberStep % 7;
                switch (day) {
                    case 0:
                        dayOne.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwo.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThree.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFour.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        dayFive.setVisibility(View.GONE);
                        dayFiveTick.setVisibility(View.VISIBLE);
                        daySix.setVisibility(View.GONE);
                        daySixTick.setVisibility(View.VISIBLE);
                        daySeven.setVisibility(View.GONE);
                        daySevenTick.setVisibility(View.VISIBLE);
                        break;

                    case 1:
                        dayOne.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        break;
                    case 2:

                        dayOne.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwo.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        break;
                    case 3:

                        dayOne.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwo.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThree.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        break;
                    case 4:

                        dayOne.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwo.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThree.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFour.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);

                        break;
                    case 5:

                        dayOne.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwo.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThree.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFour.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        dayFive.setVisibility(View.GONE);
                        dayFiveTick.setVisibility(View.VISIBLE);

                        break;
                    case 6:

                        dayOne.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwo.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThree.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFour.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        dayFive.setVisibility(View.GONE);
                        dayFiveTick.setVisibility(View.VISIBLE);
                        daySix.setVisibility(View.GONE);
                        daySixTick.setVisibility(View.VISIBLE);

                        break;
                }
                // The week number counts from 1. Example: numberStep 9 gives 9 / 7 + 1 = 2, and
                // numberStep 7 also gives week 2, with all seven days ticked.
                if (packName != null) {
                    int weeksValue = (numberStep / 7) + 1;
                    textViewPack.setText(packName + " week " + weeksValue);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        confetti.build()
                .addColors(getResources().getColor(R.color.pop_up_color_one), getResources().getColor(R.color.pop_up_color_two), getResources().getColor(R.color.pop_up_color_three))
                .setDirection(200.0, 359.0)
                .setSpeed(3f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(3000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(12, 5f))
                .setPosition(-50f, getResources().getDisplayMetrics().widthPixels + 50f, -50f, -50f)
                .streamFor(300, 3000L);

        // Applause plays at once, while the day-end clip waits for dayEndHandler.
        applausePlayer = MediaPlayer.create(ExerciseFinishActivity.this, R.raw.applause);
        applausePlayer.start();

        Random r = new Random();
        // nextInt(3) yields 0, 1 or 2, and 0 falls to the default branch, so each of the three
        // clips is equally likely.
        int randomNumber = r.nextInt(3);


        int audioId = 0;
        switch (randomNumber) {
            case 1:
                audioId = R.raw.day_end2;
                break;
            case 2:
                audioId = R.raw.day_end3;
                break;
            default:
                audioId = R.raw.day_end1;
                break;
        }
        mediaPlayer = MediaPlayer.create(ExerciseFinishActivity.this, audioId);
        // Starts the day-end clip 6300 ms after onCreate. onDestroy removes this callback so it
        // cannot run after the player is released.
        dayEndHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mediaPlayer.start();
            }
        }, 6300);

    }

    @Override
    protected void onDestroy() {
        // stop() throws IllegalStateException when the player is in a state that cannot stop. It
        // is caught so super.onDestroy() is always reached. The day-end clip's pending start is
        // dropped, and both players and the speech engine are released.
        dayEndHandler.removeCallbacksAndMessages(null);
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            if (applausePlayer != null) {
                applausePlayer.release();
            }
            if (tts != null) {
                tts.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Leaving the screen stops only the day-end clip; the applause keeps playing until
        // onDestroy releases it.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Hides both buttons so they are left out of the capture, snapshots finishLayout and shares it
     * with a text message. The buttons are made visible again at the end whatever fails in
     * between, right after the chooser is launched.
     */
    public void shareImage() {
        try {
            doneCard.setVisibility(View.INVISIBLE);
            shareCard.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Bitmap bitmap = captureView(finishLayout);
            // The image goes in the app's external cache under a fixed name, so each share
            // overwrites the previous image.
            File imageDir = new File(this.getExternalCacheDir(), "my_images/");
            imageDir.mkdirs();
            File imageFile = new File(imageDir, "Image_123.jpg");
            FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
            // A failure while writing the image is logged here and does not stop the share below.
            try {
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                imageFile.setReadable(true, false);

                Log.d("shareimage", "bitmap set");
            } catch (Exception e) {
                Log.d("shareimage", "bitmap error " + e.getMessage());
                e.printStackTrace();
            }

            String message = "";
            try {
                // The message is the two strings joined by a space, then link_start, with the
                // package name appended directly and no space before it.
                message = getResources().getString(R.string.take_a_look_at) + " " + getResources().getString(R.string.app_name);
                message += " " + getResources().getString(R.string.link_start);
                message += getPackageName();


                // The authority must equal the FileProvider authority declared for the app.
                // Otherwise getUriForFile throws IllegalArgumentException, which the outer handler
                // catches, and nothing is shared. FLAG_GRANT_READ_URI_PERMISSION lets the chosen
                // app read the content URI.
                Uri imageUri = FileProvider.getUriForFile(this, getPackageName() + ".my.package.name.provider", imageFile);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, message);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(intent, "Share via"));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            doneCard.setVisibility(View.VISIBLE);
            shareCard.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
