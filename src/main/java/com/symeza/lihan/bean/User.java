/*
 * ORMLite entity mapped to usertable: _id is the generated key and every other field is its own
 * column. Unlike Audio and Video, it is not Serializable.
 */
package com.symeza.lihan.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "usertable")
public class User {
    @DatabaseField(canBeNull = false, generatedId = true)
    public long _id;

    @DatabaseField(columnName = "id")
    public long id;
    @DatabaseField(columnName = "user")
    public String user;
    @DatabaseField(columnName = "pass")
    public String pass;
    @DatabaseField(columnName = "photo")
    public String photo;
    @DatabaseField(columnName = "ip")
    public String ip;
    @DatabaseField(columnName = "time")
    public String time;
    @DatabaseField(columnName = "age")
    public int age;
    @DatabaseField(columnName = "sex")
    public int sex;
    @DatabaseField(columnName = "balance")
    public double balance;

    @Override
    public String toString() {
        // Only id, user and photo are printed; pass, ip, balance and the rest stay out of log
        // output.
        return "User [id=" + id + ", user=" + user + ", photo=" + photo + "]";
    }


}
