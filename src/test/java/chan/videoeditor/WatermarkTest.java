/*
 * Checks the watermark and crop commands of VideoeditingActivity with native graphics, so views
 * draw real pixels. Each watermark test fills ivWaterMark from one source: a media store image,
 * text from WaterMarkTextEditorActivity or a sticker file. It may set a size through spInput, then
 * hands off to dragAndCheck. That helper drags the box, taps Done and compares a solid pixel of
 * the saved tmp.png with the same place in the output's first frame. cropVideo drags croppedView's
 * edges and checks the output size, and the last two tests cover the custom size dialog and
 * BitmapCompression's orientation lookup.
 */
package chan.videoeditor;

import static chan.videoeditor.StickerAndTextTest.has;
import static chan.videoeditor.StickerAndTextTest.idle;
import static chan.videoeditor.StickerAndTextTest.pickColour;
import static chan.videoeditor.StickerAndTextTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import chan.videoeditor.utils.BitmapCompression;
import chan.videoeditor.utils.Utils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** On xhdpi the 320x240 clip plays in a 640x480 px view, so view places halve in the video. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class WatermarkTest {
	File clip;

	@Before
	public void setUp() throws Exception {
		clip = Host.startWithClip();
	}

	VideoeditingActivity editor(String command) throws Exception {
		return Host.editor(command, clip);
	}

	/** A finger pressed at (x0, y0), moved to (x1, y1) and lifted, in the view's own pixels. */
	static void drag(View view, float x0, float y0, float x1, float y1) {
		// Down, one move and up at one instant: the view gets the whole offset in a single move,
		// in its own coordinates because the events go straight to it.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** Checks the box shows its picture stretched over it as the output has it, drags the watermark 120 x 80 px, runs done and checks the preview's video shows the overlay (tmp.png) at 60, 40. */
	void dragAndCheck(VideoeditingActivity activity, int width, int height) throws Exception {
		ImageView box = activity.ivWaterMark;
		// Draws the box as it shows on screen, to compare its inked rows with those of its picture
		// stretched to the box's size.
		Bitmap shown = Bitmap.createBitmap(box.getWidth(), box.getHeight(), Bitmap.Config.ARGB_8888);
		box.draw(new Canvas(shown));
		int[] stretched = inkRows(Bitmap.createScaledBitmap(((BitmapDrawable) box.getDrawable()).getBitmap(),
				box.getWidth(), box.getHeight(), true)), rows = inkRows(shown);
		// Equal first and last rows, within 2, mean the picture fills the box top to bottom rather
		// than being fitted inside it.
		assertEquals("first row shown", stretched[0], rows[0], 2);
		assertEquals("last row shown", stretched[1], rows[1], 2);
		// 120 x 80 view pixels become 60 x 40 video pixels after the xhdpi halving.
		drag(activity.ivWaterMark, 10, 10, 130, 90);
		activity.toolbar.getMenu().performIdentifierAction(R.id.btnDone, 0);
		Intent next = Host.nextScreen(activity);
		assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
		Bitmap overlay = BitmapFactory.decodeFile(new File(Host.appFolder(), "tmp.png").getPath());
		// The caller passes the expected overlay size, e.g. width 100 for a 200 px box.
		assertEquals(width, overlay.getWidth());
		assertEquals(height, overlay.getHeight());
		File frame = new File("target/clips/frame.rgb").getAbsoluteFile();
		// rawvideo rgb24 has no header: 3 bytes per pixel, rows top to bottom, 320 pixels each.
		Host.run("ffmpeg", "-y", "-v", "error", "-i", next.getStringExtra("filePath"), "-frames:v", "1", "-f", "rawvideo",
				"-pix_fmt", "rgb24", frame.getPath());
		byte[] rgb = Files.readAllBytes(frame.toPath());
		int x = 0, y = 0;
		// Starting at 2 and stopping 2 short of each edge keeps the 5x5 square inside the bitmap;
		// a hit makes x at least 2, which also ends both loops.
		for (int i = 2; i < overlay.getWidth() - 2 && x == 0; i++)
			for (int j = 2; j < overlay.getHeight() - 2 && x == 0; j++)
				if (uniform(overlay, i, j)) {
					x = i;
					y = j;
				}
		assertTrue("no solid part in the overlay", x > 0);
		// Byte offset of overlay pixel (x, y) placed at 60, 40: for x = y = 2 it is ((42 * 320) +
		// 62) * 3 = 40506.
		int c = overlay.getPixel(x, y), at = ((40 + y) * 320 + 60 + x) * 3;
		// Splits the ARGB int into red, green and blue to match the frame's byte order.
		int[] want = { (c >> 16) & 255, (c >> 8) & 255, c & 255 };
		for (int k = 0; k < 3; k++)
			assertEquals("colour at the overlay's place", want[k], rgb[at + k] & 255, 48);
	}

	/** The first and last rows that hold an opaque pixel. */
	static int[] inkRows(Bitmap b) {
		// Both stay -1 when no pixel is opaque enough.
		int[] rows = { -1, -1 };
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = 0; x < b.getWidth(); x++)
				if ((b.getPixel(x, y) >>> 24) > 128) {
					rows[0] = rows[0] < 0 ? y : rows[0];
					rows[1] = y;
				}
		return rows;
	}

	/** True when the 5x5 square around (x, y) is one opaque colour. */
	static boolean uniform(Bitmap b, int x, int y) {
		int c = b.getPixel(x, y);
		for (int i = -2; i <= 2; i++)
			for (int j = -2; j <= 2; j++)
				if (b.getPixel(x + i, y + j) != c || (c >>> 24) != 255)
					return false;
		return true;
	}

	/** A red 64x64 PNG made by ffmpeg, added to the media store; returns its row id. */
	static String redImage() {
		File png = new File(Environment.getExternalStorageDirectory(), "Pictures/red.png");
		png.getParentFile().mkdirs();
		// lavfi's color source gives one opaque red frame.
		Host.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=0xFF0000:s=64x64,format=rgb24", "-frames:v", "1", png.getPath());
		// The media store row id is the last segment of the inserted row's URI.
		return Host.addToMediaStore(png.getPath()).getLastPathSegment();
	}

	static Uri media(String id) {
		return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
	}

	static Uri document(String id) {
		// The same row as a documents URI, with the colon of "image:" percent-encoded.
		return Uri.parse("content://com.android.providers.media.documents/document/image%3A" + id);
	}

	/** Job 12: the image picked from the gallery, as a media or a document URI, sized 200X200 and dragged, is overlaid at its scaled place. */
	@Test
	public void imageWatermark() throws Exception {
		String id = redImage();
		VideoeditingActivity activity = editor("Image Watermark");
		activity.addWatermark.performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		// The chooser is not run; its result is handed back through the shadow.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(media(id)));
		assertEquals(0xFFFF0000, ((BitmapDrawable) activity.ivWaterMark.getDrawable()).getBitmap().getPixel(0, 0));
		// Cleared so the second check can only pass on the image loaded from the document URI.
		activity.ivWaterMark.setImageDrawable(null);
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(document(id)));
		assertEquals(0xFFFF0000, ((BitmapDrawable) activity.ivWaterMark.getDrawable()).getBitmap().getPixel(0, 0));
		// Position 1 is the 200X200 size.
		activity.spInput.setSelection(1);
		idle();
		assertEquals(200, activity.ivWaterMark.getWidth());
		dragAndCheck(activity, 100, 102);
	}

	/** Job 13: "Hello" typed in the text editor, picked red, sized Custom 300x300 and dragged, is overlaid. */
	@Test
	public void textWatermark() throws Exception {
		// Cleared so the comparison below cannot match a bitmap left by an earlier test.
		Utils.txtimage = null;
		VideoeditingActivity activity = editor("Text Watermark");
		activity.addWatermark.performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		WaterMarkTextEditorActivity text = Robolectric.buildActivity(WaterMarkTextEditorActivity.class, open).setup().get();
		idle();
		type(text, "Hello");
		pickColour(text, 0, 0);
		text.toolbar.getMenu().performIdentifierAction(R.id.btnDone, 0);
		// The text editor's result code and intent are handed to the video editor by hand, since
		// the two activities were built apart.
		shadowOf(activity).receiveResult(open, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
		// Same bitmap object as the static the text editor set.
		assertEquals(Utils.txtimage, ((BitmapDrawable) activity.ivWaterMark.getDrawable()).getBitmap());
		// Position 2 opens the custom width and height dialog.
		activity.spInput.setSelection(2);
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edInput1)).setText("300");
		((EditText) dialog.findViewById(R.id.edInput2)).setText("300");
		dialog.findViewById(R.id.btnOk).performClick();
		idle();
		// 300 px in the view gives 150 px in the overlay.
		dragAndCheck(activity, 150, 152);
		assertTrue(has(Utils.txtimage, 0xFFFF0000));
	}

	/** Job 14: the sticker the picker returns, at the first size 100X100 and dragged, is overlaid. */
	@Test
	public void stickerWatermark() throws Exception {
		VideoeditingActivity activity = editor("Sticker Watermark");
		activity.addWatermark.performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(StickerTabActivity.class.getName(), open.getComponent().getClassName());
		File sticker = new File(Host.appFolder(), "Sticker/Smiley/sticker_smiley_1.png");
		sticker.getParentFile().mkdirs();
		// Files.copy throws if the file already exists, so the folder must not hold it beforehand.
		Files.copy(activity.getAssets().open("sticker/smiley/sticker_smiley_1.png"), sticker.toPath());
		// The sticker picker is not run; only its stickerpath result is given.
		shadowOf(activity).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("stickerpath", sticker.getPath()));
		idle();
		dragAndCheck(activity, 50, 52);
	}

	/** Job 16: the frame's four edges dragged in, the output is the frame scaled to the video. */
	@Test
	public void cropVideo() throws Exception {
		VideoeditingActivity activity = editor("Crop Video");
		// Each edge is dragged 160 px in on the 640 px wide view, or 120 px in on the 480 px high
		// one: 320 x 280 view pixels, halved to 160 x 140.
		drag(activity.croppedView, 0, 240, 160, 240);
		drag(activity.croppedView, 640, 240, 480, 240);
		drag(activity.croppedView, 320, 0, 320, 80);
		drag(activity.croppedView, 320, 480, 320, 360);
		activity.toolbar.getMenu().performIdentifierAction(R.id.btnDone, 0);
		Intent next = Host.nextScreen(activity);
		assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("width=160\nheight=140\n", Host.probe(new File(next.getStringExtra("filePath")), "stream=width,height"));
	}

	/** The custom size must fit the video view: too big and blank are refused with a toast, a fitting one resizes. */
	@Test
	public void customSizeIsCheckedAgainstTheVideoView() throws Exception {
		VideoeditingActivity activity = editor("Sticker Watermark");
		activity.addWatermark.performClick();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("stickerpath", new File(Host.appFolder(), "none.png").getPath()));
		activity.spInput.setSelection(2);
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText w = (EditText) dialog.findViewById(R.id.edInput1), h = (EditText) dialog.findViewById(R.id.edInput2);
		w.setText("641");
		h.setText("100");
		dialog.findViewById(R.id.btnOk).performClick();
		assertEquals("It allow only 640 Width and 480 Hieght", ShadowToast.getTextOfLatestToast());
		// A width over 640 is refused and its field cleared.
		assertEquals("", w.getText().toString());
		h.setText("100");
		dialog.findViewById(R.id.btnOk).performClick();
		assertEquals("It doesn't allow Blank!", ShadowToast.getTextOfLatestToast());
		// A blank field is refused and the dialog stays open.
		assertTrue(dialog.isShowing());
		w.setText("640");
		h.setText("480");
		dialog.findViewById(R.id.btnOk).performClick();
		idle();
		// 640x480 is the largest size the dialog accepts, as its refusal message states.
		assertEquals(640, activity.ivWaterMark.getWidth());
		assertEquals(480, activity.ivWaterMark.getHeight());
		assertEquals("640X480", activity.tvSpin.getText().toString());
	}

	/** The picked image's media store orientation gives its rotation, through the picker's document or media URI. */
	@Test
	public void orientationGivesTheRotation() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String id = redImage();
		// With no orientation stored the matrix is the identity.
		assertTrue(BitmapCompression.adjustImageOrientationUri(context, document(id)).isIdentity());
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.ImageColumns.ORIENTATION, 90);
		// The collection URI carries no id segment, so the selection and its argument pick the
		// row.
		context.getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values, "_id=?", new String[] { id });
		float[] point = { 1, 0 };
		BitmapCompression.adjustImageOrientationUri(context, document(id)).mapPoints(point);
		assertEquals(0, point[0], 1e-5);
		// (1, 0) maps to (0, 1): a 90 degree turn.
		assertEquals(1, point[1], 1e-5);
		// The media URI reads the same stored orientation.
		assertFalse(BitmapCompression.adjustImageOrientationUri(context, media(id)).isIdentity());
	}
}
