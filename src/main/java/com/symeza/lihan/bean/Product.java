/*
 * Serializable product record whose id, title, picture and url fields are all public.
 */
package com.symeza.lihan.bean;

import java.io.Serializable;

/**
 * 产品
 */
public class Product implements Serializable {
    private static final long serialVersionUID = 5328845178221076411L;
    public int id;
    public String title;
    public String pic;
    public String url;
}
