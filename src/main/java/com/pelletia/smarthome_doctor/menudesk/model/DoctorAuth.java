/*
 * Carries one doctor in the list saved from the authorized doctors screen. It has setters but no
 * getters, so code here only fills it before Gson turns it into JSON.
 */
package com.pelletia.smarthome_doctor.menudesk.model;

import com.google.gson.annotations.SerializedName;

public final class DoctorAuth {
    // Gson 序列化时使用的键名为 "a"、"b"、"c"
    @SerializedName("a")
    private String doctorId;   //医生id
    @SerializedName("b")
    private String doctorName; //医生名字
    @SerializedName("c")
    private String doctorPhone;//医生电话

    public final void setDoctorId(String id) {
        doctorId = id;
    }
    public final void setDoctorPhone(String phone) {
        doctorPhone = phone;
    }
    public final void setDoctorName(String name) {
        doctorName = name;
    }
}
