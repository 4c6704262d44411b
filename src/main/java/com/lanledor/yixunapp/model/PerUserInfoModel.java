/*
 * Maps one local ORMLite row to the peruserinfo table. Its primary key id is rebuilt from info_id
 * and type each time either one is set.
 */
package com.lanledor.yixunapp.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 本地记录：我对某条信息的点赞、收藏、关注、报名。type 为 UserInfoType 的编码，
 * 同一信息可有多种记录，所以 id 由 info_id 和 type 合成。
 */
@DatabaseTable(tableName = "peruserinfo")
public class PerUserInfoModel {
	/**
	 * id is the table key and is never set directly; both setters rebuild it. For example, info_id
	 * "42" with type "1" gives "42_1". Until both are set it contains "null", as in "42_null", so
	 * set both before saving.
	 */
	@DatabaseField(id = true)
	private String id;
	@DatabaseField(columnName = "info_id")
	private String info_id;
	@DatabaseField(columnName = "type")
	private String type;

	public String getInfo_id() {
		return info_id;
	}

	public void setInfo_id(String info_id) {
		this.info_id = info_id;
		id = info_id + "_" + type;
	}

	public void setTpye(String type) {
		this.type = type;
		id = info_id + "_" + type;
	}
}
