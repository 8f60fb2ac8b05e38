package com.symeza.lihan.bean;

/**
 * 一行歌词: its start time in ms and its text.
 */
public class LrcContent {
    private int lrcTime;
    private String lrcStr;

    public LrcContent(int lrcTime, String lrcStr) {
        this.lrcTime = lrcTime;
        this.lrcStr = lrcStr;
    }

    public int getLrcTime() {
        return lrcTime;
    }

    public String getLrcStr() {
        return lrcStr;
    }
}
