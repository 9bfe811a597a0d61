/*
 * Posts a new reply template to the addTemplet SOAP service off the UI thread and shows the
 * outcome in a dialog. onPreExecute shows a progress dialog kept on the activity, and
 * doInBackground sends four string arguments as arg0 to arg3. onPostExecute dismisses that dialog
 * and maps the reply: "1" gives the save-success message, "0" the save-failed message, and
 * anything else, including null or "error", the generic error text. The raw reply is also left in
 * the activity's typeLabel field.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.os.AsyncTask;
import android.util.Log;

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

/**
 * 模板添加的异步类
 */
public final class AddTempletTask extends AsyncTask {

	final Reply_Template_AddEdit_Activity activity;
    public AddTempletTask(
            Reply_Template_AddEdit_Activity reply_Template_AddEdit_Activity) {
        activity = reply_Template_AddEdit_Activity;
    }

	/**
	 * 调用addTemplet接口添加模板
	 * 
	 * @return 服务端返回结果，出错时为"error"
	 */
	private String addTemplet(String... params) {
		String methodName = "addTemplet";
		SoapObject rpc = new SoapObject(AppConfig.templetBaseUrl2, methodName);
		// execute must be given at least four Strings. Fewer throws ArrayIndexOutOfBoundsException
		// on the background thread, and a non-String argument makes the copy in doInBackground
		// throw ArrayStoreException.
		rpc.addProperty("arg0", params[0]);
		rpc.addProperty("arg1", params[1]);
		rpc.addProperty("arg2", params[2]);
		rpc.addProperty("arg3", params[3]);

		HttpTransportSE transport = new HttpTransportSE(AppConfig.templetUrl2);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.bodyOut = rpc;// 设置请求参数

		envelope.setOutputSoapObject(rpc);
		String url = AppConfig.templetBaseUrl2 + methodName;

		try {
			transport.call(url, envelope);
			// A SOAP fault's text is passed on as the reply. Unless it happens to be "1" or "0",
			// it ends in the generic error branch of onPostExecute.
			if (envelope.bodyIn != null) {
	            if (envelope.bodyIn instanceof SoapFault) {
	                String str = ((SoapFault) envelope.bodyIn).faultstring;
	                activity.typeLabel = str;
	            } else {
	                SoapObject result = (SoapObject) envelope.bodyIn;
	                activity.typeLabel = result.getProperty(0).toString();
	            }
	        } else {
	        	activity.typeLabel =  "error";
	        }
		} catch (IOException e) {
			activity.typeLabel =  "error";
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			activity.typeLabel =  "error";
			e.printStackTrace();
		}
		// The result is read back from the activity field. The value onPostExecute receives is
		// therefore whatever typeLabel holds at this point.
		return activity.typeLabel;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The arguments are copied into a String[], whether execute got one or separate Strings.
		return addTemplet(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected final void onPostExecute(Object result) {
		String returnStr = (String) result;

		Log.e("返回的结果-----------》", String.valueOf(returnStr));

		if (activity.dialog != null) {
			activity.dialog.dismiss();
		}
		
		if(returnStr == null || returnStr.equals("error")){
            activity.showConfirmDialog(activity.getString(R.string.error).toString());
        }else{
    		if ("1".equals(returnStr)) {
    			if (activity.dialog != null) {
    				activity.dialog.dismiss();
    			}
    			activity.showConfirmDialog(activity.getString(R.string.reply_template_add_save_template_success)
    					.toString());
    			return;
    		} else if ("0".equals(returnStr)) {
    			if (activity.dialog != null) {
    				activity.dialog.dismiss();
    			}
    			activity.showConfirmDialog(activity.getString(R.string.reply_template_add_save_template_error)
    					.toString());
    			return;
    		} else {
    			// 其他问题
    			activity.showConfirmDialog(activity.getString(R.string.error).toString());
    		}
		    
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		Myprogress progress = new Myprogress(activity);
		// The dialog is stored on the activity so that onPostExecute, which runs later on the UI
		// thread, can find and dismiss it.
		activity.dialog = Myprogress.createDialog(activity
				.getString(R.string.MyDialog_not_update_state));
		activity.dialog.show();
	}

}
