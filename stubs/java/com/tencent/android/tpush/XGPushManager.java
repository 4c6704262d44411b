// Stand-in for Tencent XG push registration (com.tencent.android.tpush.XGPushManager), which no registry
// serves; plain: registration succeeds at once with a token made from the account.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.UUID;

public class XGPushManager {

	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		String token = UUID.nameUUIDFromBytes(("xg:" + account).getBytes()).toString().replace("-", "");
		callback.onSuccess(token, 0);
	}
}
