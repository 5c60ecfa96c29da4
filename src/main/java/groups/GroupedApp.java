package groups;

/** An app of a group, with its front/back images and colour. */
public class GroupedApp {
    private final String id;
    private final String name;
    private final String packageName;
    private final String frontImageUrl;
    private final String backImageUrl;
    private final String primaryColor;

    public GroupedApp(String id, String name, String packageName, String frontImageUrl,
                      String backImageUrl, String primaryColor) {
        this.id = id;
        this.name = name;
        this.packageName = packageName;
        this.frontImageUrl = frontImageUrl;
        this.backImageUrl = backImageUrl;
        this.primaryColor = primaryColor;
    }

    public String getName() { return name; }
    public String getPackageName() { return packageName; }
    public String getFrontImageUrl() { return frontImageUrl; }
    public String getPrimaryColor() { return primaryColor; }
}
