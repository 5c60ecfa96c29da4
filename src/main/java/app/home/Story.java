/*
 * Immutable holder for a story tile's title, image address and link, set once in the constructor
 * and read by StoriesAdapter when it binds a tile and when a tile is tapped.
 */
package app.home;

/** A story tile of the home screen: a title over an image; a tap opens its deep link. */
public class Story {
    private final String title;
    private final String imageUrl;
    private final String link;

    public Story(String title, String imageUrl, String link) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.link = link;
    }

    public String getTitle() { return title; }
    public String getImageUrl() { return imageUrl; }
    public String getLink() { return link; }
}
