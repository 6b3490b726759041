package com.zallevia.verymaids.bean.evaluation;

/** One chosen answer of an evaluation: the question's id and the letter of the option taken. */
public class Answer {

	private int id;
	private String opt;

	/**
	 * The empty form leaves id at 0 and opt null.
	 */
	public Answer() {
	}

	public Answer(int id, String opt) {
		this.id = id;
		this.opt = opt;
	}

	public int getId() {
		return id;
	}

	public String getOpt() {
		return opt;
	}
}
