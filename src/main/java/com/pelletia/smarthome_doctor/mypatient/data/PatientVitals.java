package com.pelletia.smarthome_doctor.mypatient.data;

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
}
