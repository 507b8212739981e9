/*
 * Holds one answer to a voting question: its id, its text, the id of its question, and whether
 * this account chose it.
 */
package com.lanmedex.followapp_core.model;

/**
 * An answer to a voting question; checked when this account chose it.
 */
public class An {

    private String ID;
    private String content;
    private String questions_ID;
    /**
     * Read only in AnswerAdapter's read-only mode; false until it is set.
     */
    private boolean checked;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setQuestions_ID(String questions_ID) {
        this.questions_ID = questions_ID;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
