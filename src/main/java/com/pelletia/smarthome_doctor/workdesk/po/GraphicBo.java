/*
 * Holds one message of a picture-and-text consultation, recording who sent it, what kind of
 * content it carries and when. All fields are text and start as "", staying so until a setter
 * changes them. commentType and senderType hold two-digit code strings rather than enums, and the
 * setters do not check them against the listed values.
 */
package com.pelletia.smarthome_doctor.workdesk.po;

import java.io.Serializable;

/**
 * 图文咨询
 */
public class GraphicBo implements Serializable{
	private static final long serialVersionUID = 1L;

	/** userId对应的用户名字 **/
	private String name = "";

	/** 消息内容 **/
	private String comment = "";

	/** 时间 **/
	private String time = "";

	/** 默认三个值: 01 图片，02 语音，03 文字 **/
	private String commentType = "";

	/**
	 * 发送者类型 默认两个值 01：用户 02：医生
	 */
	private String senderType = "";

	/** 头像 **/
	private String photo = "";
	
	/** 是否评论  1:评论  0:未评论**/
	private String isAppraise = "";

	public String getComment() {
		return comment;
	}

	public String getCommentType() {
		return commentType;
	}
	
	/**
	 * Returns the code as text, "1" or "0" per the field note, not a boolean, and "" when it was
	 * never set.
	 */
	public String getIsAppraise() {
		return isAppraise;
	}

	public String getName() {
		return name;
	}

	public String getPhoto() {
		return photo;
	}

	public String getSenderType() {
		return senderType;
	}

	public String getTime() {
		return time;
	}


	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}
	
	public void setIsAppraise(String isAppraise) {
		this.isAppraise = isAppraise;
	}


	public void setName(String name) {
		this.name = name;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}


	public void setSenderType(String senderType) {
		this.senderType = senderType;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Omits isAppraise, so two instances that differ only in appraisal state print the same.
	 */
	@Override
	public String toString() {
		return "GraphicBo [name=" + name + ", comment=" + comment + ", time="
				+ time + ", commentType=" + commentType + ", senderType="
				+ senderType + ", photo=" + photo + "]";
	}


	
	

}
