/*
 * An immutable keto plan record. PlanAdapter shows its name and day count and opens its category.
 */
package tb;

import java.util.ArrayList;

/** A keto plan: its name, its days and its category ("cat"). */
public class Plan {
    private final String name;
    /**
     * The same list is returned by getDays without a copy, so changes made through it show up in
     * the plan.
     */
    private final ArrayList<String> days;
    private final String category;

    public Plan(String name, ArrayList<String> days, String category) {
        this.name = name;
        this.days = days;
        this.category = category;
    }

    public String getName() { return name; }
    public ArrayList<String> getDays() { return days; }
    public String getCategory() { return category; }
}
