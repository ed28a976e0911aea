package com.garrivia.chickenfree.articles;

/** One article of the reading list: its id (the reading room opens it by id), title, lead sentence and image. */
public class ArticleItem {

    private final String id;
    private final String title;
    private final String sentence;
    private final String imageUrl;

    public ArticleItem(String id, String title, String sentence, String imageUrl) {
        this.id = id;
        this.title = title;
        this.sentence = sentence;
        this.imageUrl = imageUrl;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSentence() {
        return sentence;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
