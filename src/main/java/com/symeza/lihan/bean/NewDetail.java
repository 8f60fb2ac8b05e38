/*
 * Serializable record of a news item's detail: id, title, content text and time as a string.
 */
package com.symeza.lihan.bean;

import java.io.Serializable;

public class NewDetail implements Serializable {
    private static final long serialVersionUID = 446242341618243890L;
    public int id;
    public String title;
    public String content;
    public String time;
}
