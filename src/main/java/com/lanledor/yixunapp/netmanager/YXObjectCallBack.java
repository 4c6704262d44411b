package com.lanledor.yixunapp.netmanager;

/**
 * @DESC 响应回调结果为Object 类型
 */
public abstract class YXObjectCallBack<T> {

    /**
     *加载完成,或者下载完成
     * @param data 加载数据
     */
    public abstract void onSuccess(T data);

    /**
     *加载出错
     * @param errorAction 错误类型
     * @param desc 错误描述
     */
    public abstract void onError(int errorAction,String desc);

}
