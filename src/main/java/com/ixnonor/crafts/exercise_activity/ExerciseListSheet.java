/*
 * Bottom sheet that lists the exercises passed to its host activity. It parses the "exercises"
 * JSON extra from that activity's intent and hands the list, the "loop" extra and the
 * ExerciseActivity reference to an ExerciseAdapter shown in a vertical RecyclerView.
 */
package com.ixnonor.crafts.exercise_activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

import models.Exercise;
import speak.learn.french.apps.R;

public class ExerciseListSheet extends BottomSheetDialogFragment {

    /**
     * Host given by the second constructor. It stays null when the fragment is built with the
     * no-argument constructor, and it is passed to the adapter as it is.
     */
    ExerciseActivity activity;

    /**
     * Public no-argument constructor, which the framework uses to recreate the fragment.
     */
    public ExerciseListSheet(){

    }

    public ExerciseListSheet(ExerciseActivity activity){
        this.activity = activity;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView itemsRecyclerView = view.findViewById(R.id.itemsRecyclerView);


        // Only NullPointerException is caught. It is logged and no adapter is set, so the list
        // stays empty.
        try {
            String data = requireActivity().getIntent().getStringExtra("exercises");
            List<Exercise> exercisesList = Exercise.Companion.fromJson(data);
            int loop = getActivity().getIntent().getIntExtra("loop", 0);

            ExerciseAdapter exerciseAdapter = new ExerciseAdapter(getContext(),activity,exercisesList, loop,this);
            itemsRecyclerView.setAdapter(exerciseAdapter);
            itemsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } catch (NullPointerException e) {
            Log.d("bottomsheetdata", "error : " + e.getMessage());
            e.printStackTrace();
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_dialog, container, true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

}
