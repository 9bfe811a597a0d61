package com.pelletia.smarthome_doctor.slidingmenu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.pelletia.smarthome_doctor.slidingmenu.app.SlidingFragmentActivity;

/**
 * The main screen's side menu: it opens with a swipe across the content, is found by
 * findViewById, and closes with the back key or a tap on the content left on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SlidingMenuTest {

    static final int MENU_ID = 0x7f7f0001;

    public static class MenuActivity extends SlidingFragmentActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new TextView(this));
            FrameLayout menu = new FrameLayout(this);
            menu.setId(MENU_ID);
            setBehindContentView(menu);
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            getSlidingMenu().setBehindOffset(60);
        }
    }

    @Test
    public void swipeOpensBackAndTapClose() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        SlidingMenu menu = activity.getSlidingMenu();
        assertNotNull(activity.findViewById(MENU_ID));
        assertFalse(menu.isMenuShowing());

        swipe(menu, 20, menu.getWidth() - 20);
        assertTrue(menu.isMenuShowing());

        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        idle();
        assertFalse(menu.isMenuShowing());

        activity.showMenu();
        idle();
        assertTrue(menu.isMenuShowing());
        swipe(menu, menu.getWidth() - 30, menu.getWidth() - 30);
        assertFalse(menu.isMenuShowing());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void swipe(SlidingMenu menu, float x0, float x1) {
        long t = SystemClock.uptimeMillis();
        float y = menu.getHeight() / 2f;
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 10; i++) {
            menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10f, y, 0));
        }
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y, 0));
        idle();
    }
}
