/*
 * Immutable app entry read by GroupingAdapter's inner app row.
 */
package groups;

/** An app of a group, with its front/back images and colour. */
public class GroupedApp {
    private final String name;
    private final String packageName;
    private final String frontImageUrl;
    /**
     * Expected in a form Color.parseColor accepts, such as "#RRGGBB". Any other value leaves the
     * tile without that background colour.
     */
    private final String primaryColor;

    public GroupedApp(String id, String name, String packageName, String frontImageUrl,
                      String backImageUrl, String primaryColor) {
        this.name = name;
        this.packageName = packageName;
        this.frontImageUrl = frontImageUrl;
        this.primaryColor = primaryColor;
    }

    public String getName() { return name; }
    /**
     * Sent as the "appName" extra when the tile is tapped.
     */
    public String getPackageName() { return packageName; }
    public String getFrontImageUrl() { return frontImageUrl; }
    public String getPrimaryColor() { return primaryColor; }
}
