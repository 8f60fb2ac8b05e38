package com.symeza.lihan.db.dao.actual;

import com.symeza.lihan.bean.Audio;
import com.symeza.lihan.db.dao.CommonDao;

/**
 * 操作音频dao层
 */
public interface AudioDao extends CommonDao<Audio> {

}
