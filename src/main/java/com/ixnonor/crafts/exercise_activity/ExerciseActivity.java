/*
 * Tracks one global step index across all rounds, from 0 to exercises.size() * rounds - 1, and
 * maps it to an exercise with step % exercises.size(). Every move goes through goTo. It first
 * closes the current step with recordCurrent, which cancels the timer and adds the step's seconds
 * and calories to the preferences. It then either ends the workout or sets up the next exercise.
 * The preferences are the state shared with ExerciseFinishActivity: onCreate zeroes the totals and
 * every recorded step adds to them.
 */
package com.ixnonor.crafts.exercise_activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import java.util.List;

import models.Exercise;
import speak.learn.french.apps.R;

/**
 * Runs a workout: the exercises of the "exercises" JSON extra, the whole list "loop" times, from
 * the pack named by the "categoryName" extra for its day "dateClicked". Timed exercises count down
 * and move on by themselves, repetitions wait for Next. The running exercise shows in
 * ForegroundService's notification, the list sheet lets the user jump to another, and the end
 * opens ExerciseFinishActivity with the totals written to the preferences it reads.
 */
public class ExerciseActivity extends AppCompatActivity {

    /** Body weight (kg) of the calorie estimate: kcal per minute = MET x 3.5 x weight / 200. */
    static final float REFERENCE_WEIGHT_KG = 70f;

    SharedPreferences prefs;
    List<Exercise> exercises;
    int rounds;
    /**
     * -1 means no step is running. recordCurrent checks it, so the first goTo adds nothing and a
     * step is never counted twice.
     */
    int step = -1;
    /**
     * Taken from elapsedRealtime, so changes to the wall clock do not distort a step's length.
     */
    long stepStartedAt;
    CountDownTimer timer;
    String categoryName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise);

        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        exercises = Exercise.Companion.fromJson(getIntent().getStringExtra("exercises"));
        // A missing, zero or negative "loop" extra still gives one round.
        rounds = Math.max(1, getIntent().getIntExtra("loop", 0));
        categoryName = getIntent().getStringExtra("categoryName");
        setTitle(categoryName);
        // The totals are zeroed at the start of every workout, so values from an earlier workout
        // do not carry over.
        prefs.edit().putString("categoryName", categoryName)
                .putInt("dateClicked", getIntent().getIntExtra("dateClicked", 0))
                .putLong("totalWorkoutTime", 0)
                .putFloat("metValueSum", 0f).apply();

        findViewById(R.id.exerciseListButton).setOnClickListener(v ->
                new ExerciseListSheet(this).show(getSupportFragmentManager(), "exerciseList"));
        // Next advances the global step. On the last step of the last round it reaches the end
        // check in goTo and finishes the workout.
        findViewById(R.id.exerciseNextButton).setOnClickListener(v -> goTo(step + 1));
        goTo(0);
    }

    /** Plays the exercise at this position of the list, in the current round (from the list sheet). */
    public void playExercise(int position) {
        // Keeps the current round and replaces the position within it. Example: with 4 exercises
        // at step 6 (round 2, third exercise), picking position 1 gives 6 / 4 * 4 + 1 = 5. Before
        // the first step, step is -1, and the clamp to 0 keeps the jump in round 1.
        goTo(Math.max(step, 0) / exercises.size() * exercises.size() + position);
    }

    void goTo(int nextStep) {
        // Recorded before the range check, so the last step's time counts toward the totals before
        // the workout finishes.
        recordCurrent();
        // Example: 5 exercises and 3 rounds allow steps 0 to 14, and step 15 finishes. With an
        // empty list, even the first goTo ends the workout at once.
        if (nextStep >= exercises.size() * rounds) {
            finishWorkout();
            return;
        }
        step = nextStep;
        stepStartedAt = SystemClock.elapsedRealtime();
        // The modulo repeats the list in every round: with 5 exercises, step 7 plays the exercise
        // at index 2.
        Exercise exercise = exercises.get(step % exercises.size());

        ((TextView) findViewById(R.id.exerciseName)).setText(exercise.getName());
        ((TextView) findViewById(R.id.exerciseProgress)).setText((step + 1) + " / " + exercises.size() * rounds);
        Glide.with(this).load(exercise.getImage()).placeholder(R.drawable.tile_default_diet)
                .into((ImageView) findViewById(R.id.exerciseImage));
        TextView amount = findViewById(R.id.exerciseAmount);
        if (exercise.getDuration() > 0) {
            // The duration is in seconds. The countdown ticks every second and, when it ends,
            // advances to the next step by itself.
            timer = new CountDownTimer(exercise.getDuration() * 1000L, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Rounds up so the display never shows 0s while time remains. Example: 1500 ms
                    // left gives (1500 + 999) / 1000 = 2s.
                    amount.setText(((millisUntilFinished + 999) / 1000) + "s");
                }

                @Override
                public void onFinish() {
                    // Any earlier move cancels this timer first, so when onFinish runs, step is
                    // still the step this timer was started for.
                    goTo(step + 1);
                }
            }.start();
        } else {
            // No timer is started, so this step waits for Next or a pick from the list sheet.
            amount.setText("x" + exercise.getReps());
        }

        Intent service = new Intent(this, ForegroundService.class);
        service.putExtra("walkingName", exercise.getName());
        // Called on every step. Each call delivers the new exercise name to the service in the
        // "walkingName" extra.
        ContextCompat.startForegroundService(this, service);
    }

    /** Adds the time spent on the current exercise, and its calories, to the workout totals. */
    void recordCurrent() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (step < 0) {
            return;
        }
        // Whole seconds, truncated, so a step shorter than one second adds nothing.
        long seconds = (SystemClock.elapsedRealtime() - stepStartedAt) / 1000;
        float met = exercises.get(step % exercises.size()).getMet();
        // Calories are derived from the exercise's MET. Example: MET 8 for 90 seconds gives 8 x
        // 3.5 x 70 / 200 = 9.8 kcal a minute, times 90 / 60 = 14.7 kcal.
        prefs.edit().putLong("totalWorkoutTime", prefs.getLong("totalWorkoutTime", 0) + seconds)
                .putFloat("metValueSum", prefs.getFloat("metValueSum", 0f) + met * 3.5f * REFERENCE_WEIGHT_KG / 200f * seconds / 60f)
                .apply();
        // Reset so that a later call cannot count the same step again.
        step = -1;
    }

    void finishWorkout() {
        // Stops the notification service before ExerciseFinishActivity opens; that screen reads
        // the totals from the preferences.
        stopService(new Intent(this, ForegroundService.class));
        Intent intent = new Intent(this, ExerciseFinishActivity.class);
        intent.putExtra("pack_name", categoryName);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Leaving mid-exercise cancels the countdown so onFinish cannot call goTo after
        // destruction. The unfinished step's time is not recorded.
        if (timer != null) {
            timer.cancel();
        }
        stopService(new Intent(this, ForegroundService.class));
        super.onDestroy();
    }
}
