// Stand-in for the Umeng community SDK's unread message count.
package com.umeng.comm.core.beans;

public class MessageCount {
	public int unReadTotal;
}
