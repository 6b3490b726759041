// Stand-in for the Umeng share SDK: sharing to other platforms can't be had here.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.UMediaObject;

public class CircleShareContent extends UMediaObject {
}
