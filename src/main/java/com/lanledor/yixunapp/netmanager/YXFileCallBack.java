package com.lanledor.yixunapp.netmanager;

import java.io.File;

/**
 * In downloadFile, onProgress gets current before total, the reverse of the HTTP library's
 * onLoading order.
 */
public abstract class YXFileCallBack {


    /**
     *加载完成,或者下载完成
     * @param file 加载数据
     */
    public abstract void onSuccess(File file);


    /**
     *加载出错
     * @param errorAction 错误类型
     * @param desc 错误描述
     */
    public abstract void onError(int errorAction,String desc);

    /**
     * 进度回调
     * @param current 已完成的字节数
     * @param total 总字节数
     */
    public abstract void onProgress(long current, long total);

}
