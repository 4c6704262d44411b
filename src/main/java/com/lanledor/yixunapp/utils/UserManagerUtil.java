/*
 * Keeps the signed-in user's profile in shared preferences and offers one static accessor per
 * field. The whole UserModel is stored as a single object under one key. Every getter reads that
 * object back from SharePrefUtil on each call, so no copy is held in memory here. Each setter does
 * a read, change, write cycle: it fetches the stored UserModel, sets one field and hands the
 * object back to saveUser. When nothing is stored, getters return -1 for ids and null or an empty
 * string for text, and setters skip the field change. Two college names are kept as plain strings
 * under their own keys, outside the UserModel.
 */
package com.lanledor.yixunapp.utils;

import android.content.Context;

import com.lanledor.yixunapp.model.UserModel;

/**
 * des: 用户处理
 */
public class UserManagerUtil {
    private static String TAG = UserManagerUtil.class.getSimpleName();

    /**
     * Preference keys. As interface fields they are implicitly public static final constants.
     * USER_LOGINING_MESSAGE holds the UserModel object, and the other two each hold a separate
     * string.
     */
    public interface KEY {
        String USER_LOGINING_MESSAGE = "user_logining_message";
        String USER_COOLCOLLEGE_NAME = "user_coolcollege_name";
        String USER_PERCOLLEGE_NAME = "user_percollege_name";
    }


    /**
     * Replaces the whole stored record, so every field of the passed object is written, not only
     * the one a caller just changed.
     */
    public static void saveUser(Context context, UserModel user) {
        SharePrefUtil.saveObj(context, KEY.USER_LOGINING_MESSAGE, user);
    }

    /**
     * Passes only the profile key to clearSP; the two college-name keys are not named in this
     * call.
     */
    public static void ClearUser(Context context) {
        SharePrefUtil.clearSP(context, KEY.USER_LOGINING_MESSAGE);
    }


    /**
     * Returns -1 as the marker for no stored user, so callers can test for a signed-in user
     * without a null check. A stored id of -1 would look the same as no user.
     */
    public static int getCurrUserID(Context context) {
        UserModel user = (UserModel) SharePrefUtil.getObj(context, KEY.USER_LOGINING_MESSAGE);
        return user != null ? user.getId() : -1;
    }

    public static String getSessionID(Context context) {
        UserModel user = (UserModel) SharePrefUtil.getObj(context, KEY.USER_LOGINING_MESSAGE);
        return user != null ? user.getSessionid() : null;
    }

    public static String getLoginName(Context context) {
        UserModel user = (UserModel) SharePrefUtil.getObj(context, KEY.USER_LOGINING_MESSAGE);
        return user != null ? user.getLoginName() : null;
    }

    /**
     * Same lookup and -1 fallback as getCurrUserID; both read the id from the same stored record.
     */
    public static int getUserID(Context context) {
        UserModel user = (UserModel) SharePrefUtil.getObj(context, KEY.USER_LOGINING_MESSAGE);
        return user != null ? user.getId() : -1;
    }

    public static String getHeadUrl(Context context) {
        UserModel user = (UserModel) SharePrefUtil.getObj(context, KEY.USER_LOGINING_MESSAGE);
        return user != null ? user.getHeadimgurl() : null;
    }

    public static String getNickName(Context context) {
        UserModel user = (UserModel) SharePrefUtil.getObj(context, KEY.USER_LOGINING_MESSAGE);
        return user != null ? user.getNickName() : null;
    }

    /**
     * The follow count is set from a String by saveAttenNum and handed out as a CharSequence, or
     * null when no user is stored.
     */
    public static CharSequence getAttenNum(Context context) {
        UserModel user = (UserModel) SharePrefUtil.getObj(context, KEY.USER_LOGINING_MESSAGE);
        return user != null ? user.getAttentionNum() : null;
    }

    /**
     * The fan count comes from the attentionMeNum field, which is the one saveAttenMeNum writes.
     */
    public static CharSequence getFanNum(Context context) {
        UserModel user = (UserModel) SharePrefUtil.getObj(context, KEY.USER_LOGINING_MESSAGE);
        return user != null ? user.getAttentionMeNum() : null;
    }

    public static CharSequence getNickDes(Context context) {
        UserModel user = (UserModel) SharePrefUtil.getObj(context, KEY.USER_LOGINING_MESSAGE);
        return user != null ? user.getDescriptions() : null;
    }

    /**
     * Stored apart from the UserModel, so saveUser and the per-field setters never overwrite it.
     */
    public static void saveCoolCollegeName(Context context, String coolcollgegename) {
        SharePrefUtil.saveString(context, KEY.USER_COOLCOLLEGE_NAME, coolcollgegename, false);
    }

    public static void savePerCollegeName(Context context, String perCollegeName) {
        SharePrefUtil.saveString(context, KEY.USER_PERCOLLEGE_NAME, perCollegeName, false);
    }

    /**
     * Passes "" as the default, so a missing entry yields an empty string rather than the null
     * that most profile getters give.
     */
    public static CharSequence getCoolCollegeName(Context context) {
        return SharePrefUtil.getString(context, KEY.USER_COOLCOLLEGE_NAME, "");
    }

    public static CharSequence getPerCollegeName(Context context) {
        return SharePrefUtil.getString(context, KEY.USER_PERCOLLEGE_NAME, "");
    }

    public static CharSequence getAcademyName(Context context) {
        UserModel user = (UserModel) SharePrefUtil.getObj(context, KEY.USER_LOGINING_MESSAGE);
        return user != null ? user.getAcademyName() : null;
    }

    /**
     * The fresh copy read from preferences gets the new academy name, and then the whole record is
     * written back. If no user is stored, the field change is skipped but saveUser still runs,
     * receiving the null object.
     */
    public static void saveAcademyName(Context context, String academyName) {
        UserModel user = (UserModel) SharePrefUtil.getObj(context, KEY.USER_LOGINING_MESSAGE);
        if (user != null) user.setAcademyName(academyName);
        saveUser(context, user);
    }

    public static void saveAttenNum(Context context, String attentionNum) {
        UserModel user = (UserModel) SharePrefUtil.getObj(context, KEY.USER_LOGINING_MESSAGE);
        if (user != null) user.setAttentionNum(attentionNum);
        saveUser(context, user);
    }

    public static void saveAttenMeNum(Context context, String attentionMeNum) {
        UserModel user = (UserModel) SharePrefUtil.getObj(context, KEY.USER_LOGINING_MESSAGE);
        if (user != null) user.setAttentionMeNum(attentionMeNum);
        saveUser(context, user);
    }

    public static void saveNickDes(Context context, String descriptions) {
        UserModel user = (UserModel) SharePrefUtil.getObj(context, KEY.USER_LOGINING_MESSAGE);
        if (user != null) user.setDescriptions(descriptions);
        saveUser(context, user);
    }

    /**
     * Falls back to an empty string, as getProvince does, whereas most other text getters fall
     * back to null.
     */
    public static String getCity(Context context) {
        UserModel user = (UserModel) SharePrefUtil.getObj(context, KEY.USER_LOGINING_MESSAGE);
        return user != null ? user.getCity() : "";
    }

    public static String getProfName(Context context) {
        UserModel user = (UserModel) SharePrefUtil.getObj(context, KEY.USER_LOGINING_MESSAGE);
        return user != null ? user.getProfName() : null;
    }

    public static String getClassName(Context context) {
        UserModel user = (UserModel) SharePrefUtil.getObj(context, KEY.USER_LOGINING_MESSAGE);
        return user != null ? user.getClassName() : null;
    }

    public static String getProvince(Context context) {
        UserModel user = (UserModel) SharePrefUtil.getObj(context, KEY.USER_LOGINING_MESSAGE);
        return user != null ? user.getProvince() : "";
    }

    /**
     * Reads the college name kept inside the UserModel, which is separate from the cool and per
     * college names stored under their own keys.
     */
    public static CharSequence getCollegeName(Context context) {
        UserModel user = (UserModel) SharePrefUtil.getObj(context, KEY.USER_LOGINING_MESSAGE);
        return user != null ? user.getCollegeName() : null;
    }

    public static CharSequence getRealName(Context context) {
        UserModel user = (UserModel) SharePrefUtil.getObj(context, KEY.USER_LOGINING_MESSAGE);
        return user != null ? user.getRealName() : null;
    }

    public static String getSex(Context context) {
        UserModel user = (UserModel) SharePrefUtil.getObj(context, KEY.USER_LOGINING_MESSAGE);
        return user != null ? user.getSex() : null;
    }

    public static CharSequence getPhone(Context context) {
        UserModel user = (UserModel) SharePrefUtil.getObj(context, KEY.USER_LOGINING_MESSAGE);
        return user != null ? user.getPhone() : null;
    }

    /**
     * Grade maps to the classLevel field of UserModel, and saveGrade writes that same field.
     */
    public static CharSequence getGrade(Context context) {
        UserModel user = (UserModel) SharePrefUtil.getObj(context, KEY.USER_LOGINING_MESSAGE);
        return user != null ? user.getClassLevel() : null;
    }

    /**
     * Setters re-read the stored record each time, so two saves run one after the other each keep
     * the other's change. For example, saveNickName then saveHeadUrl leaves both new values in the
     * record.
     */
    public static void saveNickName(Context context, String nickName) {
        UserModel user = (UserModel) SharePrefUtil.getObj(context, KEY.USER_LOGINING_MESSAGE);
        if (user != null) user.setNickName(nickName);
        saveUser(context, user);
    }

    public static void saveHeadUrl(Context context, String userHeadUrl) {
        UserModel user = (UserModel) SharePrefUtil.getObj(context, KEY.USER_LOGINING_MESSAGE);
        if (user != null) user.setHeadimgurl(userHeadUrl);
        saveUser(context, user);
    }

    public static void savePhone(Context context, String phone) {
        UserModel user = (UserModel) SharePrefUtil.getObj(context, KEY.USER_LOGINING_MESSAGE);
        if (user != null) user.setPhone(phone);
        saveUser(context, user);
    }

    public static void saveSex(Context context, String sex) {
        UserModel user = (UserModel) SharePrefUtil.getObj(context, KEY.USER_LOGINING_MESSAGE);
        if (user != null) user.setSex(sex);
        saveUser(context, user);
    }

    /**
     * The plural parameter name still writes the single province field that getProvince reads.
     */
    public static void saveProvinces(Context context, String provinces) {
        UserModel user = (UserModel) SharePrefUtil.getObj(context, KEY.USER_LOGINING_MESSAGE);
        if (user != null) user.setProvince(provinces);
        saveUser(context, user);
    }

    public static void saveCity(Context context, String city) {
        UserModel user = (UserModel) SharePrefUtil.getObj(context, KEY.USER_LOGINING_MESSAGE);
        if (user != null) user.setCity(city);
        saveUser(context, user);
    }

    public static void saveCollegeName(Context context, String collegeName) {
        UserModel user = (UserModel) SharePrefUtil.getObj(context, KEY.USER_LOGINING_MESSAGE);
        if (user != null) user.setCollegeName(collegeName);
        saveUser(context, user);
    }

    public static void saveProfName(Context context, String profName) {
        UserModel user = (UserModel) SharePrefUtil.getObj(context, KEY.USER_LOGINING_MESSAGE);
        if (user != null) user.setProfName(profName);
        saveUser(context, user);
    }

    public static void saveClassName(Context context, String className) {
        UserModel user = (UserModel) SharePrefUtil.getObj(context, KEY.USER_LOGINING_MESSAGE);
        if (user != null) user.setClassName(className);
        saveUser(context, user);
    }

    /**
     * The value is stored as given; this method does no check of the grade's format.
     */
    public static void saveGrade(Context context, String classLevel) {
        UserModel user = (UserModel) SharePrefUtil.getObj(context, KEY.USER_LOGINING_MESSAGE);
        if (user != null) user.setClassLevel(classLevel);
        saveUser(context, user);
    }

    public static void saveRealName(Context context, String realName) {
        UserModel user = (UserModel) SharePrefUtil.getObj(context, KEY.USER_LOGINING_MESSAGE);
        if (user != null) user.setRealName(realName);
        saveUser(context, user);
    }

    /**
     * Like the other setters, this leaves the id and session id untouched. Only saveUser with a
     * full UserModel replaces those.
     */
    public static void saveLoginName(Context context, String loginName) {
        UserModel user = (UserModel) SharePrefUtil.getObj(context, KEY.USER_LOGINING_MESSAGE);
        if (user != null) user.setLoginName(loginName);
        saveUser(context, user);
    }

}
