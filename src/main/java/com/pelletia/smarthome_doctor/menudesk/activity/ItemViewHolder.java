/*
 * Caches the views of one doctor list row, so SingleChoiceAdapter looks them up once per new row
 * and reuses them through the row's tag.
 */
package com.pelletia.smarthome_doctor.menudesk.activity;

import android.widget.CheckBox;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.util.CircleImageView;

/*
 * item
 */
final class ItemViewHolder
{
  CheckBox checkBox;
  // item编号
  TextView positionView;
  /**
   * Outside edit mode only one of selectedLabel and unselectedLabel is visible, chosen by the
   * item's checkedState.
   */
  TextView selectedLabel;
  TextView subtitleView;
  TextView unselectedLabel;
  // 头像
  CircleImageView avatarView;
  TextView titleView;
  final SingleChoiceListView owner;

  ItemViewHolder(SingleChoiceListView owner)
  {
    this.owner = owner;
  }
}
