/*
 * Hosts five tab fragments under a RadioGroup. The checked id is matched against BUTTONS by index
 * to pick a fragment from mTabs, so both arrays must keep the same length and order. show() hides
 * the current fragment and then adds or shows the next one in one transaction, so each tab keeps
 * its view and state. The activity registers itself on create and calls closeStarted on destroy.
 */
package com.zallevia.verymaids.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.fragment.CommunityMainFragment;
import com.zallevia.verymaids.fragment.FreeArticalFragment;
import com.zallevia.verymaids.fragment.MessageFragment;
import com.zallevia.verymaids.fragment.MineFragmnt;
import com.zallevia.verymaids.fragment.OrdersFragment;

/**
 * The main screen: five tabs switched from the bottom bar. Each tab is added the first time it
 * shows, then hidden and shown again. It is one of the started screens, so signing out closes it.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * These are made once per activity; index i here belongs to BUTTONS[i].
	 */
	private final Fragment[] mTabs = { new OrdersFragment(), new FreeArticalFragment(), new CommunityMainFragment(),
			new MessageFragment(), new MineFragmnt() };
	private static final int[] BUTTONS = { R.id.rb_main_orders, R.id.rb_main_free, R.id.rb_main_community,
			R.id.rb_main_message, R.id.rb_main_mine };
	private Fragment mCurrent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VmaApp.getInstance().addStartedActivity(this);
		setContentView(R.layout.activity_main);
		RadioGroup tabs = (RadioGroup) findViewById(R.id.rg_main_tabs);
		// The listener is set before check, so the initial check shows the orders tab through
		// onCheckedChanged.
		tabs.setOnCheckedChangeListener(this);
		tabs.check(R.id.rb_main_orders);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < BUTTONS.length; i++) {
			if (BUTTONS[i] == checkedId) {
				show(mTabs[i]);
			}
		}
	}

	private void show(Fragment tab) {
		// Reselecting the shown tab does nothing, which avoids an empty transaction.
		if (tab == mCurrent) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (mCurrent != null) {
			transaction.hide(mCurrent);
		}
		// For example, the first time the message tab is chosen it is added to fl_main_container;
		// after that it is only shown again.
		if (tab.isAdded()) {
			transaction.show(tab);
		} else {
			transaction.add(R.id.fl_main_container, tab);
		}
		transaction.commit();
		// mCurrent records which fragment the next switch has to hide.
		mCurrent = tab;
	}

	@Override
	protected void onDestroy() {
		// closeStarted is called before super.onDestroy.
		VmaApp.getInstance().closeStarted(this);
		super.onDestroy();
	}
}
