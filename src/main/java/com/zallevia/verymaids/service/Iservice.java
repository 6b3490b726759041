/*
 * Calls a bound client uses to start, pause, seek and resume playback.
 */
package com.zallevia.verymaids.service;

public interface Iservice {

	public void callStartPlayer();
	public void callPausePlayer();
	public void callSeekToPosition(int progress);
	public void callConntinuePlayer();
}
