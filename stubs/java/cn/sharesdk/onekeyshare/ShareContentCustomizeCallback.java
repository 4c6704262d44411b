// Stand-in for ShareSDK's OnekeyShare customise hook (cn.sharesdk.onekeyshare), which no registry serves.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
