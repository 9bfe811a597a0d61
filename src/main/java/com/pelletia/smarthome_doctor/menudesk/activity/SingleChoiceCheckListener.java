/*
 * Writes a row checkbox's state into the adapter item at a fixed position. It keeps the boolean
 * checked and the string checkedState ("1" or "0") in step, because the adapter and
 * AuthorizeDoctorTask read checkedState.
 */
package com.pelletia.smarthome_doctor.menudesk.activity;

import android.widget.CompoundButton;

/*
 * 选择列表item项选择监听器
 */
final class SingleChoiceCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  final SingleChoiceAdapter adapter;
  private final int position;

  SingleChoiceCheckListener(SingleChoiceAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
  {
    this.adapter.getItem(this.position).checked = isChecked;
    ((SingleChoiceItem)this.adapter.getItem(this.position)).checkedState = (this.adapter.getItem(this.position).checked ? "1" : "0");
  }
}
