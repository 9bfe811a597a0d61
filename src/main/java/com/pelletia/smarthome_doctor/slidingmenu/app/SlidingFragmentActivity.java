/*
 * Subclasses call super.onCreate, which creates the helper, then set both the content and the
 * behind view in their own onCreate; onPostCreate then has the helper move them into a
 * SlidingMenu. Every setContentView form ends in the three-argument one, which shows the view and
 * registers it with the helper.
 */
package com.pelletia.smarthome_doctor.slidingmenu.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pelletia.smarthome_doctor.slidingmenu.SlidingMenu;

/**
 * FragmentActivity that passes sliding-menu work to SlidingActivityHelper, as SlidingListActivity
 * does for a ListActivity.
 */
public class SlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {

    private SlidingActivityHelper mHelper;

    @Override
    public View findViewById(int id) {
        // Views in the behind view are found too, e.g. a fragment container in the menu.
        View v = super.findViewById(id);
        if (v != null)
            return v;
        // The helper searches the SlidingMenu, which holds the menu view even before onPostCreate
        // puts it in the window.
        return mHelper.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = new SlidingActivityHelper(this);
        mHelper.onCreate(savedInstanceState);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the subclass's onCreate, so both views are set by now; the helper throws
        // IllegalStateException if either is missing.
        mHelper.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back with the menu open closes it and consumes the key, so the activity is not finished.
        boolean b = mHelper.onKeyUp(keyCode, event);
        if (b)
            return b;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves whether the menu is open; onPostCreate reads it back and reopens it without
        // animation.
        mHelper.onSaveInstanceState(outState);
    }

    @Override
    public void setContentView(int id) {
        // Inflated with no parent, so the full-screen params below are applied.
        setContentView(getLayoutInflater().inflate(id, null));
    }

    @Override
    public void setContentView(View v) {
        setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View v, ViewGroup.LayoutParams params) {
        super.setContentView(v, params);
        // Only recorded here; onPostCreate later takes the host's first child out and puts it into
        // the SlidingMenu.
        mHelper.registerAboveContentView(v, params);
    }

    public void setBehindContentView(int id) {
        setBehindContentView(getLayoutInflater().inflate(id, null));
    }

    public void setBehindContentView(View v) {
        setBehindContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
        // The helper ignores params; the menu always fills its layer.
        mHelper.setBehindContentView(v, params);
    }

    public SlidingMenu getSlidingMenu() {
        return mHelper.getSlidingMenu();
    }

    public void toggle() {
        mHelper.toggle();
    }

    public void showContent() {
        mHelper.showContent();
    }

    public void showMenu() {
        mHelper.showMenu();
    }

    public void showSecondaryMenu() {
        mHelper.showSecondaryMenu();
    }

    public void setSlidingActionBarEnabled(boolean b) {
        mHelper.setSlidingActionBarEnabled(b);
    }

}
