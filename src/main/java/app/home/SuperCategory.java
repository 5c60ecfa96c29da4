/*
 * Pairs a fixed category name with its DietPlan list. Callers can read or replace the public items
 * list directly.
 */
package app.home;

import java.util.ArrayList;

import diet.DietPlan;

/** A named group of plans (other apps' sections) shown as one horizontal home row. */
public class SuperCategory {
    private final String name;
    public ArrayList<DietPlan> items;

    public SuperCategory(String name, ArrayList<DietPlan> items) {
        this.name = name;
        this.items = items;
    }

    public String getName() { return name; }
}
