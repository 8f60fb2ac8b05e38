package com.symeza.lihan.db.dao.actual;

import com.symeza.lihan.bean.User;
import com.symeza.lihan.db.dao.CommonDao;

/**
 * 操作用户dao层
 */
public interface UserDao extends CommonDao<User> {
}
