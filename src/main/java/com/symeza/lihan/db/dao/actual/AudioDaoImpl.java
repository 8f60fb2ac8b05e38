/*
 * Audio DAO: the generic CommonDaoImpl typed to Audio, set up by passing a Context to the base
 * init.
 */
package com.symeza.lihan.db.dao.actual;

import android.content.Context;

import com.symeza.lihan.bean.Audio;
import com.symeza.lihan.db.dao.CommonDaoImpl;

/**
 * 操作音频dao层
 */
public class AudioDaoImpl extends CommonDaoImpl<Audio> implements AudioDao {
    public AudioDaoImpl(Context context) {
        super.init(context);
    }
}
