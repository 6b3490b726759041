// Stand-in for the Hyphenate chat SDK's client: the chat service can't be had here. Groups,
// contact requests and conversations live in memory, so what is sent can be read back.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMClient {

	private static final EMClient INSTANCE = new EMClient();
	private final EMGroupManager groupManager = new EMGroupManager();
	private final EMContactManager contactManager = new EMContactManager();
	private final EMChatManager chatManager = new EMChatManager();

	public static EMClient getInstance() {
		return INSTANCE;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}

	public EMContactManager contactManager() {
		return contactManager;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	public static class EMGroupManager {
		/** Group id to the reasons of the requests to join it still waiting. */
		public final Map<String, List<String>> joinRequests = new HashMap<String, List<String>>();
		public final List<String> leftGroups = new ArrayList<String>();

		/**
		 * Only a null or empty id throws here. The Hyphenate SDK makes a blocking server call that
		 * can also throw on server errors.
		 */
		public synchronized void applyJoinToGroup(String groupId, String reason) throws HyphenateException {
			if (groupId == null || groupId.length() == 0) {
				throw new HyphenateException("group id is empty");
			}
			List<String> reasons = joinRequests.get(groupId);
			if (reasons == null) {
				joinRequests.put(groupId, reasons = new ArrayList<String>());
			}
			reasons.add(reason);
		}

		public synchronized void leaveGroup(String groupId) throws HyphenateException {
			if (groupId == null || groupId.length() == 0) {
				throw new HyphenateException("group id is empty");
			}
			leftGroups.add(groupId);
		}
	}

	public static class EMContactManager {
		/** User name to the reason of the friend request sent to it. */
		public final Map<String, String> requests = new HashMap<String, String>();

		public synchronized void addContact(String username, String reason) throws HyphenateException {
			if (username == null || username.length() == 0) {
				throw new HyphenateException("user name is empty");
			}
			requests.put(username, reason);
		}
	}

	public static class EMChatManager {
		private final Map<String, List<String>> conversations = new HashMap<String, List<String>>();

		public synchronized void sendMessage(String to, String text) {
			getConversation(to).add(text);
		}

		public synchronized List<String> getConversation(String with) {
			List<String> messages = conversations.get(with);
			if (messages == null) {
				conversations.put(with, messages = new ArrayList<String>());
			}
			return messages;
		}
	}
}
