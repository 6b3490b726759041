// Stand-in for the Umeng community SDK's response.
package com.umeng.comm.core.nets;

public class Response {
	public int errCode;
}
