// Stand-in for the Umeng community SDK's listeners.
package com.umeng.comm.core.listeners;

import com.umeng.comm.core.nets.Response;

public class Listeners {

	public interface CommListener {
		void onStart();

		void onComplete(Response response);
	}
}
