package com.lanledor.yixunapp.ui.activitys.collegeselect;

/**
 * Province then city picker started with no extras: result 9 with "city" (City carrying
 * provinceName and cityName), as CitySelectActivity2 does without a "province" extra.
 */
public class CitySelectActivity extends CitySelectActivity2 {
}
