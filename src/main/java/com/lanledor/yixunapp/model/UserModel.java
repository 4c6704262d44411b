/*
 * Holds the signed-in user's profile. The same object is also an ORMLite row, so one class serves
 * both the network form and the database form. Every field except messageNum has a setter, which
 * lets screens change a profile value and then save the object again.
 */
package com.lanledor.yixunapp.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 用户信息，由服务器 JSON 解析，整体存入 SharePrefUtil，也是 YXDB.db 的用户表
 */
@DatabaseTable
public class UserModel implements Serializable {
	/**
	 * Fixed so that adding fields keeps older serialized copies of a user readable. Removing or
	 * retyping a field can break those copies.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * This is the table's primary key. Rows are keyed by user id, so there is one row per user.
	 */
	@DatabaseField(id = true)
	private int id;
	/**
	 * This is the session token that goes with this user. It is stored as a plain column like the
	 * other fields.
	 */
	@DatabaseField
	private String sessionid;
	@DatabaseField
	private String loginName;
	@DatabaseField
	private String phone;
	@DatabaseField
	private String nickName;
	@DatabaseField
	private String realName;
	@DatabaseField
	private String headimgurl;// 头像
	@DatabaseField
	private String descriptions;// 个人签名
	@DatabaseField
	private String sex;// 0 未知 1 男 2 女
	@DatabaseField
	private String age;
	@DatabaseField
	private String province;
	@DatabaseField
	private String city;
	@DatabaseField
	private String collegeName;
	@DatabaseField
	private String academyName;
	@DatabaseField
	private String profName;
	@DatabaseField
	private String className;
	@DatabaseField
	private String classLevel;// 年级
	/**
	 * These three counts are strings, so a change such as a new follower must parse, adjust and
	 * store them back, for example "10" becomes "11".
	 */
	@DatabaseField
	private String attentionNum;// 关注数
	@DatabaseField
	private String attentionMeNum;// 粉丝数
	@DatabaseField
	private String messageNum;// 未读消息数

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public String getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(String descriptions) {
		this.descriptions = descriptions;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCollegeName() {
		return collegeName;
	}

	public void setCollegeName(String collegeName) {
		this.collegeName = collegeName;
	}

	public String getAcademyName() {
		return academyName;
	}

	public void setAcademyName(String academyName) {
		this.academyName = academyName;
	}

	public String getProfName() {
		return profName;
	}

	public void setProfName(String profName) {
		this.profName = profName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassLevel() {
		return classLevel;
	}

	public void setClassLevel(String classLevel) {
		this.classLevel = classLevel;
	}

	public String getAttentionNum() {
		return attentionNum;
	}

	public void setAttentionNum(String attentionNum) {
		this.attentionNum = attentionNum;
	}

	public String getAttentionMeNum() {
		return attentionMeNum;
	}

	public void setAttentionMeNum(String attentionMeNum) {
		this.attentionMeNum = attentionMeNum;
	}

	/**
	 * messageNum has only a getter, so the unread count cannot be changed through this class.
	 */
	public String getMessageNum() {
		return messageNum;
	}

	/**
	 * Lists the identity and profile fields. It leaves out sessionid, headimgurl, descriptions,
	 * age and the three counts.
	 */
	@Override
	public String toString() {
		return "UserModel [id=" + id + ", loginName=" + loginName + ", nickName=" + nickName + ", phone=" + phone
				+ ", sex=" + sex + ", province=" + province + ", city=" + city + ", collegeName=" + collegeName
				+ ", academyName=" + academyName + ", profName=" + profName + ", className=" + className
				+ ", classLevel=" + classLevel + "]";
	}
}
