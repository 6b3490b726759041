/*
 * Binds each prebuilt page view to the item at the same index, filling in its numbered question
 * and one button per option. The two lists must match in order, and mTestItems must have at least
 * as many entries as there are views. A tap writes the option's letter into the app-wide answer
 * list in VmaApp, at the page's index. It then either turns the hosting activity to the next page
 * or opens the completion screen with the test id.
 */
package com.zallevia.verymaids.vote;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.activity.EvaTopicCompleteActivity;
import com.zallevia.verymaids.activity.EvaTopicContentActivity;
import com.zallevia.verymaids.bean.evaluation.Answer;

import java.util.ArrayList;
import java.util.List;

/**
 * One page a question, with a button an option ("A.能"). Choosing one keeps the option's letter as
 * the question's answer in VmaApp and turns to the next page; after the last it opens the answers
 * to submit.
 */
public class VoteSubmitAdapter extends PagerAdapter {

	private final EvaTopicContentActivity mContext;
	private final List<View> mViewItems;
	private final ArrayList<VoteSubmitItem> mTestItems;
	/**
	 * The test id, forwarded to the completion screen as the "eid" extra.
	 */
	private final String mEid;

	public VoteSubmitAdapter(EvaTopicContentActivity context, List<View> viewItems,
			ArrayList<VoteSubmitItem> testItems, String eid) {
		mContext = context;
		mViewItems = viewItems;
		mTestItems = testItems;
		mEid = eid;
	}

	@Override
	public int getCount() {
		// The page count comes from the views, so a shorter mTestItems fails on get in
		// instantiateItem.
		return mViewItems.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = mViewItems.get(position);
		VoteSubmitItem item = mTestItems.get(position);
		((TextView) view.findViewById(R.id.vote_submit_question)).setText(
				"第" + (position + 1) + "/" + getCount() + "题 " + item.voteQuestion);
		LinearLayout answers = (LinearLayout) view.findViewById(R.id.vote_submit_answers);
		// Clearing first stops buttons from piling up when the pager instantiates a page view
		// again after destroying it.
		answers.removeAllViews();
		for (final String answer : item.voteAnswers) {
			Button button = new Button(mContext);
			button.setText(answer);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each listener captures its own page position and option text.
					choose(position, answer);
				}
			});
			answers.addView(button);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	private void choose(int position, String answer) {
		ArrayList<Answer> answers = VmaApp.getInstance().getAnswers();
		// Keeps the text before the first dot, trimmed: "A.能" gives "A"; text with no dot is kept
		// whole.
		Answer chosen = new Answer(mTestItems.get(position).itemId, answer.split("\\.")[0].trim());
		// A revisited page replaces its answer, and a new one is appended. The pager can't be
		// swiped, so pages are reached in order and an appended answer lands at its page's index.
		if (position < answers.size()) {
			answers.set(position, chosen);
		} else {
			answers.add(chosen);
		}
		// After the last page, e.g. position 9 of 10, the completion screen opens and this
		// activity finishes, so back doesn't return to the questions.
		if (position + 1 < getCount()) {
			mContext.setCurrentView(position + 1);
		} else {
			Intent intent = new Intent(mContext, EvaTopicCompleteActivity.class);
			intent.putExtra("eid", mEid);
			mContext.startActivity(intent);
			mContext.finish();
		}
	}
}
