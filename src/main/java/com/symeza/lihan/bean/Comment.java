/*
 * Serializable holder for one comment: its time, its text and the poster's photo, all as strings.
 */
package com.symeza.lihan.bean;

import java.io.Serializable;

public class Comment implements Serializable {
    private static final long serialVersionUID = 7583477640507197030L;
    public String time;//评论时间
    public String content;//评论内容
    public String photo;//用户头像
}
