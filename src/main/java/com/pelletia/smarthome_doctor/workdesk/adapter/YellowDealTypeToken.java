/*
 * Gives Gson the full generic type, a LinkedList of NyellowBo, for parsing the result array.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import com.pelletia.smarthome_doctor.workdesk.po.NyellowBo;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

@SuppressWarnings("serial")
final class YellowDealTypeToken extends TypeToken<LinkedList<NyellowBo>> {

}
