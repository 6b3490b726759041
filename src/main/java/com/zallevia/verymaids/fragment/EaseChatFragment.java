package com.zallevia.verymaids.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.utils.Constant;

/**
 * 聊天: the conversation with one sister ("chatType" 1) or in one group (2), whose user name or
 * group id is "userId", under the title Constant.CHAR_REALNAME. Text goes through the chat service.
 * It covers its host's screen; its back button closes it, or the host when nothing is under it.
 */
public class EaseChatFragment extends Fragment implements View.OnClickListener {

	private String mUserId;
	private ArrayAdapter<String> mAdapter;
	private EditText mEt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ease_chat, container, false);
		Bundle arguments = getArguments();
		// The host must pass arguments with "userId", or this line throws.
		mUserId = arguments.getString("userId");
		// An empty title falls back to the bare user id. "(群)" is added only to a real title with
		// chatType 2.
		String title = arguments.getString(Constant.CHAR_REALNAME);
		((TextView) view.findViewById(R.id.tv_ease_chat_title)).setText(
				TextUtils.isEmpty(title) ? mUserId : title + (arguments.getInt("chatType") == 2 ? "(群)" : ""));
		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		for (String message : EMClient.getInstance().chatManager().getConversation(mUserId)) {
			mAdapter.add("我：" + message);
		}
		((ListView) view.findViewById(R.id.lv_ease_chat)).setAdapter(mAdapter);
		mEt = (EditText) view.findViewById(R.id.et_ease_chat);
		view.findViewById(R.id.btn_ease_chat_send).setOnClickListener(this);
		view.findViewById(R.id.tv_ease_chat_back).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ease_chat_send:
			String text = mEt.getText().toString().trim();
			// Trimmed text is what gets sent. Blank input sends nothing and leaves the field as it
			// is.
			if (!TextUtils.isEmpty(text)) {
				EMClient.getInstance().chatManager().sendMessage(mUserId, text);
				// The sent line is appended to the list here; the conversation is not read again.
				mAdapter.add("我：" + text);
				mEt.setText("");
			}
			break;
		case R.id.tv_ease_chat_back:
			// If the parent holds more than this view, something is shown beneath, so only this
			// fragment goes. Otherwise the whole host closes.
			if (((ViewGroup) getView().getParent()).getChildCount() > 1) {
				getFragmentManager().beginTransaction().remove(this).commit();
			} else {
				getActivity().finish();
			}
			break;
		default:
			break;
		}
	}
}
