package com.pelletia.smarthome_doctor.workdesk.po;

import java.io.Serializable;

/**
 * 自定义模板: one element of "templetList" of queryTempletByType, filled by Gson. isDel is set on
 * the phone only: "1" marks a template deleted in the list, sent with modifyOrderAndDelete.
 */
public class ReplyTemplateBo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 模板id **/
	private String id;

	/** 模板标题 **/
	private String title;

	/** 模板内容 **/
	private String content;

	/** 删除标记 0:保留 1:删除 **/
	private String isDel;

	public ReplyTemplateBo() {
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIsDel() {
		return isDel;
	}

	public void setIsDel(String isDel) {
		this.isDel = isDel;
	}

	/** The list row shows the title. */
	@Override
	public String toString() {
		return title;
	}
}
