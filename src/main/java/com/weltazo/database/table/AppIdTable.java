/*
 * ORMLite entity for stored app ids, keyed by a generated integer.
 */
package com.weltazo.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 记录过数据的应用ID, one row per app id.
 */
@DatabaseTable(tableName = "tb_appid")
public class AppIdTable {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(columnName = "app_id", unique = true)
	private String appId;

	/**
	 * The no-argument constructor is for ORMLite, which builds rows when reading.
	 */
	public AppIdTable() {
	}

	public AppIdTable(String appId) {
		this.appId = appId;
	}
}
