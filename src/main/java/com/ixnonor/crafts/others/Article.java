/*
 * Holds one feed article: text fields, a main image, and ordered lists of paragraphs and images.
 * The short constructor builds a one-paragraph card for the home row. The rest is filled through
 * setters.
 */
package com.ixnonor.crafts.others;

import java.util.ArrayList;

/**
 * An article of the feed (fields Title, Author, id, img[], hastags, decsription[]). The home row
 * builds short ones with a section label, the title, the id, the first image and the first
 * paragraph.
 */
public class Article {

    private String section;
    private String title;
    private String author;
    private String id;
    private String image;
    private String hashtags;
    private String shareLink;
    /**
     * Both lists start empty rather than null, so getters can be iterated before any setter runs.
     */
    private ArrayList<String> paragraphs = new ArrayList<>();
    private ArrayList<String> images = new ArrayList<>();

    public Article() {
    }

    /**
     * For example, (label, title, 42, url, text) gives id "42", a single paragraph, and url as
     * both the main image and images[0].
     */
    public Article(String section, String title, int id, String image, String desc) {
        this.section = section;
        this.title = title;
        this.id = String.valueOf(id);
        this.image = image;
        this.paragraphs.add(desc);
        this.images.add(image);
    }

    public String getSection() { return section; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getHashtags() { return hashtags; }
    public void setHashtags(String hashtags) { this.hashtags = hashtags; }
    public String getShareLink() { return shareLink; }
    public void setShareLink(String shareLink) { this.shareLink = shareLink; }
    /**
     * The live list is returned, not a copy, so edits by the caller change this article.
     */
    public ArrayList<String> getParagraphs() { return paragraphs; }
    /**
     * The given list is kept as it is, and a null argument replaces the empty default.
     */
    public void setParagraphs(ArrayList<String> paragraphs) { this.paragraphs = paragraphs; }
    public ArrayList<String> getImages() { return images; }
    public void setImages(ArrayList<String> images) { this.images = images; }
}
