/*
 * One bitmap and canvas are shared. The activity's decor view is painted first. Then each dialog
 * still showing is measured, laid out and painted on top by hand, in the order Robolectric
 * recorded them, so later dialogs cover earlier ones. Only then is the bitmap saved.
 */
package it.sysaza.acpasswordlockfree;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here (not a test: its name keeps it out of the plain
 * test run). Launches the manifest's launcher activity, FileManager, draws its window and the
 * dialogs that show over it to target/start.png, and prints the title, subtitle and dialogs.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// setup() takes the activity through to visible, so its decor view is laid out at screen
		// size. Bitmap.createBitmap throws on a zero width or height.
		FileManager activity = Robolectric.buildActivity(FileManager.class).setup().get();
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		System.out.println("Title: " + activity.getTitle());
		System.out.println("Subtitle: " + activity.getActionBar().getSubtitle());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// The shown-dialogs list can still hold dialogs that were dismissed since.
			if (!dialog.isShowing()) continue;
			System.out.println("Dialog: " + shadowOf(dialog).getTitle());
			if (dialog instanceof AlertDialog) {
				CharSequence message = shadowOf((AlertDialog) dialog).getMessage();
				if (message != null && message.length() > 0) System.out.println("  " + message);
				// An AlertDialog hides buttons it was given no text for, so only visible ones are
				// printed.
				for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
					Button button = ((AlertDialog) dialog).getButton(which);
					if (button != null && button.getVisibility() == View.VISIBLE) System.out.println("  [" + button.getText() + "]");
				}
			}
			// Each dialog is drawn in the middle of the screen, in the order it was shown.
			View dialogView = dialog.getWindow().getDecorView();
			// Dialog windows get no layout pass here, so each is sized by hand: 90% of the screen
			// width exactly, and at most 80% of its height. For example, a 480x800 screen gives
			// width 432 and a height cap of 640.
			int width = decor.getWidth() * 9 / 10;
			dialogView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(decor.getHeight() * 8 / 10, View.MeasureSpec.AT_MOST));
			dialogView.layout(0, 0, dialogView.getMeasuredWidth(), dialogView.getMeasuredHeight());
			canvas.save();
			// This centres the dialog; for a 480-wide screen the left shift is (480-432)/2 = 24.
			// save/restore keep the shift from reaching the next dialog.
			canvas.translate((decor.getWidth() - width) / 2f, (decor.getHeight() - dialogView.getMeasuredHeight()) / 2f);
			dialogView.draw(canvas);
			canvas.restore();
		}
		// The path is relative to the working directory; the stream throws if target does not
		// exist there.
		File png = new File("target", "start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + png.getAbsolutePath());
	}
}
