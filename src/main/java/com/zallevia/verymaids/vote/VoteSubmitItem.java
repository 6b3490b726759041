/*
 * Plain data holder pairing an item id and question text with a growable list of answer strings.
 */
package com.zallevia.verymaids.vote;

import java.util.ArrayList;

public class VoteSubmitItem {
	public int itemId = 0;
	public String voteQuestion = null;
	public ArrayList<String> voteAnswers = new ArrayList<String>();
}
