/*
 * Asks the system to end other apps' background processes. It then toasts how many were ended and
 * how much available memory rose, measured before and after.
 */
package com.zallevia.verymaids.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/** Ends the other apps' background processes and says how much memory that gave back. */
public class KillProcessEngine {

	public void clear(Activity activity) {
		ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		long before = availMemory(manager);
		int killed = 0;
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				// Importance numbers grow as processes matter less, so this picks those below
				// visible while skipping this app's own process.
				if (info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
						&& !info.processName.equals(activity.getPackageName())) {
					for (String pkg : info.pkgList) {
						manager.killBackgroundProcesses(pkg);
					}
					killed++;
				}
			}
		}
		// Clamped at zero, since free memory can drop in the meantime; a gain of 5,500,000 bytes
		// shows as 5 M.
		long freed = Math.max(0, availMemory(manager) - before) / (1024 * 1024);
		ToastUtils.showToast(activity, "清理了" + killed + "个进程，释放" + freed + "M内存");
	}

	private long availMemory(ActivityManager manager) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		manager.getMemoryInfo(info);
		return info.availMem;
	}
}
