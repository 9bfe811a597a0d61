package probe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelletia.smarthome_doctor.MainActivity;
import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testsupport.TestBackend;

/** Scratch: walks the app from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class TmpWalkProbe {
	static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			try { Thread.sleep(20); } catch (InterruptedException e) { }
		}
	}

	static void step(String name, Runnable r) {
		try {
			r.run();
			settle(700);
			System.out.println("WALK ok   " + name);
		} catch (Throwable t) {
			System.out.println("WALK FAIL " + name + ": " + t);
			for (StackTraceElement e : t.getStackTrace()) {
				if (e.getClassName().startsWith("com.pelletia")) System.out.println("WALK    at " + e);
			}
			Throwable c = t.getCause();
			while (c != null) { System.out.println("WALK  cause " + c); for (StackTraceElement e : c.getStackTrace()) if (e.getClassName().startsWith("com.pelletia")) System.out.println("WALK    at " + e); c = c.getCause(); }
		}
	}

	static List<AdapterView<?>> lists(View v, List<AdapterView<?>> out) {
		if (v instanceof AdapterView && v.isShown()) out.add((AdapterView<?>) v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	/** Opens what a started, clicks the first real row of each visible list there, opens those too (depth). */
	static void follow(Activity a, String path, int depth) {
		Intent i;
		while ((i = shadowOf(a).getNextStartedActivity()) != null) {
			final Intent in = i;
			if (in.getComponent() == null) { System.out.println("WALK implicit " + path + " " + in); continue; }
			String name = path + " > " + in.getComponent().getShortClassName() + " " + (in.getExtras() == null ? "" : in.getExtras().keySet());
			final Activity[] b = new Activity[1];
			step(name, () -> b[0] = (Activity) Robolectric.buildActivity((Class) classOf(in), in).setup().get());
			if (b[0] != null && depth > 0 && SEEN.add(in.getComponent().getClassName())) { rows(b[0], name, depth - 1); clicks(b[0], name, depth - 1); }
		}
	}

	static java.util.Set<String> SEEN = new java.util.HashSet<>();

	static void clickables(View v, List<View> out) {
		if (v.isClickable() && v.getId() != View.NO_ID && v.isShown() && !(v.getParent() instanceof AdapterView)) out.add(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) clickables(((ViewGroup) v).getChildAt(i), out);
	}

	static void clicks(Activity a, String path, int depth) {
		List<View> vs = new ArrayList<>();
		clickables(a.getWindow().getDecorView(), vs);
		for (View v : vs) {
			String n;
			try { n = a.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { n = "" + v.getId(); }
			String name = path + " click " + n;
			step(name, () -> v.performClick());
			android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing()) { System.out.println("WALK   dialog shown"); d.dismiss(); }
			follow(a, name, depth);
		}
	}

	static Class<?> classOf(Intent in) {
		try { return Class.forName(in.getComponent().getClassName()); } catch (ClassNotFoundException e) { throw new RuntimeException(e); }
	}

	static void rows(Activity a, String path, int depth) {
		for (AdapterView<?> l : lists(a.getWindow().getDecorView(), new ArrayList<>())) {
			int first = l instanceof ListView ? ((ListView) l).getHeaderViewsCount() : 0;
			String name = path + " row of " + l.getClass().getSimpleName() + "#" + (l.getId() == -1 ? "" : a.getResources().getResourceEntryName(l.getId())) + " n=" + l.getCount();
			if (l.getCount() <= first) System.out.println("WALK empty " + name);
			for (int k = first; k < Math.min(l.getCount(), first + 6); k++) {
				final int f = k;
				if (!((android.widget.ListAdapter) l.getAdapter()).isEnabled(k)) continue;
				step(name + " " + k, () -> {
					View row = l.getAdapter().getView(f, null, l);
					l.performItemClick(row, f, l.getAdapter().getItemId(f));
				});
				follow(a, name + " " + k, depth);
			}
		}
	}

	@Test
	public void walk() {
		TestBackend.start();
		TestBackend.reset();
		final MainActivity main = Start.login("13800000001", "123456");
		settle(3000);
		rows(main, "workdesk", 3);
		int[] sub = {R.id.radio_workdesk_question, R.id.radio_workdesk_tohandle, R.id.radio_workdesk_list};
		for (int id : sub) {
			step("workdesk sub " + main.getResources().getResourceEntryName(id), () -> main.findViewById(id).performClick());
			settle(2000);
			rows(main, "workdesk/" + main.getResources().getResourceEntryName(id), 3);
		}
		step("tab2", () -> main.findViewById(R.id.nav_item2).performClick());
		settle(2000);
		rows(main, "patients", 3);
		step("tab3", () -> main.findViewById(R.id.nav_item3).performClick());
		settle(3000);
		rows(main, "news", 3);
		int[] menu = {R.id.head_button_menu_right, R.id.menu_item_choice, R.id.menu_item_reord, R.id.menu_item_feedback, R.id.menu_item_guide, R.id.menu_item_llSettings};
		for (int id : menu) {
			step("menu " + main.getResources().getResourceEntryName(id), () -> Start.menu(main).getView().findViewById(id).performClick());
			follow(main, "menu", 3);
		}
	}
}
