/*
 * Static data-access helpers for tb_postdata rows through the shared DatabaseHelper. insert
 * registers the row's app id through AppIdDao before writing the row. Reads filter by app id and
 * send types with a 100-row cap, and deletes clear one send type across all apps. Each method
 * catches and prints its exceptions, signalling failure only through a null list, a false result
 * or the fallback id.
 */
package com.weltazo.database.dao;

import android.annotation.SuppressLint;
import android.content.Context;

import com.weltazo.database.helper.DatabaseHelper;
import com.weltazo.database.table.PostDateTable;
import com.weltazo.em.SendType;
import com.weltazo.tool.Logd;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.Objects;

public class PostDateDao {

	private static String TAG = "b";

	/**
	 * Returned by insert when the write fails; it stays at -1 in this class.
	 */
	private static int lastId = -1;

	/**
	 * 插入数据
	 */
	public static synchronized int insert(Context context, PostDateTable postData) {
		// synchronized, so concurrent inserts, including their AppIdDao step, run one at a time.
		int id = lastId;
		try {
			AppIdDao.insert(context, postData.getAppId());
			Dao<PostDateTable, Integer> postDateDao = DatabaseHelper.getInstance(context).getPostDateDao();
			postDateDao.create(postData);
			// Read after create, which writes the generated key back into the passed object.
			id = postData.getId();
		} catch (Exception e) {
			e.printStackTrace();

		}
		return id;
	}

	/**
	 * 修改数据
	 */
	public static void update(Context context, PostDateTable postDateTable) {
		
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		try {
			helper.getPostDateDao().update(postDateTable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询全部数据
	 */
	public static ArrayList<PostDateTable> queryAll(Context context) {
		
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		ArrayList<PostDateTable> postDateTables = null;
		try {
			// Returns null, not an empty list, when the query throws.
			postDateTables = (ArrayList<PostDateTable>) helper.getPostDateDao().queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return postDateTables;

	}

	/**
	 * 根据应用ID和发送数据类型查询数据
	 */
	@SuppressLint("NewApi")
	public static ArrayList<PostDateTable> queryByAppIdAndTypes(Context context, String appId, SendType... type) {
		
		ArrayList<PostDateTable> dataList = null;
		// Null is returned for a null or empty app id or for no types; the log reports only
		// whether each argument was null.
		if (appId == null || appId.isEmpty() || type == null || type.length == 0) {
			Logd.e(TAG, "参数不能为空" + "appid: " + (appId == null) + ", types: " + (type == null));
			return dataList;
		}
		try {
			Dao<PostDateTable, Integer> postDateDao = DatabaseHelper.getInstance(context).getPostDateDao();
			// At most 100 rows are fetched per call.
			QueryBuilder<PostDateTable, Integer> queryBuilder = postDateDao.queryBuilder().limit(100L);
			Where<PostDateTable, Integer> where = queryBuilder.where();
			where.eq("app_id", appId);
			where.eq("sendtype", type[0]);
			// Clause stack trace for types {A, B, C}: the stack holds app_id and sendtype=A; each
			// or() merges the top clause with the next eq, giving (A OR B), then ((A OR B) OR C).
			// Two clauses always remain for and(2).
			for (int i = 1; i < type.length; i++) {
				where.or().eq("sendtype", type[i]);
			}
			// The app id and the OR of the send types, so the limit counts this app's rows only
			where.and(2);
			dataList = (ArrayList<PostDateTable>) where.query();
			// Keeps the result to rows of this app
			for (int i = 0; i < dataList.size(); i++) {
				String tableAppId = dataList.get(i).getAppId();
				if (!Objects.equals(tableAppId, appId)) {
					dataList.remove(i);
					// Stepping i back re-checks the element that shifted into index i after the
					// removal.
					i--;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;

	}

	/**
	 * 根据发送数据类型删除数据
	 */
	@SuppressLint("NewApi")
	public static boolean deleteBySendType(Context context, SendType sendType) {

		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		try {
			Dao<PostDateTable, Integer> postDateDao = helper.getPostDateDao();
			DeleteBuilder<PostDateTable, Integer> deleteBuilder = postDateDao.deleteBuilder();
			// Matches the enum name stored in the ENUM_STRING column, for rows of every app id.
			deleteBuilder.where().eq("sendtype", sendType);
			deleteBuilder.delete();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception.
		return false;
	}
}
