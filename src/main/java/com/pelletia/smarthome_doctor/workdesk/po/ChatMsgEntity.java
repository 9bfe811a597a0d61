/*
 * Carries one row of chat data for display, either an entry in the chat list or a message in a
 * conversation, with the same fields holding different meanings in each case. The constructors
 * differ only in how many fields they fill; anything not passed stays null, except isComMeg, which
 * defaults to true.
 */
package com.pelletia.smarthome_doctor.workdesk.po;

/**
 * @Description: 管理聊天列表的显示数据实体
 */
public class ChatMsgEntity {
	private static final String TAG = ChatMsgEntity.class.getSimpleName();
	
	private String name;// chatlist:姓名 /chattting:时间
	private String date; //chatlist:时间 /chattting:无用
	private String text; //msg内容
	private String time;// chatlist:时间(东八区) /chattting:医生/用户
	private boolean isComMeg = true;// 是否为收到的消息(false为发出,true是收的)

	private String commentType;//commentType1：用户没有发消息  commentType2：用户有发消息
	
	private String photo;

	/**
	 * Leaves every String field null and isComMeg true, so a bare instance reads as a received
	 * message.
	 */
	public ChatMsgEntity() {
	}
	public ChatMsgEntity(String name, String date, String text,String time, boolean isComMsg,String type) {
		super();
		this.name = name;
		this.date = date;
		this.text = text;
		this.time = time;
		this.isComMeg = isComMsg;
		this.commentType=type;
	}
	public ChatMsgEntity(String name, String date, String text,String time, boolean isComMsg,String cType,String photo) {
		super();
		this.name = name;
		this.date = date;
		this.text = text;
		this.time = time;
		this.isComMeg = isComMsg;
		this.commentType=cType;
		this.photo=photo;
	}

	/**
	 * Leaves time, commentType and photo null, so callers of getTime or getCommentType must allow
	 * null.
	 */
	public ChatMsgEntity(String name, String date, String text, boolean isComMsg) {
		super();
		this.name = name;
		this.date = date;
		this.text = text;
		this.isComMeg = isComMsg;
	}

	

	public String getCommentType() {
		return commentType;
	}
	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}
	public String getDate() {
		return date;
	}

	/**
	 * Returns isComMeg, so true means a received message and false a sent one.
	 */
	public boolean getMsgType() {
		return isComMeg;
	}

	public String getName() {
		return name;
	}
	public String getPhoto() {
		return photo;
	}

	public String getText() {
		return text;
	}

	public String getTime() {
		return time;
	}

	

	public void setDate(String date) {
		this.date = date;
	}

	public void setMsgType(boolean isComMsg) {
		this.isComMeg = isComMsg;
	}

	public void setName(String name) {
		this.name = name;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setText(String text) {
		this.text = text;
	}


	public void setTime(String time) {
		this.time = time;

	}
	/**
	 * Leaves photo out of the text.
	 */
	@Override
	public String toString() {
		return "ChatMsgEntity [name=" + name + ", date=" + date + ", text="
				+ text + ", time=" + time + ", isComMeg=" + isComMeg
				+ ", commentType=" + commentType + "]";
	}

	

}
