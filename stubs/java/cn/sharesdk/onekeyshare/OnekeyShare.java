// Stand-in for ShareSDK's one-key share sheet (cn.sharesdk.onekeyshare.OnekeyShare), which no registry
// serves: show() hands the title, text and link to Android's share sheet (an ACTION_SEND chooser).
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

	private final Platform.ShareParams sp = new Platform.ShareParams();
	private String platform;
	private ShareContentCustomizeCallback callback;

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		sp.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		sp.titleUrl = titleUrl;
	}

	public void setText(String text) {
		sp.text = text;
	}

	public void setUrl(String url) {
		sp.url = url;
	}

	public void setImageUrl(String imageUrl) {
		sp.imageUrl = imageUrl;
	}

	/**
	 * This and the setters below keep nothing in this stub, unlike OnekeyShare, which passes such
	 * fields on to the platforms that use them.
	 */
	public void setComment(String comment) {
	}

	public void setAddress(String address) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setVenueName(String venueName) {
	}

	public void setVenueDescription(String venueDescription) {
	}

	public void setLatitude(float latitude) {
	}

	public void setLongitude(float longitude) {
	}

	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	/**
	 * show opens Android's chooser here, unlike OnekeyShare, which shows its own platform grid.
	 */
	public void show(Context context) {
		if (callback != null && platform != null) {
			callback.onShare(ShareSDK.getPlatform(platform), sp);
		}
		Intent chooser = sp.chooser();
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
