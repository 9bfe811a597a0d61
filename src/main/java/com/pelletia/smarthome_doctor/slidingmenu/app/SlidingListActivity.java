/*
 * A ListActivity that hands its sliding-menu behaviour to a SlidingActivityHelper. onCreate
 * creates the helper first, and the lifecycle calls for post-create, saving state and key-up are
 * forwarded to it. Every content view the activity sets is also reported to the helper, so the
 * helper can place it above the menu. The menu's own view comes through the setBehindContentView
 * overloads, which all end in the two-argument form, and toggle and the show calls go straight to
 * the helper. The helper must exist before any setContentView or findViewById call, because both
 * use it.
 */
package com.pelletia.smarthome_doctor.slidingmenu.app;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelletia.smarthome_doctor.slidingmenu.SlidingMenu;

public class SlidingListActivity extends ListActivity implements SlidingActivityBase {

    private SlidingActivityHelper mHelper;

    /* (non-Javadoc)
     * @see android.app.Activity#findViewById(int)
     */

    @Override
    public View findViewById(int id) {
        // Views in the activity's own content are found first. Only ids missing there are looked
        // up through the helper, so callers reach views inside the behind menu with the same call.
        View v = super.findViewById(id);
        if (v != null)
            return v;
        return mHelper.findViewById(id);
    }

    public SlidingMenu getSlidingMenu() {
        return mHelper.getSlidingMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is built before the list view is set, because the overridden setContentView
        // below passes the view to it.
        mHelper = new SlidingActivityHelper(this);
        mHelper.onCreate(savedInstanceState);

        // ListActivity finds its list by the android.R.id.list id, so a plain ListView with that
        // id is used instead of a layout file.
        ListView lv = new ListView(this);
        lv.setId(android.R.id.list);
        setContentView(lv);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The helper gets the key first; the activity's default handling runs only when the helper
        // returns false.
        boolean b = mHelper.onKeyUp(keyCode, event);
        if (b)
            return b;
        return super.onKeyUp(keyCode, event);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPostCreate(android.os.Bundle)
     */
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the activity's own post-create, so the helper sees the content and behind
        // views that were already set.
        mHelper.onPostCreate(savedInstanceState);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mHelper.onSaveInstanceState(outState);
    }

    /* (non-Javadoc)
     * @see SlidingActivityBase#setBehindContentView(int)
     */
    public void setBehindContentView(int id) {
        // The layout is inflated without a parent, so its root gets the fill-parent params from
        // the one-view overload.
        setBehindContentView(getLayoutInflater().inflate(id, null));
    }

    /* (non-Javadoc)
     * @see SlidingActivityBase#setBehindContentView(android.view.View)
     */
    public void setBehindContentView(View v) {
        setBehindContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
        mHelper.setBehindContentView(v, params);
    }


	/* (non-Javadoc)
     * @see android.app.Activity#setContentView(int)
	 */

    @Override
    public void setContentView(int id) {
        setContentView(getLayoutInflater().inflate(id, null));
    }

    /* (non-Javadoc)
     * @see android.app.Activity#setContentView(android.view.View)
     */
    @Override
    public void setContentView(View v) {
        // The one-view form fills the parent in both directions and then goes through the
        // three-argument override, so the helper is still told about the view.
        setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    /* (non-Javadoc)
     * @see android.app.Activity#setContentView(android.view.View, android.view.ViewGroup.LayoutParams)
     */
    @Override
    public void setContentView(View v, ViewGroup.LayoutParams params) {
        super.setContentView(v, params);
        // Called after the view is attached, so the helper registers the view that is actually
        // shown.
        mHelper.registerAboveContentView(v, params);
    }

    public void setSlidingActionBarEnabled(boolean b) {
        mHelper.setSlidingActionBarEnabled(b);
    }

    /* (non-Javadoc)
     * @see SlidingActivityBase#showContent()
     */
    public void showContent() {
        mHelper.showContent();
    }

    /* (non-Javadoc)
     * @see SlidingActivityBase#showMenu()
     */
    public void showMenu() {
        mHelper.showMenu();
    }

    /* (non-Javadoc)
     * @see SlidingActivityBase#showSecondaryMenu()
     */
    public void showSecondaryMenu() {
        mHelper.showSecondaryMenu();
    }

    /* (non-Javadoc)
     * @see SlidingActivityBase#toggle()
     */
    public void toggle() {
        mHelper.toggle();
    }

}
