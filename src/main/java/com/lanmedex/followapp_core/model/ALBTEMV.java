package com.lanmedex.followapp_core.model;

/**
 * One row of a plain list (absence, late, quiz, exam): an id, a title and a date.
 */
public class ALBTEMV {

    private String ID;
    private String title;
    private String date;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
