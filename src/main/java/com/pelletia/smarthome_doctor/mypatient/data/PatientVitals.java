package com.pelletia.smarthome_doctor.mypatient.data;

import android.util.Base64;

import com.pelletia.smarthome_doctor.util.ResponseBase64;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain holder for a patient's vitals. The floats stay 0.0 and bloodType stays null until a setter
 * runs; no unit or range is checked.
 */
public final class PatientVitals {
    private float height;
    private float weight;
    private float temperature;
    private String bloodType;

    public final float getHeight() {
        return this.height;
    }

    public final void setHeight(float height) {
        this.height = height;
    }

    public final void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

    public final float getWeight() {
        return this.weight;
    }

    public final void setWeight(float weight) {
        this.weight = weight;
    }

    public final float getTemperature() {
        return this.temperature;
    }

    public final void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public final String getBloodType() {
        return this.bloodType;
    }

    /** The measured value, which the history tasks store in the height slot. */
    public final float getValue() {
        return this.height;
    }

    /**
     * Decodes the records of a vital-sign reply: each RECORD_DATA is Base64 of one measurement's
     * JSON. The measured value (systolic, fetal heart rate, blood fat or uric acid) goes in the
     * height slot, diastolic in weight, pulse in temperature and monitorTime in bloodType, as the
     * charts read them. A record that is not such JSON is skipped.
     */
    public final List<PatientVitals> getRECORD_DATA(List<ResponseBase64> records) {
        List<PatientVitals> vitals = new ArrayList<PatientVitals>();
        if (records == null) {
            return vitals;
        }
        for (ResponseBase64 record : records) {
            try {
                JSONObject data = new JSONObject(new String(Base64.decode(record.getRECORD_DATA(), Base64.DEFAULT), "UTF-8"));
                PatientVitals v = new PatientVitals();
                for (String key : new String[] { "systolic", "fetal", "fat", "bua" }) {
                    if (!"".equals(data.optString(key))) {
                        v.setHeight(Float.parseFloat(data.optString(key)));
                    }
                }
                if (!"".equals(data.optString("diastolic"))) {
                    v.setWeight(Float.parseFloat(data.optString("diastolic")));
                }
                if (!"".equals(data.optString("pulse"))) {
                    v.setTemperature(Float.parseFloat(data.optString("pulse")));
                }
                v.setBloodType(data.optString("monitorTime"));
                vitals.add(v);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (java.io.UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return vitals;
    }
}
