/*
 * Holds one line chart point as strings: value is parsed and rounded for plotting, and label names
 * the point and is passed on as a date when the point is tapped.
 */
package com.pelletia.smarthome_doctor.menudesk.model;

public final class ChartItem {
	private String value;
	private String label;

	public final String getValue() {
		return value;
	}
	public final void setValue(String value) {
		this.value = value;
	}
	public final String getLabel() {
		return label;
	}
	public final void setLabel(String label) {
		this.label = label;
	}

}
