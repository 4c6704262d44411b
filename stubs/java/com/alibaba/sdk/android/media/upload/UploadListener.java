// Stand-in for the Alibaba media upload listener (com.alibaba.sdk.android.media.upload.UploadListener),
// which no registry serves; called on the main thread.
package com.alibaba.sdk.android.media.upload;

import com.alibaba.sdk.android.media.utils.FailReason;

public interface UploadListener {

	void onUploading(UploadTask uploadTask);

	void onUploadFailed(UploadTask uploadTask, FailReason failReason);

	void onUploadComplete(UploadTask uploadTask);

	void onUploadCancelled(UploadTask uploadTask);
}
