/*
 * A mutable holder filled through setters as a category row is read; id, english and thumbnail are
 * the fields read back, by the home list's adapter.
 */
package com.dalsalio.model;

/**
 * A row of the category table.
 */
public class Category {
    private int id;
    private String english;
    private String thumbnail;
    private String tips;
    private int status;
    private int weight;

    /**
     * Also the home list's row id, so clicks carry this value rather than the row's position.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEnglish() {
        return english;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    /**
     * The name of the category's drawable.
     */
    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
