/*
 * ORMLite entity for videotable: _id is the generated key and each other field is a column, and it
 * is Serializable with a fixed version id.
 */
package com.symeza.lihan.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "videotable")
public class Video implements Serializable {
    private static final long serialVersionUID = -6539731339486837486L;
    @DatabaseField(canBeNull = false, generatedId = true)
    public long _id;
    @DatabaseField(columnName = "id")
    public int id;
    @DatabaseField(columnName = "title")
    public String title;
    @DatabaseField(columnName = "url")
    public String url;
    @DatabaseField(columnName = "pic")
    public String pic;
    @DatabaseField(columnName = "content")
    public String content;
    @DatabaseField(columnName = "ltime")
    public Long ltime;//保存收藏的时间，

    @Override
    public String toString() {
        // Prints every field, including _id and ltime.
        return "Video [_id=" + _id + ", id=" + id + ", title=" + title + ", url=" + url + ", pic=" + pic
                + ", content=" + content + ", ltime=" + ltime + "]";
    }


}
