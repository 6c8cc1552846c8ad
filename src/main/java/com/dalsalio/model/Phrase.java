/*
 * A mutable holder with one field per column, filled through setters as a row is read. It checks
 * nothing, so each getter returns exactly what the row held, null included.
 */
package com.dalsalio.model;

/**
 * A row of the phrase table. The trans_n columns hold the Arabic, the trans_p columns its
 * transliteration.
 */
public class Phrase {
    private int id;
    private int categoryId;
    private String english;
    private String tipsMale;
    private String tipsFemale;
    private String transPMale;
    private String transPFemale;
    private String transNMale;
    private String transNFemale;
    private int status;
    /**
     * Name of the phrase's sound in assets/audio_files, without the "_f.m4a" ending.
     */
    private String voice;
    /**
     * 1 for a favourite.
     */
    private int favorite;

    /**
     * The tests identify phrases by this id; the favourites, for example, are 2, 3 and 7, in that
     * order.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getEnglish() {
        return english;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public void setTipsMale(String tipsMale) {
        this.tipsMale = tipsMale;
    }

    public void setTipsFemale(String tipsFemale) {
        this.tipsFemale = tipsFemale;
    }

    public void setTransPMale(String transPMale) {
        this.transPMale = transPMale;
    }

    /**
     * Search matches this column as well as the English, as the tests show: "fadliki" finds
     * phrases 5 and 6, and "shukran" finds 3.
     */
    public String getTransPFemale() {
        return transPFemale;
    }

    public void setTransPFemale(String transPFemale) {
        this.transPFemale = transPFemale;
    }

    public void setTransNMale(String transNMale) {
        this.transNMale = transNMale;
    }

    public String getTransNFemale() {
        return transNFemale;
    }

    public void setTransNFemale(String transNFemale) {
        this.transNFemale = transNFemale;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Append "_f.m4a" to get the asset's file name: a voice "x" is assets/audio_files/x_f.m4a.
     */
    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    /**
     * Starring or un-starring a row flips this flag in the table, and the favourites are the rows
     * that hold 1.
     */
    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }
}
