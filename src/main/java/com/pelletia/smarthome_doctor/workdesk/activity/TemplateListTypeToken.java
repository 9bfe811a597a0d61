/*
 * Captures the generic type LinkedList<ReplyTemplateBo> so Gson can decode the templetList JSON
 * array into that list type.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import com.pelletia.smarthome_doctor.workdesk.po.ReplyTemplateBo;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

final class TemplateListTypeToken extends TypeToken<LinkedList<ReplyTemplateBo>> {
	final QueryTempletTask task;

	TemplateListTypeToken(QueryTempletTask task2) {
		task = task2;
	}
}
