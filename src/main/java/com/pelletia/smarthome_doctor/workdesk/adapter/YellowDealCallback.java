/*
 * Handles the reply to the UpdateYellowDealType request. With flag "1" the result is parsed into
 * NyellowBo records, which refresh matching rows; the clicked row is then set to status "02" and
 * address "01", and the list is redrawn. Every other outcome shows the adapter's retry dialog with
 * type 1.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import com.pelletia.smarthome_doctor.workdesk.po.NyellowBo;
import com.pelletia.smarthome_doctor.workdesk.po.PatientServiceBo;
import com.pelletia.smarthome_doctor.workdesk.util.NetCallback;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

final class YellowDealCallback implements NetCallback {
	final YellowDealClickListener listener;
	private final int position;

	/**
	 * Constructor of Class YellowDealCallback
	 */
	YellowDealCallback(YellowDealClickListener listener, int position) {
		this.listener = listener;
		this.position = position;
	}

	@Override
	public void onCallback(String response) {
		// A null reply or the literal text "error" is handled as a network failure.
		if (response != null && !response.toString().equals("error")) {

			try {
				JSONObject jo = new JSONObject(response);
				// getString throws JSONException when flag or result is missing, and the catch
				// below then shows the same dialog.
				String FLAG = jo.getString("flag");
				// 网络返回结果判断
				if (FLAG != null && "1".equals(FLAG)) {	// 请求处理成功
					String result = jo.getString("result");// 返回结果
					// YellowDealTypeToken supplies the generic LinkedList type that Gson needs to
					// build NyellowBo elements.
					Type listType = new YellowDealTypeToken().getType();
					LinkedList<NyellowBo> nyellowList = new Gson().fromJson(result, listType);

					ArrayList<NyellowBo> mNyellowList = new ArrayList<NyellowBo>();
					for(NyellowBo service : nyellowList){
						mNyellowList.add(service);
					}

					// Only rows with type "2" and moni "01" are refreshed, matched by service id
					// against the record id; the clicked position is skipped because it is
					// overwritten right after. With position 1 and rows 0 and 2 qualifying, rows 0
					// and 2 copy status, address and remark, and row 1 gets "02".
					for(int i=0;i<listener.adapter.data.size();i++){
						PatientServiceBo item = (PatientServiceBo) listener.adapter.data.get(i);
						if(item.getType().equals("2")&&item.getMoni().equals("01")){
							if(i==position){
								continue;
							}else{
								for(int j=0;j<mNyellowList.size();j++){
									if(item.getServiceId().equals(mNyellowList.get(j).getId())){
										item.setStatus(mNyellowList.get(j).getStatus());
										item.setAddress(mNyellowList.get(j).getAddress());
										item.setRemark(mNyellowList.get(j).getRemark());
									}
								}
							}
						}
					}

					((PatientServiceBo) listener.adapter.data.get(position)).setStatus("02");
					((PatientServiceBo) listener.adapter.data.get(position)).setAddress("01");

					listener.adapter.notifyDataSetChanged();

				}else if(FLAG != null && "0".equals(FLAG)){ //请求处理失败
					listener.adapter.showpdialogbytype("目前网络不佳，请稍后重试", 1, false);
				}else{
					listener.adapter.showpdialogbytype("目前网络不佳，请稍后重试", 1, false);
				}


			} catch (JsonParseException e) {
				listener.adapter.showpdialogbytype("目前网络不佳，请稍后重试", 1, false);
				e.printStackTrace();
			} catch (JSONException e) {
				listener.adapter.showpdialogbytype("目前网络不佳，请稍后重试", 1, false);
				e.printStackTrace();
			}
		} else {
			listener.adapter.showpdialogbytype("目前网络不佳，请稍后重试", 1, false);
		}
	}
}
