/*
 * Binds SingleChoiceItem objects to single_choice_item rows. ArrayAdapter writes each item's
 * toString(), its title, into artist_name_textview. Each row shows an avatar, title, subtitle and
 * a 1-based position. When the owner's editing flag is set, the row shows a checkbox. Otherwise it
 * shows a selected or unselected label. Checkbox changes flow back into the item through a
 * SingleChoiceCheckListener bound to the row's position.
 */
package com.pelletia.smarthome_doctor.menudesk.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.MyApplication;
import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.CircleImageView;

import java.util.List;

/*
 * 选择列表item
 */
final class SingleChoiceAdapter
  extends ArrayAdapter<SingleChoiceItem>
{
  public MyApplication app;
  final SingleChoiceListView listView;
  private List<SingleChoiceItem> items;

  public SingleChoiceAdapter(SingleChoiceListView listView, Context context, List<SingleChoiceItem> items)
  {
    // The SingleChoiceListView serves as the Context; the row layout is inflated by ArrayAdapter,
    // and artist_name_textview is the view it fills.
    super(listView, R.layout.single_choice_item, R.id.artist_name_textview, items);
    this.listView = listView;
    this.items = items;
    // Provides the application-wide image loader and display options used for the avatars.
    this.app = (MyApplication)context.getApplicationContext();
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    View localView = super.getView(position, convertView, parent);

    ItemViewHolder viewHolder = new ItemViewHolder(listView);

    // A reused row already carries its holder in the tag. A freshly inflated row gets its views
    // looked up once and stored as a new tag.
    if ((localView == convertView) || (localView == null))
    {
      viewHolder = (ItemViewHolder)localView.getTag();
    }
    else
    {
      viewHolder.subtitleView = ((TextView)localView.findViewById(R.id.subtitle));
      viewHolder.checkBox = ((CheckBox)localView.findViewById(R.id.checkbox));
      viewHolder.avatarView = ((CircleImageView)localView.findViewById(R.id.avatar));
      viewHolder.titleView = ((TextView)localView.findViewById(R.id.artist_name_textview));
      viewHolder.unselectedLabel = ((TextView)localView.findViewById(R.id.unselected_label));
      viewHolder.selectedLabel = ((TextView)localView.findViewById(R.id.selected_label));
      viewHolder.positionView = ((TextView)localView.findViewById(R.id.position));
      localView.setTag(viewHolder);
    }
    SingleChoiceItem singleChoiceItem = getItem(position);
    app.imageLoader.displayImage(singleChoiceItem.imageUrl, viewHolder.avatarView, app.primaryImageOptions);
    viewHolder.titleView.setText(singleChoiceItem.title);
    viewHolder.subtitleView.setText(singleChoiceItem.subtitle);
    viewHolder.positionView.setText(new StringBuilder(String.valueOf(position + 1)).toString());
    // The item records its zero-based index as a string, e.g. the third row stores "2" while it
    // displays "3".
    singleChoiceItem.position = (position + "");

    // 0 is View.VISIBLE and 8 is View.GONE. In edit mode only the checkbox is visible, and the
    // number is cleared.
    if (this.listView.editing)
    {
      viewHolder.checkBox.setVisibility(0);
      viewHolder.selectedLabel.setVisibility(8);
      viewHolder.unselectedLabel.setVisibility(8);
      viewHolder.positionView.setText("");
      viewHolder.positionView.setVisibility(8);
    }
    else
    {
      // Outside edit mode only checked items ("1") show their number, e.g. a checked item at index
      // 0 shows "1".
      if (singleChoiceItem.checkedState.equals("1"))
      {
        viewHolder.selectedLabel.setVisibility(0);
        viewHolder.unselectedLabel.setVisibility(8);
        viewHolder.positionView.setVisibility(0);
        viewHolder.positionView.setText(new StringBuilder(String.valueOf(position + 1)).toString());
      }
      else
      {
        viewHolder.selectedLabel.setVisibility(8);
        viewHolder.unselectedLabel.setVisibility(0);
        viewHolder.positionView.setVisibility(8);
        viewHolder.positionView.setText("");
      }
      viewHolder.checkBox.setVisibility(8);
    }
    // The listener is replaced before setChecked. Otherwise a recycled row's old listener, bound
    // to another position, would write this item's state into that other item. setChecked then
    // fires the new listener, which writes the same value back into this item.
    viewHolder.checkBox.setOnCheckedChangeListener(new SingleChoiceCheckListener(this, position));

    viewHolder.checkBox.setChecked(singleChoiceItem.checked);

    return localView;
  }
}
