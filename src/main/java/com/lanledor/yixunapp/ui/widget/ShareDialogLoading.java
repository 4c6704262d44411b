package com.lanledor.yixunapp.ui.widget;

import android.content.Context;

/**
 * The loading dialog shown while the content of a share is fetched.
 */
public class ShareDialogLoading extends DialogLoading {

	public ShareDialogLoading(Context context) {
		super(context, "正在准备分享...");
	}
}
