/*
 * Serializable holder of private fields that declares no accessors, so nothing in this class reads
 * or writes them.
 */
package com.zallevia.verymaids.bean.evaluation.question;

import java.io.Serializable;

public class Data implements Serializable{

	private static final long serialVersionUID = 1L;
	private String btitle;
	private String ctime;
	private int eid;
	private int id;
	private String pictures;
	private String remrak;
	private int status;
	private String title;
	private String type;
	private String utime;
}
