package com.pelletia.smarthome_doctor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import testsupport.AppTest;
import testsupport.TestBackend;

/**
 * Not a test: starts the app as the launcher does, against the backend stand-in, and writes pictures of its
 * screens: target/first-screen.png (the launcher's screen, the login) and target/main-screen.png (the main
 * screen after logging in as 13800000001). Run it with  mvn -B test -Dtest=FirstScreenShot
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstScreenShot {

	@Test
	public void writeFirstScreen() throws IOException {
		TestBackend.start();
		Activity login = Start.launch();
		write(login, "first-screen.png");
		MainActivity main = Start.login("13800000001", "123456");
		AppTest.await(() -> main.workDeskMsgCount > 0); // the work desk has its list from the server
		write(main, "main-screen.png");
	}

	private static void write(Activity a, String name) throws IOException {
		View v = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		File f = new File(System.getProperty("basedir", "."), "target/" + name);
		f.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + f.getAbsolutePath());
	}
}
