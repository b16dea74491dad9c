/*
 * Records each app id once in tb_appid through the ORMLite DAO that DatabaseHelper provides.
 */
package com.weltazo.database.dao;

import android.content.Context;

import com.weltazo.database.helper.DatabaseHelper;
import com.weltazo.database.table.AppIdTable;
import com.j256.ormlite.dao.Dao;

/**
 * Static access to the tb_appid table.
 */
public class AppIdDao {

	/**
	 * 插入应用ID, unless it is stored already. Errors are thrown to the caller.
	 */
	public static synchronized void insert(Context context, String appId) throws Exception {
		Dao<AppIdTable, Integer> appIdDao = DatabaseHelper.getInstance(context).getAppIdDao();
		// synchronized makes the query and create one step for callers of this method.
		if (appIdDao.queryForEq("app_id", appId).isEmpty()) {
			appIdDao.create(new AppIdTable(appId));
		}
	}
}
