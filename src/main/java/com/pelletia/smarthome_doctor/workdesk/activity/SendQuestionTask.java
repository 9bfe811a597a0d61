/*
 * Sends a follow-up question to the consultation SOAP service in the background, then updates the
 * chat detail screen from the reply. doInBackground stores the envelope and the reply text in the
 * owning activity's fields and returns that text. onPostExecute runs on the UI thread and turns
 * that text into a no-connection dialog, a toast, or a new sent message in the list. In every
 * branch it then dismisses the activity's progress dialog.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.os.AsyncTask;
import android.util.Log;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.workdesk.po.ChatMsgEntity;

import java.io.IOException;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 发送追问
 */
final class SendQuestionTask extends AsyncTask<Object, Object, Object>
{
    final WorkDesk_ChatRecordDetail_Activity chatRecordDetail_activity;

    SendQuestionTask(WorkDesk_ChatRecordDetail_Activity aThis)
    {
        super();
        this.chatRecordDetail_activity = aThis;
    }

    @Override
    protected final Object doInBackground(Object... objects)
    {
        // Callers must pass at least three values to execute; they become arg0 to arg2 in that
        // order, and fewer raise ArrayIndexOutOfBoundsException here.
        SoapObject soapObject = new SoapObject(AppConfig.consultationBaseUrl, "addNextQuestion");
        soapObject.addProperty("arg0", objects[0]);
        soapObject.addProperty("arg1", objects[1]);
        soapObject.addProperty("arg2", objects[2]);
        HttpTransportSE httpTransportSE = new HttpTransportSE(AppConfig.consultationUrl);
        httpTransportSE.debug = true;
        this.chatRecordDetail_activity.soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER10);
        this.chatRecordDetail_activity.soapEnvelope.bodyOut = soapObject;
        this.chatRecordDetail_activity.soapEnvelope.setOutputSoapObject(soapObject);
        //SOAP action
        String addNextQuestion = new StringBuilder(String.valueOf(AppConfig.consultationBaseUrl)).append("addNextQuestion").toString();
        
        try
        {
            // The SOAP action is the namespace with the method name appended, matching the
            // namespace and name of the request object.
            httpTransportSE.call(addNextQuestion, this.chatRecordDetail_activity.soapEnvelope);
            // A null body, a SOAP fault and a normal reply give three outcomes: "error", the
            // fault's text, or the first response property as text, which onPostExecute compares
            // with "0" and "1".
            if (this.chatRecordDetail_activity.soapEnvelope.bodyIn != null)
            {
                //如果返回一个异常则取异常信息，否则取返回结果
                if (this.chatRecordDetail_activity.soapEnvelope.bodyIn instanceof SoapFault)
                {
                    String faultstring = ((SoapFault) this.chatRecordDetail_activity.soapEnvelope.bodyIn).faultstring;
                    this.chatRecordDetail_activity.messageText = faultstring;
                }
                else
                {
                    SoapObject resultSoapObject = (SoapObject) this.chatRecordDetail_activity.soapEnvelope.bodyIn;
                    this.chatRecordDetail_activity.messageText = resultSoapObject.getProperty(0).toString();
                }
            }
            else
            {
                this.chatRecordDetail_activity.messageText = "error";
            }
        }
        catch (IOException e)
        {
            // Network and XML parse failures both become "error", the same value as an empty body,
            // so onPostExecute shows the no-connection dialog for all three.
            e.printStackTrace();
            this.chatRecordDetail_activity.messageText = "error";
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
            this.chatRecordDetail_activity.messageText = "error";
        }
        return this.chatRecordDetail_activity.messageText;
    }

    @Override
    protected final void onCancelled(Object result)
    {
        super.onCancelled(result);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
    	if (result != null) {
			Log.i("aaaaaa", result.toString());
		}
        // A fault string or any reply other than "error", "0" or "1" matches no branch, so only
        // the progress dialog is dismissed.
        if (result == null || "error".equals(result))
        {
            this.chatRecordDetail_activity.showMessageDialog(this.chatRecordDetail_activity.getString(R.string.no_connection));
        }
        else if ("0".equals(result))
        {
            // "0" only shows a toast; the typed text stays in the input box.
            this.chatRecordDetail_activity.showToast(this.chatRecordDetail_activity.getString(R.string.toast_review_or_apply_return_money));
        }
        else if (result != null && "1".equals(result))
        {
            //将界面上的聊天对话立刻追加上来
            ChatMsgEntity entity = new ChatMsgEntity();
            // On "1" the question is shown at once as a sent message (msgType false) dated now,
            // without reloading from the server.
            entity.setDate(WorkDesk_ChatRecordDetail_Activity.getCurrentTime());
            entity.setName("我");
            entity.setMsgType(false);
            // The text is read from the input before it is cleared below; swapping those steps
            // would add an empty message.
            entity.setText(chatRecordDetail_activity.inputEdit.getText().toString().trim());
            // messageCount rises by one per accepted follow-up; once it exceeds 4, input and send
            // are disabled, e.g. going from 4 to 5 disables them.
            this.chatRecordDetail_activity.messageCount++;
            this.chatRecordDetail_activity.messages.add(entity);
            this.chatRecordDetail_activity.adapter.notifyDataSetChanged();
            this.chatRecordDetail_activity.inputEdit.setText("");
            this.chatRecordDetail_activity.chatListView.setSelection(this.chatRecordDetail_activity.chatListView.getCount() - 1);
            if (this.chatRecordDetail_activity.messageCount > 4)
            {
                //修改输入框提示
                chatRecordDetail_activity.inputEdit.setHint("你还有0次追问机会！");
                //设置背景颜色
                this.chatRecordDetail_activity.emptyLayout.setBackgroundColor(this.chatRecordDetail_activity.getResources().getColor(R.color.vd_08));
                //禁用追问
                chatRecordDetail_activity.inputEdit.setEnabled(false);
                chatRecordDetail_activity.sendButton.setEnabled(false);
            }
            else
            {
                //修改输入框提示
                int num = 5 - this.chatRecordDetail_activity.messageCount;
                // Remaining count is 5 minus the new count, e.g. a count of 3 after this send
                // shows 2.
                this.chatRecordDetail_activity.inputEdit.setHint("你还有" + num + "次追问机会！（请输入1-150个字）");
            }
        }
        this.chatRecordDetail_activity.progressDialog.dismiss();
    }
}
