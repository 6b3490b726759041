/*
 * Holds app-wide string constants: server endpoint addresses, a local storage folder for saved
 * files, and fixed keys for chat list entries and message attributes. Each endpoint is built by
 * appending a controller and action path to the single SERVER_URL base, so changing that base
 * moves every endpoint together.
 */
package com.zallevia.verymaids.utils;

import android.os.Environment;

/**
 * Every member is static final, so the storage paths and endpoint strings are fixed once, when the
 * class is first loaded.
 */
public class Constant {
	
    //SERVER
    public static final String SERVER_URL = "https://api.housekeeping.example/index.php?s=Api";
    
    //FILE
	public static final String FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/verymaids/";
	/**
	 * FILE_PATH is read from the external storage root at class load and ends with a slash, as
	 * does this folder; a root of /sdcard would give /sdcard/verymaids/images/, so a file name can
	 * be appended directly.
	 */
	public static final String IMAGE_SAVE_DIR = FILE_PATH + "images/";

	//CHAT: the bundle key of the name shown over a chat
	public static final String CHAR_REALNAME = "realname";
    
	//DATA
    public static final String GET_VCODE = SERVER_URL + "/Login/getVcode/";
    /**
     * Some paths end in a slash and others do not, so appending parameters gives different shapes
     * per constant: SEND_VCODE ends in /Login/sendVcode/ while MESSAGE_GET ends in
     * /User/getmessage with no slash.
     */
    public static final String SEND_VCODE = SERVER_URL + "/Login/sendVcode/";
    public static final String SET_TOKEN = SERVER_URL + "/User/settoken/";
    public static final String GET_INFO = SERVER_URL + "/User/getinfo/";
    public static final String GET_SLIDE = SERVER_URL + "/Slide/getslide/";
    public static final String GET_ARTICLE = SERVER_URL + "/Login/getArticle/";
    public static final String MESSAGE_GET = SERVER_URL + "/User/getmessage";
    /**
     * Unlike its neighbours, this is a plain value and is not built from SERVER_URL.
     */
    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String GET_PAY_SETTING = SERVER_URL + "/Money/prepaid";
    
    /**
     * The controller part of these paths is lower case here (activity, album, evaluate) but
     * capitalised in others (Money, Service, User), and each is kept exactly as written.
     */
    public static final String GET_ACTIVITY = SERVER_URL + "/activity/getactivity";
    public static final String SHARE_UPLOAD = SERVER_URL + "/album/upload";
    public static final String SHARE_POST = SERVER_URL + "/album/sharepic";
    public static final String UPLOAD_AVATAR = SERVER_URL + "/User/setAvatar";
    public static final String SEND_FEEDBACK = SERVER_URL + "/User/feedback/";
    public static final String SEND_AUTHEN = SERVER_URL + "/User/setinfo/";
    public static final String EVALUATE_SCORE = SERVER_URL + "/evaluate/getscore";
    public static final String EVALUATE_EXAM = SERVER_URL + "/evaluate/getexam";
    public static final String EMP_SEND_ORDER = SERVER_URL + "/Service/empSendorder";
    public static final String EMP_GET_ORDER = SERVER_URL + "/Service/empGetorder";
    public static final String EMP_PAY_ORDER = SERVER_URL + "/Service/pay";
    public static final String ACTIVITY_RANK = SERVER_URL + "/activity/getrank";
    public static final String ACTIVITY_DETAIL = SERVER_URL + "/activity/entryview";
    public static final String TRADE_DETAIL = SERVER_URL + "/Money/detail";
    public static final String EVALUATE_HIS = SERVER_URL + "/evaluate/history";
    public static final String EVALUATE_HISINFO = SERVER_URL + "/evaluate/hisinfo";
    public static final String EVALUATE_CATE = SERVER_URL + "/evaluate/getcate";
    public static final String EVALUATE_QUESTION = SERVER_URL + "/evaluate/getquestion";
    
    /**
     * These three share the baobao controller and differ only in the action name.
     */
    public static final String BAOBAO_GETINFO = SERVER_URL + "/baobao/getinfo";
    public static final String BAOBAO_SETINFO = SERVER_URL + "/baobao/setinfo";
    public static final String BAOBAO_SETAVATAR = SERVER_URL + "/baobao/setavatar";
    
    //建议
    public static final String SEND_ADVICE = SERVER_URL + "/User/sendAdvice";
    
    // ***************************** 聊天常量 *****************************
 	
 	/**
 	 * 新的朋友
 	 */
 	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
 	/**
 	 * 群聊
 	 */
 	public static final String GROUP_USERNAME = "item_groups";
 	/**
 	 * 聊天室
 	 */
 	public static final String CHAT_ROOM = "item_chatroom";
 	/**
 	 * 机器人
 	 */
 	public static final String CHAT_ROBOT = "item_robots";

 	/**
 	 * 表示消息过程来着机器人
 	 */
 	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
 	
 	/**
 	 * Like MESSAGE_ATTR_ROBOT_MSGTYPE, these are attribute-name keys, and each holds its key text
 	 * as a literal.
 	 */
 	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
 	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
}
