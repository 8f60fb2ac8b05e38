/*
 * User DAO: the generic CommonDaoImpl typed to User, set up by passing a Context to the base init.
 */
package com.symeza.lihan.db.dao.actual;

import android.content.Context;

import com.symeza.lihan.bean.User;
import com.symeza.lihan.db.dao.CommonDaoImpl;

/**
 * 操作用户dao层
 */
public class UserDaoImpl extends CommonDaoImpl<User> implements UserDao {
    public UserDaoImpl(Context context) {
        super.init(context);
    }
}
