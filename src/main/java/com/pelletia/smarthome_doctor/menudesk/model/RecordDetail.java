/*
 * Holder for one detail record, with every field kept as a string. date, category, name, value,
 * unit, remark, detail and extra each have a getter and a setter. time, income, status, note,
 * createTime, updateTime and source have setters only, so values stored in them cannot be read
 * back through this class. The class does no checks, and a field that was never set reads as null.
 */
package com.pelletia.smarthome_doctor.menudesk.model;

public final class RecordDetail {
    private String date;
    private String category;
    private String name;
    private String value;
    private String unit;
    private String remark;
    private String detail;
    private String extra;
    
    /**
     * Write-only: each of these has a setter below and no getter.
     */
    private String time, income, status, note, createTime, updateTime, source;

    public final String getDate() {
        return date;
    }

    public final void setDate(String value) {
        date = value;
    }

    public final String getCategory() {
        return category;
    }

    public final void setTime(String value) {
        time = value;
    }
    public final String getName() {
        return name;
    }

    public final void setCategory(String value) {
        category = value;
    }

    public final String getValue() {
        return value;
    }

    public final void setName(String value) {
        name = value;
    }

    public final String getUnit() {
        return unit;
    }

    public final void setIncome(String value) {
        income = value;
    }

    public final String getRemark() {
        return remark;
    }

    /**
     * this is required here because the parameter value shadows the field value; the other setters
     * write to fields with different names.
     */
    public final void setValue(String value) {
        this.value = value;
    }

    public final String getDetail() {
        return detail;
    }

    public final void setUnit(String value) {
        unit = value;
    }

    public final String getExtra() {
        return extra;
    }

    public final void setRemark(String value) {
        remark = value;
    }

    public final void setStatus(String value) {
        status = value;
    }

    public final void setNote(String value) {
        note = value;
    }

    public final void setCreateTime(String value) {
        createTime = value;
    }

    public final void setUpdateTime(String value) {
        updateTime = value;
    }

    public final void setDetail(String value) {
        detail = value;
    }

    public final void setSource(String value) {
        source = value;
    }
    
    public final void setExtra(String value) {
        extra = value;
    }
}
