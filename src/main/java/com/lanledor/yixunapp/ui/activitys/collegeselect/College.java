/*
 * Holds one selection path through college, academy, profession and class as plain strings with
 * getters and setters. The college level has an id, name, province and city; the academy,
 * profession and class levels each have an id, name and parent id; a dbVersion string sits beside
 * them. It implements Parcelable so a partly filled instance can travel between activities as an
 * Intent extra. writeToParcel writes thirteen strings in a fixed order, and CREATOR reads them
 * back in that same order into a new instance.
 */
package com.lanledor.yixunapp.ui.activitys.collegeselect;

import android.os.Parcel;
import android.os.Parcelable;

public class College implements Parcelable {

    /**
     * Not part of the parcel: writeToParcel and createFromParcel both skip it, so a College
     * rebuilt from an Intent extra has dbVersion null.
     */
    private String dbVersion;

    public String getDbVersion() {
        return dbVersion;
    }

    public void setDbVersion(String dbVersion) {
        this.dbVersion = dbVersion;
    }

    private String collegeId;

    public String getCollegeId() {
        return collegeId;
    }

    public void setCollegeId(String collegeId) {
        this.collegeId = collegeId;
    }

    private String collegeName;

    public String getCollegeName() {
        return collegeName;
    }

    public void setCollegeName(String collegeName) {
        this.collegeName = collegeName;
    }


    private String collegeProvince;

    public String getCollegeProvince() {
        return collegeProvince;
    }

    public void setCollegeProvince(String collegeProvince) {
        this.collegeProvince = collegeProvince;
    }


    private String collegeCity;

    public String getCollegeCity() {
        return collegeCity;
    }

    public void setCollegeCity(String collegeCity) {
        this.collegeCity = collegeCity;
    }



    private String adademyId;

    public String getAdademyId() {
        return adademyId;
    }

    public void setAdademyId(String adademyId) {
        this.adademyId = adademyId;
    }

    private String adademyName;

    public String getAdademyName() {
        return adademyName;
    }

    public void setAdademyName(String adademyName) {
        this.adademyName = adademyName;
    }

    private String adademyParent_Id;

    public String getAdademyParent_Id() {
        return adademyParent_Id;
    }

    public void setAdademyParent_Id(String adademyParent_Id) {
        this.adademyParent_Id = adademyParent_Id;
    }

    private String professionId;

    public String getProfessionId() {
        return professionId;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    private String professionName;

    public String getProfessionName() {
        return professionName;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    private String professionParent_Id;

    public String getProfessionParent_Id() {
        return professionParent_Id;
    }

    public void setProfessionParent_Id(String professionParent_Id) {
        this.professionParent_Id = professionParent_Id;
    }

    private String classesId;

    public String getClassesId() {
        return classesId;
    }

    public void setClassesId(String classesId) {
        this.classesId = classesId;
    }

    private String classesName;

    public String getClassesName() {
        return classesName;
    }

    public void setClassesName(String classesName) {
        this.classesName = classesName;
    }

    private String classesParent_Id;

    public String getClassesParent_Id() {
        return classesParent_Id;
    }

    public void setClassesParent_Id(String classesParent_Id) {
        this.classesParent_Id = classesParent_Id;
    }



    /**
     * Returns the same CREATOR instance that Android looks up by field name when unparceling.
     */
    public static Parcelable.Creator<College> getCreator() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(collegeId);
        parcel.writeString(collegeName);
        parcel.writeString(collegeProvince);
        parcel.writeString(collegeCity);
        parcel.writeString(adademyId);
        parcel.writeString(adademyName);
        parcel.writeString(adademyParent_Id);
        parcel.writeString(professionId);
        parcel.writeString(professionName);
        parcel.writeString(professionParent_Id);
        parcel.writeString(classesId);
        parcel.writeString(classesName);
        parcel.writeString(classesParent_Id);
    }

    /**
     * Android finds this public static field by its name CREATOR through reflection to rebuild
     * College objects from a parcel.
     */
    public static final Parcelable.Creator<College> CREATOR = new Parcelable.Creator<College>() {
        @Override
        public College createFromParcel(Parcel source) {
            // Fields are set directly because the creator is nested inside College; the thirteen
            // reads mirror writeToParcel one for one.
            College mCollege = new College();
            mCollege.collegeId = source.readString();
            mCollege.collegeName = source.readString();
            mCollege.collegeProvince = source.readString();
            mCollege.collegeCity = source.readString();
            mCollege.adademyId = source.readString();
            mCollege.adademyName = source.readString();
            mCollege.adademyParent_Id = source.readString();
            mCollege.professionId = source.readString();
            mCollege.professionName = source.readString();
            mCollege.professionParent_Id = source.readString();
            mCollege.classesId = source.readString();
            mCollege.classesName = source.readString();
            mCollege.classesParent_Id = source.readString();

            return mCollege;
        }

        @Override
        public College[] newArray(int size) {
            return new College[size];
        }
    };
}
