/*
 * Immutable group record read by GroupingAdapter. The name and short description are the card
 * text, the image URL is its picture, and the apps fill its horizontal row.
 */
package groups;

import java.util.ArrayList;

/** A group of apps shown as one card with its apps. */
public class AppGroup {
    private final String name;
    private final String shortDescription;
    private final String imageUrl;
    private final ArrayList<GroupedApp> apps;

    public AppGroup(String id, String name, String shortDescription, String imageUrl, ArrayList<GroupedApp> apps) {
        this.name = name;
        this.shortDescription = shortDescription;
        this.imageUrl = imageUrl;
        this.apps = apps;
    }

    public String getName() { return name; }
    public String getShortDescription() { return shortDescription; }
    public String getImageUrl() { return imageUrl; }
    /**
     * Returns the list itself, which may be null; GroupingAdapter substitutes an empty list in
     * that case.
     */
    public ArrayList<GroupedApp> getApps() { return apps; }
}
