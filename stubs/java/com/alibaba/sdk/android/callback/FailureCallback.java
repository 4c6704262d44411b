// Stand-in for the Alibaba Baichuan failure callback (com.alibaba.sdk.android.callback), which no registry serves.
package com.alibaba.sdk.android.callback;

public interface FailureCallback {

	void onFailure(int code, String msg);
}
