/*
 * Integer error codes passed to the onError methods of the callback classes. YXManager itself
 * reports only ERROR_SERVER and ERROR_NO_NET. The nested Login and Register interfaces group
 * further codes by operation.
 */
package com.lanledor.yixunapp.netmanager;

public interface YXError {

    /** 登录失败 */
    public static final int ERROR_BIND_FAIL = 0;
    /** 服务器异常 */
    public static final int ERROR_SERVER = 1;
    /** 客户端网络异常 */
    public static final int ERROR_CLIENT_NET = 2;
    /** 手机没联网 */
    public static final int ERROR_NO_NET = 3;
    /** 无权限 */
    public static final int ERROR_NO_PERMISSION = 403;
    /** 服务器返回错误  */
    public static final int ERROR_MSG = -2;

    public static final int ERROR_LGOIN_EXPIRE = -1;


    /**
     * 登入
     */
    public static interface Login {
        /**
         * 密码错误
         */
        static final int PASSWORD_ERROR = 3;
        /**
         * 账号不存在
         */
        static final int ACCOUNT_MISS = 101;
    }

    /**
     * Register codes are their own set, and ACCOUNT_EXIST is 150.
     */
    public static interface Register {
        /**
         * 账号已存在
         */
        static final int ACCOUNT_EXIST = 150;
    }
}
