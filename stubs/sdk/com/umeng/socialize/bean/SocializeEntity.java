// Stand-in for the Umeng share SDK: sharing to other platforms can't be had here.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
