/*
 * Checks the activity result screen in both states. With state "1" it shows the message with a
 * real line break, the success icon and a toast on sharing. With "0" it shows the failure icon,
 * and its back button finishes it.
 */
package com.umeng.comm.jyf;

import static com.zallevia.verymaids.Screens.click;
import static com.zallevia.verymaids.Screens.start;
import static com.zallevia.verymaids.Screens.text;
import static com.zallevia.verymaids.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.umeng.comm.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActResultActivityTest {

	/**
	 * Builds the screen with the same extras each time; only the state varies.
	 */
	private static ActResultActivity result(String state) {
		return start(ActResultActivity.class, new Intent(RuntimeEnvironment.getApplication(), ActResultActivity.class)
				.putExtra("state", state).putExtra("message", "报名成功\\n请准时参加").putExtra("title", "育婴培训")
				.putExtra("url", "http://app.example/act/1").putExtra("image", "http://app.example/Public/youhuo.png"));
	}

	@Test
	public void successOrFailureWithItsMessageAndSharing() {
		ActResultActivity success = result("1");
		// The extra holds a backslash followed by n, and the screen must show a line break in its
		// place.
		assertEquals("报名成功\n请准时参加", text(success, R.id.act_result_info));
		// The shadow records which resource the drawable was made from, so the icon is compared by
		// id.
		assertEquals(R.drawable.act_r_sucess, shadowOf(((ImageView) success.findViewById(R.id.act_result_icon)).getDrawable()).getCreatedFromResId());
		click(success, R.id.btn_share_weixin);
		assertEquals("开始分享.", toast());

		ActResultActivity failure = result("0");
		assertEquals(R.drawable.act_r_fail, shadowOf(((ImageView) failure.findViewById(R.id.act_result_icon)).getDrawable()).getCreatedFromResId());
		click(failure, R.id.title_back);
		assertTrue(failure.isFinishing());
	}
}
