// Stand-in for the Umeng community SDK's user: the fields the app writes.
package com.umeng.comm.core.beans;

public class CommUser {
	public enum Gender { MALE, FEMALE }

	public String id;
	public String name;
	public Source source;
	public Gender gender;
	public String customField;
	public int level;
	public int score;
}
