package com.renvirel.main.model;

/**
 * One highlight of a gospel reading: the reading id, the start and end index in its text and the
 * colour.
 */
public class HighlightModel {

    private String id;
    private int startIdx;
    private int endIdx;
    private int color;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStartIdx() {
        return startIdx;
    }

    public void setStartIdx(int startIdx) {
        this.startIdx = startIdx;
    }

    public int getEndIdx() {
        return endIdx;
    }

    public void setEndIdx(int endIdx) {
        this.endIdx = endIdx;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
