// Stand-in for the Umeng community SDK's configuration: holds the unread message count.
package com.umeng.comm.core.beans;

public class CommConfig {

	private static final CommConfig CONFIG = new CommConfig();
	public MessageCount mMessageCount = new MessageCount();

	public static CommConfig getConfig() {
		return CONFIG;
	}
}
