/*
 * Represents one question message in a consultation, with the sender's id, channel id, nickname
 * and head icon plus the time and text. Every instance field is marked @Expose, so a Gson instance
 * set to serialize only exposed fields still includes all of them. The two-argument constructor
 * fills the sender fields from the application's default UserPrefs, while hello and world are set
 * only through their setters.
 */
package com.pelletia.smarthome_doctor.workdesk.po;

import com.pelletia.smarthome_doctor.MyApplication;
import com.pelletia.smarthome_doctor.workdesk.util.UserPrefs;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class QuestionMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	private String hello;
	
	@Expose
	private String world;

	/**
	 * 医生ID
	 */
	@Expose
	private String userId;
	
	/**
	 * 咨询服务ID
	 */
	@Expose
	private String ID;
	
	/**
	 * 发送者姓名
	 */
	@Expose
	private String name;
	/**
	 * 头像ID
	 */
	@Expose
	private int headIcon;
	
	/**
	 * 时间
	 */
	@Expose
	private String time;
	
	/**
	 * 消息内容
	 */
	@Expose
	private String question;
	
	/**
	 * Leaves all references null and headIcon 0, giving JSON libraries such as Gson an empty
	 * instance to fill.
	 */
	public QuestionMessage() {

	}
	
	public QuestionMessage(String time, String question) {
		// Reads the prefs once at construction, so the message keeps the values current at that
		// moment even if the prefs change later.
		UserPrefs userPrefs = MyApplication.getInstance().getDefaultPrefs();
		
		this.userId = userPrefs.getUserId();
		this.ID = userPrefs.getChannelId();
		this.name = userPrefs.getNick();
		this.headIcon = userPrefs.getHeadIcon();
		this.time = time;
		this.question = question;
	}

	public int getHeadIcon() {
		return headIcon;
	}

	public String getHello() {
		return hello;
	}

	public String getID() {
		return ID;
	}

	public String getName() {
		return name;
	}

	public String getQuestion() {
		return question;
	}

	public String getTime() {
		return time;
	}

	public String getUserId() {
		return userId;
	}

	
	public String getWorld() {
		return world;
	}

	public void setHeadIcon(int headIcon) {
		this.headIcon = headIcon;
	}
	public void setHello(String hello) {
		this.hello = hello;
	}

	public void setID(String id) {
		ID = id;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setQuestion(String question) {
		this.question = question;
	}


	public void setTime(String time) {
		this.time = time;
	}


	public void setUserId(String userId) {
		this.userId = userId;
	}

		
	public void setWorld(String world) {
		this.world = world;
	}


}
