/*
 * ORMLite entity for audiotable: each annotated field maps to one column and _id is the generated
 * key. arr has no annotation, so it is not stored in the table but is still serialized and
 * printed.
 */
package com.symeza.lihan.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "audiotable")
public class Audio implements Serializable {
    /**
     * A fixed version id keeps serialized Audio objects readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 8076380115214105992L;
    @DatabaseField(canBeNull = false, generatedId = true)
    public long _id;

    @DatabaseField(columnName = "id")
    public long id;
    @DatabaseField(columnName = "title")
    public String title;
    @DatabaseField(columnName = "url")
    public String url;//音频本地绝对路径:最近播放和视频表属性一致,不要用audioPath
    @DatabaseField(columnName = "lyric")
    public String lyric;
    /**
     * A boxed Long, so this column can hold null, unlike the int length.
     */
    @DatabaseField(columnName = "ltime")
    public Long ltime;

    @DatabaseField(columnName = "length")
    public int length;//播放总时长
    @DatabaseField(columnName = "lrc")
    public String lrc;//保存歌词的路径:saveTime+id.lrc;最近播放和视频表属性一致,不要用lrcPath
    public List<Audio> arr = new ArrayList<>();

    @Override
    public String toString() {
        // Printing arr calls toString on each nested Audio, so the output grows with its contents.
        return "Audio [_id=" + _id + ", id=" + id + ", title=" + title + ", url=" + url + ", lyric=" + lyric + ", ltime=" + ltime + ", length=" + length + ", lrc=" + lrc + ", arr=" + arr + "]";
    }


}
