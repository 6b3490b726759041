// Stand-in for ShareSDK's one-key share panel: no platform can be reached here, so show() only
// says so.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

	public String title, titleUrl, imageUrl, site, siteUrl, url;
	public boolean ssoDisabled;

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void show(Context context) {
		if (!ShareSDK.isInitialized()) {
			throw new IllegalStateException("ShareSDK.initSDK was not called");
		}
		// Only a toast with the title, unlike ShareSDK's panel of platforms to share to; the other
		// fields are never read.
		Toast.makeText(context, "分享不可用: " + title, Toast.LENGTH_SHORT).show();
	}
}
