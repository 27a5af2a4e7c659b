/*
 * Runs each editing command of VideoeditingActivity under Robolectric on the clip
 * Host.startWithClip gives. It then checks the result through the Intent of the screen that
 * follows and by probing the written file with Host.probe. A test builds the editor for one
 * command name, then sets its controls directly or fills the Custom dialog with enter. It taps
 * Done through done, and preview, listed and seconds turn the returned Intent into a file, a
 * folder listing or a duration. The later tests check the choices a spinner offers, the toasts
 * that refuse bad input and the time formatting helpers instead.
 */
package chan.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoCommandsTest {
	/**
	 * Set by setUp before every test and handed to Host.editor by editor; tests that need another
	 * source pass Host.editor a clip made by Host.clip in this clip's folder.
	 */
	File clip;

	@Before
	public void setUp() throws Exception {
		clip = Host.startWithClip();
	}

	VideoeditingActivity editor(String command) throws Exception {
		return Host.editor(command, clip);
	}

	/** Taps the toolbar's Done and returns the screen opened once ffmpeg is through. */
	static Intent done(VideoeditingActivity activity) throws Exception {
		// Goes through the toolbar menu's Done item, so the activity's own menu handling decides
		// what runs for the current command.
		activity.toolbar.getMenu().performIdentifierAction(R.id.btnDone, 0);
		return Host.nextScreen(activity);
	}

	static File preview(Intent next, String fileType) {
		// Checks what every preview hand-off here shares: the target class, the fileType extra
		// (video, image or gif in these tests) and fromactivity "tab"; only then is filePath
		// turned into a File.
		assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(fileType, next.getStringExtra("fileType"));
		assertEquals("tab", next.getStringExtra("fromactivity"));
		return new File(next.getStringExtra("filePath"));
	}

	static double seconds(File file) {
		// Takes the text after "=" of the probe's key=value line and trims the newline, e.g.
		// "duration=6.000000\n" gives 6.0.
		return Double.parseDouble(Host.probe(file, "format=duration").split("=")[1].trim());
	}

	/** The sorted names in the folder the next screen lists. */
	static String listed(Intent next) {
		// If projname is not a folder, list() gives null and Arrays.sort throws a
		// NullPointerException, failing the test.
		String[] names = new File(next.getStringExtra("projname")).list();
		Arrays.sort(names);
		return Arrays.toString(names);
	}

	/** Types into the open Custom dialog and taps its OK. */
	static Dialog enter(String text) {
		// Works on whichever dialog was shown last, so the Custom entry must have been selected
		// just before; after a refusal the same dialog can be filled again.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edInput1)).setText(text);
		dialog.findViewById(R.id.btnOk).performClick();
		return dialog;
	}

	static String entries(Spinner spinner) {
		List<Object> items = new ArrayList<Object>();
		// Reads every adapter item in order, so the result reads like "[2, 3, Custom]".
		for (int i = 0; i < spinner.getCount(); i++)
			items.add(spinner.getItemAtPosition(i));
		return items.toString();
	}

	@Test
	public void extractAudioWritesAnAudioOnlyMp3() throws Exception {
		Intent next = done(editor("Extract Audio"));
		assertEquals(AudioViewActivity.class.getName(), next.getComponent().getClassName());
		File out = new File(next.getStringExtra("audiopath"));
		assertTrue(out.getName().matches("AUDIO_\\d+\\.mp3"));
		assertEquals("codec_type=audio\n", Host.probe(out, "stream=codec_type"));
		// The default clip lasts 6 s and the audio keeps all of it, within 0.2 s.
		assertEquals(6, seconds(out), 0.2);
	}

	@Test
	public void trimVideoWritesTheSelectedRange() throws Exception {
		VideoeditingActivity activity = editor("Trim Video");
		// The slider values are milliseconds: 1000 to 4000 is the 3 s range checked below.
		activity.videoSliceSeekBar.setLeftProgress(1000);
		activity.videoSliceSeekBar.setRightProgress(4000);
		// Calls createVideo directly instead of done, so the trim result is reached without the
		// menu.
		activity.createVideo();
		Intent next = Host.nextScreen(activity);
		assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
		File out = new File(next.getStringExtra("filePath"));
		assertTrue(out.getName().startsWith("VIDEO_"));
		String duration = Host.probe(out, "format=duration");
		assertEquals(3.0, Double.parseDouble(duration.split("=")[1].trim()), 0.2);
	}

	@Test
	public void compressLowEncodesAtCrf39() throws Exception {
		VideoeditingActivity activity = editor("Compress Video");
		activity.btnLow.performClick();
		File out = preview(done(activity), "video");
		// ISO-8859-1 maps each byte to one char, so the binary file decodes without loss and the
		// encoder's option text holding crf=39.0 can be searched as a string.
		assertTrue(new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1).contains("crf=39.0"));
		assertEquals(6, seconds(out), 0.2);
	}

	@Test
	public void convertWritesTheChosenFormat() throws Exception {
		VideoeditingActivity activity = editor("Convert Video");
		// For this mp4 clip position 2 is the mkv entry, as the name and container checks below
		// confirm.
		activity.spInput.setSelection(2);
		File out = preview(done(activity), "video");
		assertTrue(out.getName().matches("VIDEO_\\d+\\.mkv"));
		assertEquals("format_name=matroska,webm\n", Host.probe(out, "format=format_name"));
	}

	@Test
	public void videoToImagesSnapsEveryInterval() throws Exception {
		VideoeditingActivity activity = editor("Video To Images");
		// An interval of 2 s over the 6 s clip gives 6 / 2 = 3 images, im1 to im3.
		activity.edInput.setText("2");
		Intent next = done(activity);
		assertEquals(SnapImageListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("[im1.jpg, im2.jpg, im3.jpg]", listed(next));
	}

	@Test
	public void videoSnapWritesTheFrameAtTheSeekBar() throws Exception {
		VideoeditingActivity activity = editor("Video Snap");
		// 3000 ms on the seek bar shows as "3 Sec" in the progress message checked below.
		activity.seekVideo.setProgress(3000);
		File out = preview(done(activity), "image");
		assertTrue(out.getName().startsWith("SNAP_clip_"));
		// The snapped frame keeps the clip's own 320x240 size.
		assertEquals("codec_name=mjpeg\nwidth=320\nheight=240\n", Host.probe(out, "stream=codec_name,width,height"));
		assertTrue(shadowOf(activity.pd).getMessage().toString().startsWith("Snaping image at 3 Sec"));
	}

	@Test
	public void splitVideoWritesTheCustomNumberOfParts() throws Exception {
		VideoeditingActivity activity = editor("Spilt Video");
		// On the 6 s clip the entries are [2, 3, Custom], so position 2 opens the Custom dialog
		// that enter fills with 3.
		activity.spInput.setSelection(2);
		enter("3");
		Intent next = done(activity);
		assertEquals(VideoSpilterListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("editvideo", next.getStringExtra("fromactivity"));
		// Three parts, numbered from 00.
		assertEquals("[SPILTVIDEO00.mp4, SPILTVIDEO01.mp4, SPILTVIDEO02.mp4]", listed(next));
	}

	/** The range 2.5-6 s starts at its whole second once, so the output runs from 2 s to the clip's end at 6 s. */
	@Test
	public void rotateVideoWritesTheChosenRange() throws Exception {
		VideoeditingActivity activity = editor("Rotate Video");
		// Position 1 is the 180 degree choice, as the progress message below shows.
		activity.spInput.setSelection(1);
		activity.videoSliceSeekBar.setLeftProgress(2500);
		File out = preview(done(activity), "video");
		assertTrue(Host.probe(out, "stream=codec_type").startsWith("codec_type=video"));
		assertEquals(4, seconds(out), 0.2);
		assertTrue(shadowOf(activity.pd).getMessage().toString().startsWith("Rotate Video on 180 Degree..."));
	}

	@Test
	public void videoToGifWritesAHalfSizeGif() throws Exception {
		File out = preview(done(editor("Video To GIF")), "gif");
		assertTrue(out.getName().startsWith("GIFVID_"));
		// 160x120 is half the clip's 320x240.
		assertEquals("width=160\nheight=120\nformat_name=gif\n", Host.probe(out, "stream=width,height:format=format_name"));
	}

	@Test
	public void resizeVideoScalesByTheChoice() throws Exception {
		VideoeditingActivity activity = editor("Resize Video");
		// Position 3 scales the 320x240 clip to half, 160x120.
		activity.spInput.setSelection(3);
		File out = preview(done(activity), "video");
		assertTrue(Host.probe(out, "stream=width,height").startsWith("width=160\nheight=120\n"));
	}

	/** Also ffmpeg's progress: about 2 s written of the 6 s selected shows as 33 or 34% plus 5. */
	@Test
	public void fastMotionShortensByTheFactor() throws Exception {
		VideoeditingActivity activity = editor("Fast Motion Video");
		activity.spInput.setSelection(1);
		File out = preview(done(activity), "video");
		// Position 1 is factor 3: 6 s / 3 = 2 s.
		assertEquals(2, seconds(out), 0.2);
		assertTrue(shadowOf(activity.pd).getMessage().toString().matches("Processing Video\\.\\.\\.3[89]%"));
	}

	/** The sound is slowed by the same factor 3, so it lasts as long as the picture. */
	@Test
	public void slowMotionLengthensByTheFactor() throws Exception {
		VideoeditingActivity activity = editor("Slow Motion Video");
		activity.spInput.setSelection(1);
		File out = preview(done(activity), "video");
		// 6 s x 3 = 18 s, with a wider 0.3 s tolerance.
		assertEquals(18, seconds(out), 0.3);
		// Each stream line, video and audio, must last 18 s on its own.
		for (String stream : Host.probe(out, "stream=duration").split("\n"))
			assertEquals(18, Double.parseDouble(stream.split("=")[1]), 0.3);
	}

	/** Split offers 2..5 while parts last 2 s, 10 from 20 s, then Custom; Custom takes 2 to the largest offered, or 2 when none is. */
	@Test
	public void splitCountsFollowTheLengthAndCustomIsBounded() throws Exception {
		assertEquals("[2, 3, Custom]", entries(editor("Spilt Video").spInput));
		VideoeditingActivity activity = Host.editor("Spilt Video", Host.clip(clip.getParentFile(), "long.mp4", 24, false));
		assertEquals("[2, 3, 4, 5, 10, Custom]", entries(activity.spInput));
		// Position 5 is Custom in the list just checked.
		activity.spInput.setSelection(5);
		enter("11");
		assertEquals("Degree Values Must Between 2 and 10", ShadowToast.getTextOfLatestToast());
		// A refused value leaves spinResult at its earlier "2".
		assertEquals("2", activity.spinResult);
		enter("");
		assertEquals("It doesn't allow Blank!", ShadowToast.getTextOfLatestToast());
		VideoeditingActivity short3 = Host.editor("Spilt Video", Host.clip(clip.getParentFile(), "short.mp4", 3, false));
		// A 3 s clip fits no 2 s parts, so only Custom is offered.
		assertEquals("[Custom]", entries(short3.spInput));
		short3.spInput.setSelection(0);
		// "2" is the one value accepted here, so the dialog closes and the label shows it.
		assertFalse(enter("2").isShowing());
		assertEquals("2", short3.tvSpin.getText().toString());
	}

	@Test
	public void rotateCustomTakesOneTo360() throws Exception {
		VideoeditingActivity activity = editor("Rotate Video");
		// Position 4 opens the Custom dialog.
		activity.spInput.setSelection(4);
		enter("0");
		// Each refused value adds exactly one toast.
		assertEquals(1, ShadowToast.shownToastCount());
		Dialog dialog = enter("361");
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Degree Values Must Between 1 and 360", ShadowToast.getTextOfLatestToast());
		// The refused values leave the earlier "90" in place.
		assertEquals("90", activity.spinResult);
		enter("45");
		assertEquals("45", activity.spinResult);
		// The dialog that refused 0 and 361 stayed open and closes only once 45 is accepted.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void videoToImagesIntervalMustBe1To20() throws Exception {
		VideoeditingActivity activity = editor("Video To Images");
		for (String interval : new String[] { "0", "21", "" }) {
			// Clears earlier toasts so each pass reads only its own message.
			ShadowToast.reset();
			activity.edInput.setText(interval);
			// Taps Done without done, since a refused interval opens no next screen.
			activity.toolbar.getMenu().performIdentifierAction(R.id.btnDone, 0);
			assertEquals("Interval must be in range between 1 and 20", ShadowToast.getTextOfLatestToast());
			// The progress dialog never shows, so no processing started.
			assertFalse(activity.pd.isShowing());
		}
	}

	@Test
	public void convertLeavesOutTheSourceFormat() throws Exception {
		File avi = Host.clip(clip.getParentFile(), "clip.avi", 6, false);
		// The avi source's own format is left out of the choices.
		assertEquals("[flv, mkv, mov]", entries(Host.editor("Convert Video", avi).spInput));
	}

	@Test
	public void timeFormats() throws Exception {
		// 3725000 ms is 3725 s, that is 62 min 5 s, or 1 h 2 min 5 s below; false pads only the
		// seconds.
		assertEquals("62:05", VideoeditingActivity.formatTimeUnit(3725000));
		assertEquals("01:02:05", VideoeditingActivity.getTimeForTrackFormat(3725000, true));
		assertEquals("1:2:05", VideoeditingActivity.getTimeForTrackFormat(3725000, false));
		// 125000 ms is 125 s, which is 2 min 5 s.
		assertEquals("02:05", PreviewActivity.formatTimeUnit(125000));
	}
}
