/*
 * Video DAO: the generic CommonDaoImpl typed to Video, set up by passing a Context to the base
 * init.
 */
package com.symeza.lihan.db.dao.actual;

import android.content.Context;

import com.symeza.lihan.bean.Video;
import com.symeza.lihan.db.dao.CommonDaoImpl;

/**
 * 操作视频dao层
 */
public class VideoDaoImpl extends CommonDaoImpl<Video> implements VideoDao {
    public VideoDaoImpl(Context context) {
        super.init(context);
    }
}
