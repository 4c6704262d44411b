package com.lanledor.yixunapp.netmanager;

/**
 * @DESC 网络请求控制类
 */
public interface YXFuture {

    /**
     * 判断 consumer 是否终止
     * @return
     */
    boolean isFinished();
    /**
     * 判断是否终止  consumer
     * @return
     */
    boolean isCancelled();

    /**
     * Every YXManager request returns one of these, so the caller can query or cancel it.
     */
    boolean cancel(boolean interrupt);
}
