/*
 * One doctor entry in the choice list. checked and checkedState are kept in step by
 * SingleChoiceCheckListener, and toString returns title, which ArrayAdapter displays.
 */
package com.pelletia.smarthome_doctor.menudesk.activity;

/*
 * 选择列表
 */
final class SingleChoiceItem
{
	// item链接图片
  public String imageUrl;
  public String title;
  public String subtitle;
  public String message;
  public String position;
  public String checkedState;
  String extra;
  boolean checked;
  final SingleChoiceListView owner;

  SingleChoiceItem(SingleChoiceListView owner)
  {
    this.owner = owner;
  }

  @Override
  public final String toString()
  {
    return this.title;
  }
}
