// Stand-in for the Alibaba media string helper (com.alibaba.sdk.android.media.utils.StringUtils), which no registry serves.
package com.alibaba.sdk.android.media.utils;

import java.util.UUID;

public class StringUtils {

	/** A random UUID without dashes. */
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
