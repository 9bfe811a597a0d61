/*
 * Serializable data holder for one news item, so it can travel as an Intent extra;
 * News1_Main_Fragment sends one under "QueryMessageInfoListBO". Its fields are Strings left null
 * until set.
 */
package com.pelletia.smarthome_doctor.news.message;

import java.io.Serializable;

/**
 * 资讯信息类
 * 
 */
public final class NewsMessage implements Serializable
{
	/**
	 * The list and the banner pass this value, through getId, as the "id" extra that the detail
	 * screen queries by.
	 */
	private String id;// 编号
	private String keyWord;// 关键字
	private String publishTime;// 发布时间
	private String title;// 标题
	private String type;// 资讯类型
	private String source;// 来源
	private String photo;// 图标

	/**
	 * @return the photo
	 */
	public final String getPhoto()
	{
		return photo;
	}

	/**
	 * @param photo
	 *            the photo to set
	 */
	public final void setPhoto(String photo)
	{
		this.photo = photo;
	}

	public final String getId()
	{
		return id;
	}

	public final void setId(String id)
	{
		this.id = id;
	}

	public final String getKeyWord()
	{
		return keyWord;
	}

	public final void setKeyWord(String keyWord)
	{
		this.keyWord = keyWord;
	}

	public final String getPublishTime()
	{
		return publishTime;
	}

	public final void setPublishTime(String publishTime)
	{
		this.publishTime = publishTime;
	}

	public final String getTitle()
	{
		return title;
	}

	public final void setTitle(String title)
	{
		this.title = title;
	}

	public final String getType()
	{
		return type;
	}

	public final void setType(String type)
	{
		this.type = type;
	}

	public final String getSource()
	{
		return source;
	}

}
