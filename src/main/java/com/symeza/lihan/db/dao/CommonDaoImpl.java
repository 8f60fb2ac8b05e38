/*
 * Generic DAO over ORMLite. init() finds the entity class from the subclass's generic declaration
 * and fetches its Dao from DBHelper, and every other method delegates to that Dao, rethrowing
 * SQLException as RuntimeException. init() must run first, because dao stays null until then.
 * Entities are keyed by Long.
 */
package com.symeza.lihan.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.symeza.lihan.db.DBHelper;

import java.lang.reflect.ParameterizedType;
import java.sql.SQLException;
import java.util.List;

/**
 * 通用dao实现 on ORMLite; T comes from the subclass's generic superclass.
 */
public class CommonDaoImpl<T> implements CommonDao<T> {
    protected Dao<T, Long> dao;

    @SuppressWarnings("unchecked")
    @Override
    public void init(Context context) {
        // This works only on a subclass that fixes T; for example, a class declared as extends
        // CommonDaoImpl<User> yields User.class, but when called on CommonDaoImpl itself the
        // generic superclass is Object and the cast throws ClassCastException.
        Class<T> clazz = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            dao = DBHelper.get(context).getDao(clazz);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public T queryObject(String column, String value) {
        try {
            // SelectArg binds value as a query parameter instead of inserting it into the SQL
            // text; queryForFirst returns null when no row matches.
            return dao.queryBuilder().where().eq(column, new SelectArg(value)).queryForFirst();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void insert(T t) {
        try {
            dao.create(t);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void update(T t) {
        try {
            // The row is matched by the entity's id field, so that field must already hold the
            // stored key, as saveUser arranges by copying _id.
            dao.update(t);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void update(String sql) {
        try {
            // Runs the statement exactly as given, with no argument binding.
            dao.executeRaw(sql);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void deleteAll() {
        try {
            // A delete builder with no where clause removes every row in the table.
            dao.deleteBuilder().delete();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public List<T> queryAll(String orderColumn, boolean ascending) {
        try {
            // Sorting is done by the database on the named column.
            return dao.queryBuilder().orderBy(orderColumn, ascending).query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
