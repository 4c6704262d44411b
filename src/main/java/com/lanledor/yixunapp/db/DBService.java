/*
 * Stores UserModel rows through SqlLiteHelper. The constructor caches the helper's UserModel DAO,
 * and every public method works through it. The positions given to updateUserItem and
 * deleteUserItem index the list that queryAll returns.
 */
package com.lanledor.yixunapp.db;

import android.content.Context;

import com.lanledor.yixunapp.model.UserModel;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 数据库操作
 */
public class DBService {
    private Context context;
    private SqlLiteHelper dbHelper = null;
    private Dao<UserModel, Integer> userDao;

    public DBService(Context context) {
        this.context = context;
        try {
            // A SQLException here is only printed, and userDao stays null.
            userDao = getHelper().getUserDataDao();
        } catch (SQLException e) {
            e.printStackTrace();

        }
    }

    /**
     * Fetches the helper from OpenHelperManager on the first call and reuses it afterwards.
     */
    private synchronized SqlLiteHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(context, SqlLiteHelper.class);
        }
        return dbHelper;
    }

    private void createUser(UserModel user) {
        try {
            // createOrUpdate updates the row with a matching id, or inserts a new row if none
            // matches.
            userDao.createOrUpdate(user);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void updateUser(UserModel user) {
        try {
            userDao.update(user);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the last row of queryAll, which is index 2 when there are 3 rows; with no rows, or a
     * null list, it returns a new empty UserModel rather than null.
     */
    public UserModel queryLastUser() {
        List<UserModel> users = this.queryAllUser();
        if (users != null && users.size() > 0) {
            return users.get(users.size() - 1);
        }
        return new UserModel();
    }

    private List<UserModel> queryAllUser() {
        List<UserModel> list = null;
        try {
            list = userDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }

    private void deleteUser(UserModel user) {
        try {
            userDao.delete(user);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // 增加一个 user数据
    public void addUser(UserModel user) {
        this.createUser(user);
    }

    // 获取所有用户数据
    public List<UserModel> queryAll() {
        return this.queryAllUser();
    }

    // 跟新一条用户数据
    public void updateUserItem(int location, UserModel user) {

        // location must be a valid index; user takes that row's id, so update overwrites the row,
        // and location 1 rewrites the second row listed.
        List<UserModel> users = this.queryAll();
        UserModel userT = users.get(location);
        user.setId(userT.getId());
        this.updateUser(user);
    }

    // 删除指定位置的数据库表的数据
    public void deleteUserItem(int location) {

        List<UserModel> users = this.queryAll();
        UserModel userModel = users.get(location);
        deleteUser(userModel);
    }

    public void close() {
        // Only clears the helper reference; userDao keeps its value.
        dbHelper = null;
    }


}
