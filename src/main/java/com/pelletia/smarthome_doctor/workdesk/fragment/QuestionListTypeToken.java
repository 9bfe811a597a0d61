/*
 * Captures the LinkedList<AllconsultBo> type for Gson, so QuestionListLoadTask's fromJson call
 * yields a typed list of consult objects.
 */
package com.pelletia.smarthome_doctor.workdesk.fragment;

import com.pelletia.smarthome_doctor.workdesk.po.AllconsultBo;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

//requestQuestionData 接口传回数据时需要用到
final class QuestionListTypeToken extends TypeToken<LinkedList<AllconsultBo>> {
	final QuestionListLoadTask task;

	QuestionListTypeToken(QuestionListLoadTask questionListLoadTask) {
		this.task = questionListLoadTask;
	}

}
