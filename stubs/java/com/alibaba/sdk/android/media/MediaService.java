// Stand-in for the Alibaba media service (com.alibaba.sdk.android.media.MediaService), which no
// registry serves: uploads a file or bytes to the stub server's media host (see UploadTask).
package com.alibaba.sdk.android.media;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;

import java.io.File;

public class MediaService {

	/** Uploads the file, stored under the options' alias (plus the file's extension); returns the task id. */
	public String upload(File file, String namespace, UploadOptions options, UploadListener listener) {
		return UploadTask.start(file, null, options.aliases != null ? options.aliases : file.getName(), options, listener);
	}

	public String upload(byte[] data, String name, String namespace, UploadOptions options, UploadListener listener) {
		return UploadTask.start(null, data, name, options, listener);
	}
}
