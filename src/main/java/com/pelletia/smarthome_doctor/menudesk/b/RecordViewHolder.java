/*
 * Caches the four text views of one record row; RecordAdapter stores it in the row's tag.
 */
package com.pelletia.smarthome_doctor.menudesk.b;

import android.widget.TextView;

final class RecordViewHolder
{
  TextView dayView;
  TextView incomeView;
  TextView nameView;
  TextView typeView;
  final RecordAdapter owner;

  RecordViewHolder(RecordAdapter adapter)
  {
    this.owner = adapter;
  }
}
