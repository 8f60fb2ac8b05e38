package com.symeza.lihan.db.dao;

import android.content.Context;

import java.util.List;

/**
 * 通用dao接口
 */
public interface CommonDao<T> {
    void init(Context context);

    /** 按列查询第一条, null if none */
    T queryObject(String column, String value);

    void insert(T t);

    /** 按_id更新 */
    void update(T t);

    /** 执行给定的SQL */
    void update(String sql);

    void deleteAll();

    /** 全部记录, ordered by the given column */
    List<T> queryAll(String orderColumn, boolean ascending);
}
