/*
 * Holds one workout exercise. The single Companion instance parses a JSON array of exercises,
 * reading missing fields leniently and keeping whatever was read before an error.
 */
package models;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One exercise of a workout (entry of the "exercises" JSON extra): its name, image, duration in
 * seconds or repetitions, and MET value.
 */
public class Exercise {

    /**
     * Companion has a private constructor, so this shared field is the only way to reach fromJson.
     */
    public static final Companion Companion = new Companion();

    private final String name;
    private final String image;
    private final int duration;
    private final int reps;
    private final float met;

    public Exercise(String name, String image, int duration, int reps, float met) {
        this.name = name;
        this.image = image;
        this.duration = duration;
        this.reps = reps;
        this.met = met;
    }

    public String getName() { return name; }
    public String getImage() { return image; }
    public int getDuration() { return duration; }
    public int getReps() { return reps; }
    public float getMet() { return met; }

    public static final class Companion {
        private Companion() {
        }

        /** Reads a JSON array of {name, image, duration, reps, met}; absent fields are empty or 0. */
        public List<Exercise> fromJson(String json) {
            List<Exercise> list = new ArrayList<>();
            // Any parse error stops the loop: text that is not an array, or an element that is not
            // an object. Entries read before the error are kept, so if element 3 is bad, the first
            // three are returned.
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    // optString gives "" and optInt gives 0 for a missing key. met defaults to 0
                    // and is narrowed from double to float.
                    list.add(new Exercise(o.optString("name"), o.optString("image"), o.optInt("duration"),
                            o.optInt("reps"), (float) o.optDouble("met", 0)));
                }
            } catch (Exception e) {
                // The error is only printed, and the caller gets the partial or empty list.
                e.printStackTrace();
            }
            return list;
        }
    }
}
