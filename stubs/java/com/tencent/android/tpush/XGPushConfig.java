// Stand-in for the Tencent XG push settings (com.tencent.android.tpush.XGPushConfig), which no registry
// serves; plain: there is no debug output to switch.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	public static void enableDebug(Context context, boolean debug) {
	}
}
