/*
 * Holds one home tile or saved favourite and defines its identity. getKey gives the video code
 * when there is one, or else the category. equals and hashCode compare that key without regard to
 * case, so a set of favourites treats "Yoga" and "YOGA" as the same item.
 */
package com.ixnonor.crafts.others;

import java.io.Serializable;

/**
 * One tile of the home grid (a category with its image, colours and deep link, or an "ad" slot),
 * also saved as a favourite. A video parsed from a /video/ link carries code, title and channel.
 */
public class BannerItem implements Serializable {

    private String category;
    private String type;
    private String imageUrl;
    private String thumbnailUrl;
    private String backgroundColor;
    private String textColor;
    private String deepLink;
    private String code;
    private String title;
    private String channel;

    public BannerItem() {
    }

    /** Reads the decoded tail of a /video/ link: code/title/channel. */
    public void parse(String tail) {
        // split drops trailing empty parts, so every missing part becomes "". Example: "abc/Intro"
        // gives code "abc", title "Intro" and channel "".
        String[] parts = tail.split("/");
        code = parts.length > 0 ? parts[0] : "";
        title = parts.length > 1 ? parts[1] : "";
        channel = parts.length > 2 ? parts[2] : "";
    }

    /** A video is known by its code, any other tile by its category. */
    public String getKey() {
        // An empty code counts as no code, so a non-video tile is keyed by its category.
        return code != null && !code.isEmpty() ? code : category;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BannerItem)) return false;
        String key = getKey();
        String other = ((BannerItem) o).getKey();
        // Two items with no code and no category have null keys, and so count as equal.
        return key == null ? other == null : key.equalsIgnoreCase(other);
    }

    @Override
    public int hashCode() {
        String key = getKey();
        // Upper-casing keeps the hash consistent with the case-insensitive equals.
        return key == null ? 0 : key.toUpperCase().hashCode();
    }

    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public void setType(String type) { this.type = type; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public String getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(String backgroundColor) { this.backgroundColor = backgroundColor; }
    public String getTextColor() { return textColor; }
    public void setTextColor(String textColor) { this.textColor = textColor; }
    public String getDeepLink() { return deepLink; }
    public void setDeepLink(String deepLink) { this.deepLink = deepLink; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }
}
