package com.pelletia.smarthome_doctor.slidingmenu.app;

import android.view.View;
import android.view.ViewGroup;

import com.pelletia.smarthome_doctor.slidingmenu.SlidingMenu;

/**
 * The Interface SlidingActivityBase.
 */
public interface SlidingActivityBase {

    /**
     * Set the behind content view of the SlidingMenu.
     *
     * @param view
     *                The behind content view.
     * @param layoutParams
     *                LayoutParams for the view.
     */
    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

    /**
     * The id and View overloads both end in the two-argument form. In SlidingListActivity the View
     * form makes the view fill its parent both ways.
     */
    public void setBehindContentView(int id);

    public void setBehindContentView(View view);

    public SlidingMenu getSlidingMenu();

    public void toggle();

    public void showContent();

    public void showMenu();

    public void showSecondaryMenu();

    public void setSlidingActionBarEnabled(boolean b);

}
