/*
 * Fetches one patient's detail record over SOAP and fills the basic-detail fragment's header,
 * monitoring and service-package views. onPreExecute shows a progress dialog, and doInBackground
 * calls queryDetail with two string arguments. onPostExecute then parses the reply and sets texts
 * and visibility on the fragment's views. It also builds service-package rows into dataList and
 * attaches a ServicePackageAdapter. The raw reply is kept in the fragment's title field, and the
 * dialog is dismissed after every outcome because that call sits outside the try block.
 */
package com.pelletia.smarthome_doctor.mypatient.fragment;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.mypatient.adapter.ServicePackageAdapter;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.Myprogress;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 异步加载患者详细
 */
public final class PatientDetailTask extends AsyncTask {
    /**
     * Fragment whose views and fields this task writes; the reply text and the progress dialog are
     * also stored on it.
     */
    final MyPatientBasicDetailFragment fragment;

    public PatientDetailTask(MyPatientBasicDetailFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * Sends params[0] and params[1] as arg0 and arg1 to queryPatientDetail. It returns the first
     * response property or the fault string, and "error" for an empty body, an IOException or an
     * XmlPullParserException. Unlike CaseRecordTask, the envelope here is a local variable.
     */
    private String queryDetail(String... params) {
        String methodName = "queryPatientDetail";
        SoapObject request = new SoapObject(AppConfig.patientBaseUrl, methodName);
        request.addProperty("arg0", params[0]);
        request.addProperty("arg1", params[1]);

        // Requests go to patientListUrl, while the namespace and the SOAP action use
        // patientBaseUrl.
        HttpTransportSE httpTransport = new HttpTransportSE(AppConfig.patientListUrl);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        envelope.bodyOut = request;
        envelope.setOutputSoapObject(request);

        // 调用webservice接口
        String serviceName = AppConfig.patientBaseUrl + methodName;
        try {
            httpTransport.call(serviceName, envelope);
            if (envelope.bodyIn != null) {
                if (envelope.bodyIn instanceof SoapFault) {
                    String str = ((SoapFault) envelope.bodyIn).faultstring;
                    // A fault string becomes the result text and reaches onPostExecute as if it
                    // were the JSON reply.
                    fragment.title = str;
                } else {
                    SoapObject result = (SoapObject) envelope.bodyIn;
                    fragment.title = result.getProperty(0).toString();
                }
            } else {
                fragment.title = "error";
            }
        } catch (IOException e) {
            fragment.title = "error";
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            fragment.title = "error";
            e.printStackTrace();
        }
        Log.i("监测结果", fragment.title);
        return fragment.title;
    }

    @Override
    protected final Object doInBackground(Object[] arg0) {
        // Needs a String array with at least two elements, passed to execute as the array itself.
        return queryDetail((String[]) arg0);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String res = (String) result;
        JSONObject jsonObj;
        JSONObject recordResult;
        // 患者基本信息一级监测指标
        Map<String, String> patientInfo = new HashMap<String, String>();
        try {
            if (null != res && !"error".equals(res)) {
                jsonObj = new JSONObject(res.toString());
                // The cast requires flag to be a JSON string. Flag "1" fills the views, "0" shows
                // the operation-error toast, "2" shows nothing, and any other value shows a
                // network-error toast.
                String flag = (String) jsonObj.get("flag");
                if (null != flag && "1".equals(flag)) {
                    // result is turned into text and parsed again, so both a nested object and its
                    // JSON text are accepted. Each getString below throws JSONException for a
                    // missing key, and that skips the rest of the view setup.
                    recordResult = new JSONObject(jsonObj.get("result").toString());
                    Log.i("12345678", recordResult.toString());
                    patientInfo.put("address", recordResult.getString("address"));
                    patientInfo.put("city", recordResult.getString("city"));
                    patientInfo.put("country", recordResult.getString("country"));
                    patientInfo.put("height", recordResult.getString("height"));
                    patientInfo.put("lastSuggest", recordResult.getString("lastSuggest"));
                    patientInfo.put("monitorItem", recordResult.getString("monitorItem"));
                    patientInfo.put("monitorResult", recordResult.getString("monitorResult"));
                    patientInfo.put("treatmentCardNo", recordResult.getString("treatmentCardNo"));
                    patientInfo.put("weight", recordResult.getString("weight"));
                    patientInfo.put("gender", recordResult.getString("gender"));
                    patientInfo.put("age", recordResult.getString("age"));
                    patientInfo.put("isExclusive", recordResult.getString("isExclusive"));
                    patientInfo.put("monitorItemset", recordResult.getString("monitorItemset"));
                    fragment.itemsetListener.setMyItemset(recordResult.getString("monitorItemset"));
                    // 设置独家患者图标
                    if ("1".equals(recordResult.getString("isExclusive"))) {
                        fragment.statusIcon.setVisibility(View.VISIBLE);
                    } else {
                        fragment.statusIcon.setVisibility(View.GONE);
                    }
                    // 年龄显示
                    if (recordResult.getString("age") != null && !"".equals(recordResult.getString("age"))) {
                        fragment.idCardText.setText(recordResult.getString("age") + "岁");
                    } else {
                        fragment.idCardText.setText("XX岁");
                    }

                    // 性别显示
                    if (recordResult.getString("gender") != null && !"".equals(recordResult.getString("gender"))) {
                        // Gender code "01" shows 女, and any other non-empty code shows 男, so "02"
                        // or "1" both give 男.
                        if ("01".equals(recordResult.getString("gender"))) {
                            fragment.birthdayText.setText("女");
                        } else {
                            fragment.birthdayText.setText("男");
                        }
                    } else {
                        fragment.birthdayText.setText("性别");
                    }
                    // sexListener receives the displayed text (女, 男 or the 性别 placeholder), not
                    // the raw code.
                    fragment.sexListener.setMysex(fragment.birthdayText.getText().toString());
                    // 联系住址
                    if (patientInfo.get("city") != null && !"".equals(patientInfo.get("city"))) {
                        fragment.occupationText.setText(patientInfo.get("city"));
                    } else {
                        fragment.occupationText.setText("联系住址");
                    }
                    if (patientInfo.get("country") != null && !"".equals(patientInfo.get("country"))) {
                        fragment.nationalityText.setText(patientInfo.get("country"));
                    } else {
                        fragment.nationalityText.setText("");
                    }

                    if (patientInfo.get("height") != null && !"".equals(patientInfo.get("height"))) {
                        // Height and weight gain unit suffixes, so "170" gives 170cm and "65"
                        // gives 65kg.
                        fragment.pastHistoryText.setText(patientInfo.get("height") + "cm");
                    } else {
                        fragment.pastHistoryText.setText("");
                    }
                    if (patientInfo.get("weight") != null && !"".equals(patientInfo.get("weight"))) {
                        fragment.allergyText.setText(patientInfo.get("weight") + "kg");
                    } else {
                        fragment.allergyText.setText("");
                    }
                    if (patientInfo.get("treatmentCardNo") != null && !"".equals(patientInfo.get("treatmentCardNo"))) {
                        fragment.familyHistoryText.setText(patientInfo.get("treatmentCardNo"));
                    } else {
                        fragment.familyHistoryText.setText("");
                    }
                    if (patientInfo.get("lastSuggest") != null && !"".equals(patientInfo.get("lastSuggest"))) {
                        fragment.heightText.setText(patientInfo.get("lastSuggest"));
                    } else {
                        fragment.heightText.setText("暂无内容");
                    }
                    // photoUrl holds the monitorResult text, which each monitorItem branch formats
                    // with its own unit.
                    fragment.photoUrl = patientInfo.get("monitorResult");
                    if (patientInfo.get("monitorItem") != null && !"".equals(patientInfo.get("monitorItem"))) {
                        // Codes "00", "03" and "04" show one value in mmol/L, "02" shows one value
                        // in 次/分, and "01" shows three comma-separated values. Any other non-empty
                        // code reveals no layout.
                        if ("00".equals(patientInfo.get("monitorItem"))) {
                            fragment.ageLayout.setVisibility(View.VISIBLE);
                            if (fragment.photoUrl != null && !"".equals(fragment.photoUrl)) {
                                fragment.ageText.setText(fragment.photoUrl + "mmol/L");
                            } else {
                                fragment.ageText.setText("");
                            }
                        } else if ("01".equals(patientInfo.get("monitorItem"))) {
                            fragment.basicInfoLayout.setVisibility(View.VISIBLE);
                            if (fragment.photoUrl != null && !"".equals(fragment.photoUrl)) {
                                // For "120,80,72" the three parts show as 120mmHg, 80mmHg and
                                // 72次/分. With fewer than three parts the texts keep their previous
                                // contents.
                                String[] sz = fragment.photoUrl.split(",");
                                if (sz.length > 2) {
                                    fragment.marriageText.setText(sz[0] + "mmHg");
                                    fragment.educationText.setText(sz[1] + "mmHg");
                                    fragment.bloodTypeText.setText(sz[2] + "次/分");
                                }
                            } else {
                                fragment.marriageText.setText("");
                                fragment.educationText.setText("");
                                fragment.bloodTypeText.setText("");
                            }
                        } else if ("02".equals(patientInfo.get("monitorItem"))) {
                            fragment.addressLayout.setVisibility(View.VISIBLE);
                            if (fragment.photoUrl != null && !"".equals(fragment.photoUrl)) {
                                fragment.addressText.setText(fragment.photoUrl + "次/分");
                            } else {
                                fragment.addressText.setText("");
                            }
                        } else if ("03".equals(patientInfo.get("monitorItem"))) {
                            fragment.phoneLayout.setVisibility(View.VISIBLE);
                            if (fragment.photoUrl != null && !"".equals(fragment.photoUrl)) {
                                fragment.phoneText.setText(fragment.photoUrl + "mmol/L");
                            } else {
                                fragment.phoneText.setText("");
                            }
                        } else if ("04".equals(patientInfo.get("monitorItem"))) {
                            fragment.sexLayout.setVisibility(View.VISIBLE);
                            if (fragment.photoUrl != null && !"".equals(fragment.photoUrl)) {
                                fragment.sexText.setText(fragment.photoUrl + "mmol/L");
                            } else {
                                fragment.sexText.setText("");
                            }
                        }
                    } else {
                        // An empty monitorItem reveals the no_invite_text view with 暂无内容 instead
                        // of a monitor layout.
                        TextView monitorResult = (TextView) fragment.rootView.findViewById(R.id.no_invite_text);
                        monitorResult.setVisibility(View.VISIBLE);
                        monitorResult.setText("暂无内容");
                    }

                    // 服务包信息
                    JSONArray array = (JSONArray) recordResult.get("serviceInfo");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = (JSONObject) array.get(i);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("servicePackageName", jsonObject.getString("servicePackageName"));
                        map.put("starTime", jsonObject.getString("starTime"));
                        map.put("endTime", jsonObject.getString("endTime"));
                        map.put("isValid", jsonObject.getString("isValid"));

                        // Item names and counts are joined into two newline-separated strings, so
                        // one row can list every item of the package.
                        JSONArray array1 = (JSONArray) jsonObject.get("serviceItemInfo");
                        String itemName = "";
                        String times = "";
                        for (int j = 0; j < array1.length(); j++) {
                            JSONObject jsonObject1 = (JSONObject) array1.get(j);
                            String name = jsonObject1.getString("itemName");
                            // usedTimes holds totalTimes and residueTimes holds useredTimes. With
                            // useredTimes "2" and totalTimes "5" the line is "2/5  （次）", and an
                            // empty totalTimes gives "2  （次）".
                            String usedTimes = jsonObject1.getString("totalTimes");
                            String residueTimes = jsonObject1.getString("useredTimes");
                            itemName = itemName + name + "\n";
                            if ("".equals(usedTimes) || null == usedTimes) {
                                times = times + residueTimes + "  （次）\n";
                            } else {
                                times = times + residueTimes + "/" + usedTimes + "  （次）\n";
                            }
                        }
                        map.put("itemName", itemName);
                        map.put("times", times);
                        // Rows are appended to the fragment's dataList, which is then handed to a
                        // new ServicePackageAdapter.
                        fragment.dataList.add(map);
                    }
                    fragment.adapter = new ServicePackageAdapter(fragment.dataList, fragment.getActivity());
                    fragment.itemList.setAdapter(fragment.adapter);
                    MyPatientBasicDetailFragment.setListViewHeight(fragment.itemList);
                } else if (null != flag && "0".equals(flag)) {
                    fragment.showToast(fragment.getString(R.string.operation_error));
                } else if (null == flag || !"2".equals(flag)) {
                    fragment.showToast(fragment.getString(R.string.network_error));
                }
            } else {
                fragment.showToast(fragment.getString(R.string.network_error));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Because this call sits outside the try, the dialog closes on success, on error flags and
        // on parse failures alike; it relies on onPreExecute having set progressDialog.
        fragment.progressDialog.dismiss();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // The dialog is stored on the fragment so onPostExecute can dismiss it.
        fragment.progressDialog = new Myprogress(fragment.getActivity()).createDialog(fragment
            .getString(R.string.progress_info));
        fragment.progressDialog.show();
    }
}
