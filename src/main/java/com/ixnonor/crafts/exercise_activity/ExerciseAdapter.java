/*
 * Binds the workout's exercises to item_row rows inside ExerciseListSheet. A tap passes the row's
 * position to ExerciseActivity.playExercise, which maps it into the current round, and then closes
 * the sheet.
 */
package com.ixnonor.crafts.exercise_activity;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.others.ItemHolder;

import java.util.List;

import models.Exercise;
import speak.learn.french.apps.R;

/**
 * The exercises of the workout in the list sheet: image, name, and time or repetitions (times the
 * loop count when the workout repeats). Selecting one plays it in ExerciseActivity and closes the
 * sheet.
 */
public class ExerciseAdapter extends RecyclerView.Adapter<ItemHolder> {
    private final Context context;
    private final ExerciseActivity activity;
    private final List<Exercise> exercises;
    private final int loop;
    private final ExerciseListSheet sheet;

    public ExerciseAdapter(Context context, ExerciseActivity activity, List<Exercise> exercises, int loop,
                           ExerciseListSheet sheet) {
        this.context = context;
        this.activity = activity;
        this.exercises = exercises;
        this.loop = loop;
        this.sheet = sheet;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ItemHolder.inflate(parent, R.layout.item_row);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        Exercise exercise = exercises.get(position);
        holder.title.setText(exercise.getName());
        // A reps count above zero shows as, for example, x12; otherwise the duration shows, such
        // as 30s. With loop 3 the line reads "30s × 3".
        String amount = exercise.getReps() > 0 ? "x" + exercise.getReps() : exercise.getDuration() + "s";
        holder.setSubtitle(loop > 1 ? amount + " \u00d7 " + loop : amount);
        Glide.with(context).load(exercise.getImage()).into(holder.image);
        holder.itemView.setOnClickListener(v -> {
            if (activity != null) {
                // Reads the adapter position at tap time rather than the bound position, so the
                // row's current exercise is played. Without an activity the tap only closes the
                // sheet.
                activity.playExercise(holder.getAdapterPosition());
            }
            sheet.dismiss();
        });
    }

    @Override
    public int getItemCount() {
        return exercises.size();
    }
}
