// Stand-in for the Alibaba Baichuan init callback (com.alibaba.sdk.android.callback), which no registry serves.
package com.alibaba.sdk.android.callback;

public interface InitResultCallback extends FailureCallback {

	void onSuccess();
}
