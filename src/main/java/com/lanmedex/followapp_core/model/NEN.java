package com.lanmedex.followapp_core.model;

/**
 * A news, advice, note or message item; img is the text "null" when it has no picture.
 */
public class NEN extends ALBTEMV {

    private String img;
    private String content;

    public String getId() {
        return getID();
    }

    public void setId(String id) {
        setID(id);
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
