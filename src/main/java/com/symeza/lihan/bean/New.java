/*
 * Serializable record of a news item holding only its id, url and title.
 */
package com.symeza.lihan.bean;

import java.io.Serializable;

public class New implements Serializable {
    private static final long serialVersionUID = -1621228421321211433L;
    public int id;
    public String url;
    public String title;
}
