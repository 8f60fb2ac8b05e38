/*
 * Serializable record of one focus item with an id, title, picture, content and link url, all
 * public fields.
 */
package com.symeza.lihan.bean;

import java.io.Serializable;

public class Focus implements Serializable {
    private static final long serialVersionUID = -8939940105102928102L;
    public int id;
    public String title;
    public String pic;
    public String content;
    public String url;
}
