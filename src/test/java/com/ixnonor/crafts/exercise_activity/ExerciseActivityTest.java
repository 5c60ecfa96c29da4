/*
 * Runs ExerciseActivity on a two-exercise workout: a timed one lasting 20 seconds and a 12-rep
 * one, repeated "loop" times. The tests check the exercise shown, the walkingName that each step
 * sends to ForegroundService, and the list sheet that jumps between steps. At the end they check
 * that ExerciseFinishActivity starts, the service stops, and totals are written to preferences.
 * Robolectric's clock, advanced by idle, stands in for elapsed workout time.
 */
package com.ixnonor.crafts.exercise_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import speak.learn.french.apps.R;
import testsupport.AppTest;

public class ExerciseActivityTest extends AppTest {

    /**
     * Only the first entry has a duration, so it counts down and advances by itself. The second
     * has reps, so it waits for the Next button. The met values are 8 and 4.
     */
    private static final String WORKOUT = "[{\"name\":\"Jumping jacks\",\"image\":\"https://media.example/images/cat-food.png\",\"duration\":20,\"met\":8},"
            + "{\"name\":\"Push ups\",\"reps\":12,\"met\":4}]";

    private ExerciseActivity start(int loop) {
        Intent intent = new Intent(app, ExerciseActivity.class).putExtra("exercises", WORKOUT).putExtra("loop", loop)
                .putExtra("categoryName", "Morning stretch").putExtra("dateClicked", 3);
        return Robolectric.buildActivity(ExerciseActivity.class, intent).setup().get();
    }

    private String text(ExerciseActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Drains the whole queue of started-service intents and keeps the last name, or null if none.
     * Draining means a later call only sees services started after this one.
     */
    private String lastWalkingName() {
        String name = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) name = i.getStringExtra("walkingName");
        return name;
    }

    /**
     * The sheet is found by its "exerciseList" tag. Its RecyclerView is measured and laid out by
     * hand so that its rows have view holders to click.
     */
    private RecyclerView openList(ExerciseActivity a) {
        a.findViewById(R.id.exerciseListButton).performClick();
        idle(10);
        ExerciseListSheet sheet = (ExerciseListSheet) a.getSupportFragmentManager().findFragmentByTag("exerciseList");
        RecyclerView list = sheet.requireView().findViewById(R.id.itemsRecyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void workoutRunsFromListToFinishScreen() {
        ExerciseActivity workout = start(1);
        assertEquals("Jumping jacks", text(workout, R.id.exerciseName));
        assertEquals("Jumping jacks", lastWalkingName());

        RecyclerView list = openList(workout);
        assertEquals(2, list.getAdapter().getItemCount());
        // Picking row 1 jumps straight to Push ups, restarts the service with the new name and
        // dismisses the sheet.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(10);
        assertEquals("Push ups", text(workout, R.id.exerciseName));
        assertEquals("Push ups", lastWalkingName());
        assertNull(workout.getSupportFragmentManager().findFragmentByTag("exerciseList"));

        // Thirty seconds pass on Push ups. With loop 1 this is the last step, so Next finishes the
        // workout. totalWorkoutTime is 30. The met sum evaluates to 4 × 3.5 × 70 / 200 × 30 / 60 =
        // 2.45, using Push ups' met of 4 and the 30 seconds.
        idle(30_000);
        workout.findViewById(R.id.exerciseNextButton).performClick();
        Intent finish = shadowOf(workout).getNextStartedActivity();
        assertEquals(ExerciseFinishActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals("Morning stretch", finish.getStringExtra("pack_name"));
        assertTrue(workout.isFinishing());
        assertEquals(ForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The date and category from the start extras are copied to preferences for the finish
        // screen and the service.
        assertEquals(3, prefs().getInt("dateClicked", 0));
        assertEquals("Morning stretch", prefs().getString("categoryName", null));
        assertEquals(30, prefs().getLong("totalWorkoutTime", 0));
        assertEquals(4 * 3.5f * 70 / 200 * 30 / 60, prefs().getFloat("metValueSum", 0), 0.01);
    }

    @Test
    public void timedExercisesAdvanceByThemselvesThroughEveryLoop() {
        // Two exercises times two loops gives four steps, so the counter starts at "1 / 4".
        ExerciseActivity workout = start(2);
        assertEquals("1 / 4", text(workout, R.id.exerciseProgress));
        RecyclerView list = openList(workout);
        // A timed row's subtitle shows its duration and the loop count.
        assertEquals("20s \u00d7 2", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemSubtitle)).getText().toString());
        ((ExerciseListSheet) workout.getSupportFragmentManager().findFragmentByTag("exerciseList")).dismiss();

        // After 20 seconds the timed step advances on its own to Push ups, shown as "x12". Next
        // then wraps into the second loop, "3 / 4".
        idle(20_000);
        assertEquals("Push ups", text(workout, R.id.exerciseName));
        assertEquals("x12", text(workout, R.id.exerciseAmount));
        workout.findViewById(R.id.exerciseNextButton).performClick();
        assertEquals("3 / 4", text(workout, R.id.exerciseProgress));
        assertEquals("Jumping jacks", text(workout, R.id.exerciseName));
        // The second 20-second wait advances to the final Push ups. Next then finishes, and the
        // recorded 40 is the two timed waits added together.
        idle(20_000);
        workout.findViewById(R.id.exerciseNextButton).performClick();
        assertEquals(ExerciseFinishActivity.class.getName(), shadowOf(workout).getNextStartedActivity().getComponent().getClassName());
        assertEquals(40, prefs().getLong("totalWorkoutTime", 0));
    }
}
