/*
 * Captures the LinkedList<AllconsultBo> type for Gson, so ConsultListLoadTask's fromJson call
 * yields a typed list of consult objects.
 */
package com.pelletia.smarthome_doctor.workdesk.fragment;

import com.pelletia.smarthome_doctor.workdesk.po.AllconsultBo;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

// queryClaimedList 接口返回数据时需要用到
final class ConsultListTypeToken extends TypeToken<LinkedList<AllconsultBo>> {
	final ConsultListLoadTask task;

	ConsultListTypeToken(ConsultListLoadTask consultListLoadTask) {
		this.task = consultListLoadTask;
	}
}
