/*
 * Immutable holder for one plan's display and launch strings, filled once by the constructor and
 * read through getters by DietPlanAdapter.
 */
package diet;

import java.util.ArrayList;

/** A plan of another section/app (entry of "dietListJson" home plans). */
public class DietPlan {
    /**
     * name is the tile title, and name, packageName, coverImage and desc travel to
     * OtherCategoriesActivity as extras.
     */
    private final String name;
    private final String packageName;
    private final String coverImage;
    private final String shortDesc;
    /**
     * group is shown as the tile's subtitle and is hidden when null or empty.
     */
    private final String group;
    private final String desc;

    public DietPlan(String name, String packageName, String coverImage, String shortDesc, String group,
                    String desc, String quote, ArrayList<String> goals, String json) {
        this.name = name;
        this.packageName = packageName;
        this.coverImage = coverImage;
        this.shortDesc = shortDesc;
        this.group = group;
        this.desc = desc;
    }

    public String getName() { return name; }
    public String getPackageName() { return packageName; }
    public String getCoverImage() { return coverImage; }
    public String getShortDesc() { return shortDesc; }
    public String getGroup() { return group; }
    public String getDesc() { return desc; }
}
