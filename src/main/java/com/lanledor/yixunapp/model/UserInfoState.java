/*
 * Keeps one boolean flag set at construction: changeState flips it, setOn forces it true, and
 * HasInfo reads it.
 */
package com.lanledor.yixunapp.model;

/**
 * 用户动态的状态判断类
 */
public class UserInfoState {
    private boolean attened;

    public UserInfoState(boolean isAtten) {
        attened = isAtten;
    }

    public void changeState() {
        attened = !attened;
    }

    public boolean HasInfo() {
        return attened;
    }

    public void setOn()
    {
    	attened = true;
    }
}
