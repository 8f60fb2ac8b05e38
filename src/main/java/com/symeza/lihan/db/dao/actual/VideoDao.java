package com.symeza.lihan.db.dao.actual;

import com.symeza.lihan.bean.Video;
import com.symeza.lihan.db.dao.CommonDao;

/**
 * 操作视频dao层
 */
public interface VideoDao extends CommonDao<Video> {

}
