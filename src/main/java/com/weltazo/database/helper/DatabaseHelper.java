/*
 * Single ORMLite SQLite helper for the xz_gamedata.db file, which holds the app id and post data
 * tables. getInstance creates it lazily, and the two DAO getters cache their DAOs on the instance.
 * close discards the instance and both cached DAOs, so the next getInstance opens a new helper.
 * onUpgrade and resetTables both drop and recreate the two tables.
 */
package com.weltazo.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.weltazo.database.table.AppIdTable;
import com.weltazo.database.table.PostDateTable;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

/**
 * 数据库帮助类（单例）
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "xz_gamedata.db";
	//版本号，升级时删表重建
	private final static int DATABASE_VERSION = 3;
	private Dao<PostDateTable, Integer> postDateDao = null;
	private Dao<AppIdTable, Integer> appIdDao = null;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Double-checked locking on the volatile field. Only the first caller's context builds the
	 * helper; later contexts are ignored while the instance lives.
	 */
	public static DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (DatabaseHelper.class) {
				if (instance == null) {
					instance = new DatabaseHelper(context);
				}
			}
		}
		return instance;
	}

	private static volatile DatabaseHelper instance;

	/**
	 * Created on first call and reused until close clears it.
	 */
	public Dao<PostDateTable, Integer> getPostDateDao() throws Exception {
		if (postDateDao == null) {
			postDateDao = getDao(PostDateTable.class);
		}
		return postDateDao;
	}

	public Dao<AppIdTable, Integer> getAppIdDao() throws Exception {
		if (appIdDao == null) {
			appIdDao = getDao(AppIdTable.class);
		}
		return appIdDao;
	}

	@Override
	public void close() {
		super.close();
		// Clearing the static field makes a later getInstance build a new helper instead of
		// returning this closed one.
		instance = null;
		appIdDao = null;
		postDateDao = null;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource source) {
		// Creation failures are printed and swallowed, so the helper can open without its tables.
		try {
			// 创建表结构
			TableUtils.createTable(connectionSource, AppIdTable.class);
			TableUtils.createTable(connectionSource, PostDateTable.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// The true flag makes dropTable ignore errors, such as a table that does not exist.
			TableUtils.dropTable(connectionSource, AppIdTable.class, true);
			TableUtils.dropTable(connectionSource, PostDateTable.class, true);
			onCreate(database, connectionSource);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void resetTables() {
		try {
			// Does nothing unless both DAOs were already obtained through their getters on this
			// instance; rows in both tables are lost when it runs.
			if (appIdDao != null && postDateDao != null) {
				TableUtils.dropTable(appIdDao, true);
				TableUtils.dropTable(postDateDao, true);
			
				TableUtils.createTable(connectionSource, AppIdTable.class);
				TableUtils.createTable(connectionSource, PostDateTable.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
