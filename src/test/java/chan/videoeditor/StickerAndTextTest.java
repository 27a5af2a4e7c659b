/*
 * Tests for the text watermark editor and the sticker picker. Native graphics mode makes text
 * really rasterised, so bitmap widths and pixel colours can be checked. type and pickColour drive
 * the editor as a user does. paint rebuilds the expected Paint, at size 150 with the asset font,
 * to work out the bitmap sizes the editor should produce. The editor's result bitmap is read from
 * the static Utils.txtimage.
 */
package chan.videoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import chan.videoeditor.utils.Utils;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerAndTextTest {

	static void idle() {
		// Runs every main-looper task already due, without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the text and presses the editor's Done button, as the user does. */
	static void type(WaterMarkTextEditorActivity editor, String text) {
		((EditText) editor.findViewById(R.id.edittxt)).setText(text);
		editor.findViewById(R.id.btndone).performClick();
		idle();
	}

	/** Opens the colour picker, touches its field at the given fractions of its size, and presses OK. */
	static void pickColour(WaterMarkTextEditorActivity editor, float fx, float fy) {
		editor.findViewById(R.id.btnsetcolor).performClick();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The colour field is the first child of the dialog's view; the touch lands at fx and fy
		// of its width and height.
		View field = ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fx * field.getWidth(), fy * field.getHeight(), 0));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static Bitmap shown(Activity activity) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
	}

	/**
	 * Scans every pixel for an exact ARGB match and stops at the first hit.
	 */
	static boolean has(Bitmap bitmap, int colour) {
		for (int y = 0; y < bitmap.getHeight(); y++)
			for (int x = 0; x < bitmap.getWidth(); x++)
				if (bitmap.getPixel(x, y) == colour)
					return true;
		return false;
	}

	static Paint paint(WaterMarkTextEditorActivity editor, String font) {
		Paint paint = new Paint();
		// Size 150 and the asset typeface mirror the editor's own paint, so measured widths
		// compare exactly; a null font keeps the default typeface.
		paint.setTextSize(150);
		if (font != null)
			paint.setTypeface(Typeface.createFromAsset(editor.getAssets(), font));
		return paint;
	}

	/** Job 26: done renders the text, the font spinner and the colour picker re-render it, delete resets, Add Text leaves it empty, toolbar done returns the typed text. */
	@Test
	public void textEditorRendersAndReturnsTheText() {
		WaterMarkTextEditorActivity editor = Robolectric.buildActivity(WaterMarkTextEditorActivity.class).setup().get();
		idle();
		// Toolbar done with no text must only show a toast and keep the editor open.
		editor.toolbar.getMenu().performIdentifierAction(R.id.btnDone, 0);
		assertEquals("Please Enter Text!", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());

		type(editor, "Hello");
		assertEquals(View.VISIBLE, editor.findViewById(R.id.imageView1).getVisibility());
		assertTrue(has(shown(editor), Color.BLACK));
		editor.fonts.setSelection(3);
		idle();
		// Expected width is the measured text width plus 1, truncated. For example, a measureText
		// of 312.4 gives 313.
		int width = (int) (paint(editor, "font/3.ttf").measureText("Hello") + 1);
		assertEquals(width, shown(editor).getWidth());
		pickColour(editor, 0.25f, 0.75f);
		// Touching at (0.25, 0.75) must pick hue 90, saturation 1 and value 0.25. Changing the
		// colour re-renders the bitmap but keeps its width.
		assertTrue(has(shown(editor), Color.HSVToColor(new float[] { 90, 1, 0.25f })));
		assertEquals(width, shown(editor).getWidth());

		// Delete hides the rendered image, shows the input panel again and empties the text field.
		editor.findViewById(R.id.btndelete).performClick();
		idle();
		assertEquals(View.GONE, editor.findViewById(R.id.imageView1).getVisibility());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.panel).getVisibility());
		assertEquals("", ((TextView) editor.findViewById(R.id.edittxt)).getText().toString());

		type(editor, "Hi");
		// After Add Text the text is empty, so re-rendering for a new colour or font gives a width
		// of 0 + 1 = 1 pixel.
		editor.findViewById(R.id.btnaddtext).performClick();
		pickColour(editor, 0.25f, 0.75f);
		editor.fonts.setSelection(2);
		idle();
		assertEquals(1, shown(editor).getWidth());

		((EditText) editor.findViewById(R.id.edittxt)).setText("Hi");
		// Toolbar done with text returns RESULT_OK. It leaves in Utils.txtimage a bitmap whose
		// width matches font 2, so the font choice made after Add Text carries over.
		editor.toolbar.getMenu().performIdentifierAction(R.id.btnDone, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		assertEquals((int) (paint(editor, "font/2.ttf").measureText("Hi") + 1), Utils.txtimage.getWidth());
		assertTrue(editor.isFinishing());
	}

	/** The text bitmap is sized from the Paint metrics, less two rows; font position 0 is the built-in typeface. */
	@Test
	public void textBitmapSizeAndDefaultFont() {
		WaterMarkTextEditorActivity editor = Robolectric.buildActivity(WaterMarkTextEditorActivity.class).setup().get();
		idle();
		type(editor, "Hello");
		editor.fonts.setSelection(2);
		idle();
		// Selecting position 2 and then 0 checks that going back to position 0 restores the
		// built-in typeface.
		editor.fonts.setSelection(0);
		idle();
		Paint paint = paint(editor, null);
		Bitmap bitmap = shown(editor);
		assertEquals((int) (paint.measureText("Hello") + 1), bitmap.getWidth());
		// Height is -ascent truncated, plus descent, truncated again, less 2. For example, an
		// ascent of -139.2 and a descent of 36.6 give 139 + 36.6 = 175.6, then 175, then 173.
		assertEquals((int) ((int) -paint.ascent() + paint.descent()) - 2, bitmap.getHeight());
		// The corner pixel stays transparent, so only the glyphs are drawn.
		assertEquals(Color.TRANSPARENT, bitmap.getPixel(0, 0));
	}

	/** Job 25: SMILEY and BIRTHDAY tabs, stickers copied on first use, a tap returns the copied sticker's path. */
	@Test
	public void stickerPickerCopiesAndReturnsASticker() throws Exception {
		StickerTabActivity activity = Robolectric.buildActivity(StickerTabActivity.class).setup().get();
		idle();
		ViewGroup strip = (ViewGroup) activity.tabs.getChildAt(0);
		assertEquals("SMILEY", ((TextView) strip.getChildAt(0)).getText().toString());
		assertEquals("BIRTHDAY", ((TextView) strip.getChildAt(1)).getText().toString());
		// A tap on the second tab moves the pager to page 1.
		strip.getChildAt(1).performClick();
		idle();
		assertEquals(1, activity.pager.getCurrentItem());
		// Both asset folders must already be copied, including the one whose tab was never opened.
		assertCopied(activity, "smiley", "Smiley");
		assertCopied(activity, "birthday", "BirthDay");

		GridView grid = Host.page(activity, BirthDayStickerFragment.class).gvStickerList;
		// Each grid item is the sticker's file path, which must come back as "stickerpath" in the
		// result.
		String path = (String) grid.getAdapter().getItem(0);
		grid.getChildAt(0).findViewById(R.id.ivVideoThumb).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(path, shadowOf(activity).getResultIntent().getStringExtra("stickerpath"));
		assertTrue(path.startsWith(new File(Host.appFolder(), "Sticker/BirthDay").getPath()));
		assertTrue(activity.isFinishing());
	}

	/** The first-use copy fills the folders but leaves a sticker file that is already there alone; after a restart the tabs list them again. */
	@Test
	public void stickerCopyLeavesExistingFilesAlone() throws Exception {
		File smiley = new File(Host.appFolder(), "Sticker/Smiley/sticker_smiley_1.png");
		File birthday = new File(Host.appFolder(), "Sticker/BirthDay/sticker_birthday_2.png");
		// Files with the content "other" are written under bundled names, so the first-use copy
		// must skip names that already exist.
		for (File file : new File[] { smiley, birthday }) {
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), "other".getBytes());
		}
		ActivityController<StickerTabActivity> controller = Robolectric.buildActivity(StickerTabActivity.class).setup();
		idle();
		assertEquals("other", new String(Files.readAllBytes(smiley.toPath())));
		assertEquals("other", new String(Files.readAllBytes(birthday.toPath())));
		// Each folder ends up with 3 entries, and after the restart each tab's grid lists those 3.
		assertEquals(3, smiley.getParentFile().list().length);
		assertEquals(3, birthday.getParentFile().list().length);
		StickerTabActivity activity = controller.recreate().get();
		idle();
		assertEquals(3, Host.page(activity, SmileyStickerFragment.class).gvStickerList.getAdapter().getCount());
		assertEquals(3, Host.page(activity, BirthDayStickerFragment.class).gvStickerList.getAdapter().getCount());
	}

	/** Every bundled sticker of the asset folder is in the app folder's sticker folder with the same bytes. */
	static void assertCopied(Activity activity, String assets, String folder) throws Exception {
		// The asset folder must hold at least one sticker, or the loop would check nothing.
		String[] names = activity.getAssets().list("sticker/" + assets);
		assertTrue(names.length > 0);
		for (String name : names) {
			try (InputStream in = activity.getAssets().open("sticker/" + assets + "/" + name)) {
				// Compares the bundled asset and the copy byte for byte.
				assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(Host.appFolder(), "Sticker/" + folder + "/" + name).toPath()));
			}
		}
	}
}
