/*
 * An immutable pair of a category name and an image URL. The adapters show the name as a tile
 * title and load the image with Glide.
 */
package homeitems;

/** A video category with its image, as saved in the home categories JSON. */
public class HomeCategory {
    private final String category;
    private final String imgUrl;

    public HomeCategory(String category, String imgUrl) {
        this.category = category;
        this.imgUrl = imgUrl;
    }

    public String getCategory() { return category; }
    public String getImgUrl() { return imgUrl; }
}
