/*
 * Runs an authorizeDoctor SOAP call in the background for a SingleChoiceListView and applies the
 * reply to that screen. onPreExecute shows a loading dialog and stores it in owner.dialog.
 * doInBackground sends the first string parameter as arg0 and writes the reply text, or "error",
 * into owner.pendingId. onPostExecute dismisses the dialog and then acts on the reply. On "1" it
 * moves unchecked doctors to the end and leaves edit mode. On "0" it keeps edit mode. Every
 * outcome ends with a toast. All state lives in the owner's fields.
 */
package com.pelletia.smarthome_doctor.menudesk.activity;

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

/*
 * 授权医生异步类
 */
public final class AuthorizeDoctorTask extends AsyncTask
{
  /**
   * The screen whose list, buttons and flags this task changes; it is also the Context for the
   * toast and the dialog.
   */
  final SingleChoiceListView owner;

  public AuthorizeDoctorTask(SingleChoiceListView owner)
  {
    this.owner = owner;
  }

  /**
   * Builds the request, runs it and returns the text stored in owner.pendingId. That text is a
   * fault's faultstring, the first property of a normal reply, or "error" when the reply body is
   * missing or an IO or XML parse exception occurs. The call blocks, so it runs from
   * doInBackground. params must hold at least one element.
   */
  private String requestAuthorization(String[] params)
  {
    SoapObject soapObject = new SoapObject(AppConfig.personalCenterUrl, "authorizeDoctor");
    soapObject.addProperty("arg0", params[0]);

    HttpTransportSE httpTransportSE = new HttpTransportSE(AppConfig.infoUrl);
    SoapSerializationEnvelope envelope= new SoapSerializationEnvelope(SoapEnvelope.VER10);
    envelope.bodyOut = soapObject;
    envelope.setOutputSoapObject(soapObject);
    // The SOAP action is the namespace URL followed by the method name, e.g. a namespace "N" gives
    // "NauthorizeDoctor".
    String str = new StringBuilder(String.valueOf(AppConfig.personalCenterUrl)).append("authorizeDoctor").toString();
    try
    {
      httpTransportSE.call(str, envelope);
      if (envelope.bodyIn != null)
      {
        if ((envelope.bodyIn instanceof SoapFault))
        {
          // A fault's message is returned as the result; being neither "1" nor "0", it leads
          // onPostExecute to the failure toast.
          String faultstring = ((SoapFault)envelope.bodyIn).faultstring;
          owner.pendingId = faultstring;
        }
        else
        {
          SoapObject object2 = (SoapObject)envelope.bodyIn;
          owner.pendingId = object2.getProperty(0).toString();
        }
      }
      else
        owner.pendingId = "error";
    }
    catch (IOException e)
    {
      owner.pendingId = "error";
      e.printStackTrace();
    }
    catch (XmlPullParserException e)
    {
      owner.pendingId = "error";
      e.printStackTrace();
    }
    return owner.pendingId;
  }

  private void showToast(String text)
  {
    // Duration 1 is Toast.LENGTH_LONG.
    Toast.makeText(this.owner, text, 1).show();
  }

  @Override
protected final Object doInBackground(Object... params)
  {
    // The first parameter is the value sent to the server as arg0.
    return requestAuthorization((String[])params);
  }

  @Override
  protected final void onPostExecute(Object param)
  {
    String str = (String)param;
    if (this.owner.dialog != null)
      this.owner.dialog.dismiss();
    // A null or "error" result means the request did not complete and is reported as a network
    // error.
    if ((str != null) && (!"error".equals(str)))
    {
      if (str.equals("1"))
      {
        // selectedItems is used as a scratch list: it is emptied, filled with the unchecked
        // doctors, then appended back to doctorItems.
        this.owner.selectedItems.clear();
        // 未选中的项移到列表末尾
        for (int i = 0; i < this.owner.doctorItems.size(); i++)
        {
          // Removing at i and stepping i back keeps the next element from being skipped. E.g.
          // states [0,1,0] leave doctorItems as [1] and selectedItems as [first 0, second 0].
          // After appending, the list is [1, first 0, second 0], so checked doctors come first in
          // their old order.
          if (((SingleChoiceItem)this.owner.doctorItems.get(i)).checkedState.equals("0"))
          {
            this.owner.selectedItems.add(this.owner.doctorItems.get(i));
            this.owner.doctorItems.remove(i);
            i--;
          }
        }
        for (int i = 0; i < this.owner.selectedItems.size(); i++)
        {
          this.owner.doctorItems.add(this.owner.selectedItems.get(i));
        }
        this.owner.editButton.setText("编辑");
        this.owner.editing = false;
        // Leaving edit mode makes the adapter show labels and position numbers instead of
        // checkboxes.
        this.owner.listView.setEditMode(this.owner.editing);
        if (owner.doctorAdapter != null)
          this.owner.doctorAdapter.notifyDataSetChanged();
        showToast(this.owner.getString(R.string.doctor_title_success));
        return;
      }
      // A "0" reply keeps the list in edit mode. Any other non-error reply, including a fault
      // string, only shows the failure toast.
      if (str.equals("0"))
      {
        this.owner.editButton.setText("编辑");
        this.owner.editing = true;
        this.owner.listView.setEditMode(this.owner.editing);
      }
      showToast(this.owner.getString(R.string.doctor_title_faile));
    }
    else
      showToast(this.owner.getString(R.string.alt_interneterror));
  }

  @Override
protected final void onPreExecute()
  {
    super.onPreExecute();
    SingleChoiceListView localSingleChoiceListView = this.owner;
    // A Myprogress is constructed for the owner before the static createDialog is called; the
    // instance itself is not kept.
    new Myprogress(this.owner);
    // The dialog is stored on the owner so that onPostExecute can dismiss it.
    localSingleChoiceListView.dialog = Myprogress.createDialog(this.owner.getString(R.string.addCon_isLoading));
    this.owner.dialog.show();
  }
}
