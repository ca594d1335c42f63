package com.solnonex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.solnonex.activity.RupyaMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start. Robolectric, the app's host here, does what Android does when the launcher icon is
 * tapped: it creates RupyaApp from the manifest and takes RupyaMainActivity to the screen. The
 * start-up refresh is let finish, then the screen's text is printed and its picture written to
 * target/rupya-screen.png. Its name keeps it out of the plain test run:
 * mvn test -Dtest=RupyaStart [-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp")
public class RupyaStart {

	@Test
	public void start() throws Exception {
		RupyaMainActivity activity = RatesHost.start().get();

		View screen = activity.getWindow().getDecorView();
		System.out.println("==== Rupya: the screen ====");
		System.out.print(RatesHost.text(screen));
		System.out.println("===========================");

		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/rupya-screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the screen: target/rupya-screen.png");
	}
}
