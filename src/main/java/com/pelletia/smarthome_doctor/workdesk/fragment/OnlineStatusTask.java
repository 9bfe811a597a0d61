/*
 * Sends an online-status change for the current user over SOAP, and on a "1" reply marks the user
 * online locally. onPreExecute shows a progress dialog. doInBackground calls requestOnlineStatus
 * with two string arguments and stores the reply in the fragment's lastMessage. onPostExecute
 * closes the dialog and shows a success or failure toast.
 */
package com.pelletia.smarthome_doctor.workdesk.fragment;

import android.os.AsyncTask;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.Myprogress;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

	final class OnlineStatusTask extends AsyncTask{

		final WorkDeskListFragment fragment;

		OnlineStatusTask(WorkDeskListFragment paramWorkDeskListFragment){
			super();
			this.fragment = paramWorkDeskListFragment;
		}

		private String requestOnlineStatus(String... paramsString) {
				/** 定义网络请求参数 */
				SoapObject request = new SoapObject(AppConfig.personalCenterUrl,
	                    "changeOnlineStatus");

				// Two arguments are required, sent as arg0 and arg1 in the order they were given
				// to execute.
				request.addProperty("arg0",paramsString[0]);
				request.addProperty("arg1",paramsString[1]);
				
				// The request is posted to AppConfig.infoUrl, while the namespace and the SOAP
				// action use personalCenterUrl.
				HttpTransportSE ht = new HttpTransportSE(AppConfig.infoUrl);
				SoapSerializationEnvelope bodyOut = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
				bodyOut.bodyOut = request;
				bodyOut.setOutputSoapObject(request);
				
				String softAction = AppConfig.personalCenterUrl + "changeOnlineStatus";
				try{
					//调用WebService (应声明WEB服务的命名空间和方法)
					ht.call(softAction, bodyOut);
					//获取ws返回值
					if (bodyOut.bodyIn != null){
						if(bodyOut.bodyIn instanceof SoapFault){
							// A fault string becomes the result, so it is compared with "1" below
							// and normally leads to the failure toast.
							fragment.lastMessage = ((SoapFault) bodyOut.bodyIn).faultstring;
						}else
						{
							SoapObject  soapObject=(SoapObject) bodyOut.bodyIn;
							fragment.lastMessage =soapObject.getProperty(0).toString();
						}
						
					}
						
					else
						fragment.lastMessage = "error";
					
				} catch (IOException e)
				{
					fragment.lastMessage = "error";
					e.printStackTrace();
				} catch (XmlPullParserException e)
				{
					fragment.lastMessage = "error";
					e.printStackTrace();
				}

				return fragment.lastMessage;
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			return requestOnlineStatus((String[]) arg0);
		}

		@Override
		protected void onPostExecute(Object result){

			String rs = (String) result;
			 
			if (this.fragment.dialog != null)
				this.fragment.dialog.dismiss();
			
			// A null or "error" result closes the dialog but shows no toast.
			if(rs != null && !"error".equals(rs))
			{
				
				if (rs.equals("1"))
				{
					// Only a reply of exactly "1" sets isOnline and the status "01"; any other
					// reply leaves both unchanged.
					AppConfig.isOnline = true;
					AppConfig.currentUserInfo.setOnlineStatus("01");
					this.fragment.refreshOnlineStatus();
					Toast.makeText(this.fragment.getActivity(),"状态切换成功",Toast.LENGTH_SHORT).show();
				}else
				{
					Toast.makeText(this.fragment.getActivity(),"状态切换失败",Toast.LENGTH_SHORT).show();
				}
				
			}
		}
	
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			// The dialog is stored on the fragment so that onPostExecute can dismiss it.
			this.fragment.dialog = new Myprogress(this.fragment.getActivity()).createDialog(this.fragment.getString(R.string.load_more_text));
			this.fragment.dialog.show();		
		}
		
	}
