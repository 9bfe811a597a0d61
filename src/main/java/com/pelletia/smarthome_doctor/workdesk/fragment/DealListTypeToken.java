/*
 * Subclassing TypeToken captures LinkedList<WorkDesk_ListInfo_Po> at runtime, which DealListTask
 * passes to Gson to decode its result list.
 */
package com.pelletia.smarthome_doctor.workdesk.fragment;

import com.pelletia.smarthome_doctor.workdesk.po.WorkDesk_ListInfo_Po;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

final class DealListTypeToken extends TypeToken<LinkedList<WorkDesk_ListInfo_Po>>
{
	final DealListTask task;

	DealListTypeToken(DealListTask paramDealListTask)
	{
		this.task = paramDealListTask;
	}
}
