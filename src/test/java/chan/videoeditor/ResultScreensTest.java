/*
 * Robolectric tests for the screens that show results: PreviewActivity for video, image and gif,
 * the audio viewer, and the snapshot and split-part lists. Its static helpers are shared with the
 * other test classes. idle advances the paused main looper. preview builds a preview from its
 * three extras. next and assertShared pop the next started intent and check it. menu fires a
 * toolbar item, navigate taps the toolbar's image buttons, and rows counts MediaStore video rows
 * for a path.
 */
package chan.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import chan.videoeditor.customview.GifMovieView;
import chan.videoeditor.utils.Utils;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ResultScreensTest {
	/**
	 * ffmpeg lavfi test-source specs; the 64x48 size is why later checks expect a width of 64.
	 * CLIP adds a rate of 5 and a duration of 1, for a five-frame clip.
	 */
	static final String IMAGE = "testsrc=size=64x48";
	static final String CLIP = "testsrc=size=64x48:rate=5:duration=1";
	File dir;

	@Before
	public void setUp() {
		Host.start();
		dir = Host.appFolder();
	}

	static void idle(long ms) {
		// idleFor moves the main looper's clock forward by ms and runs every task due within that
		// span; with 0 it runs only tasks already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static PreviewActivity preview(String type, File file, String from) {
		// "fromactivity" is the route key that back and delete use to choose the next screen, as
		// the routes table below checks.
		Intent intent = new Intent().putExtra("fileType", type).putExtra("filePath", file.getPath()).putExtra("fromactivity", from);
		return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
	}

	static Intent next(Activity activity, Class<?> screen) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each call sees the
		// next start. If nothing was started it returns null and the following line throws.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The activity opened a chooser that sends the file as the type. */
	static void assertShared(Activity activity, File file, String type) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(type, send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("file", stream.getScheme());
		assertEquals(file, new File(stream.getPath()));
	}

	static void menu(Activity activity, int id) {
		((Toolbar) activity.findViewById(R.id.MyViewtoolbar)).getMenu().performIdentifierAction(id, 0);
	}

	static void navigate(Activity activity) {
		Toolbar bar = (Toolbar) activity.findViewById(R.id.MysnapViewtoolbar);
		// Clicks every ImageButton among the toolbar's direct children, which is how the
		// navigation icon is reached.
		for (int i = 0; i < bar.getChildCount(); i++)
			if (bar.getChildAt(i) instanceof ImageButton)
				bar.getChildAt(i).performClick();
	}

	static int rows(File file) {
		// Selection on the DATA column with the path as its only argument; the count is 1 once the
		// file is in the media store and 0 after it is removed.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				null, MediaStore.Video.Media.DATA + "=?", new String[] { file.getPath() }, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/** Job 20: a prepared video shows its length, plays with the seek bar and time following, pauses, and seeks on release. */
	@Test
	public void previewPlaysPausesAndSeeksAVideo() throws Exception {
		File clip = Host.clip(dir, "VIDEO_1.mp4", 5, true);
		PreviewActivity activity = preview("video", clip, "tab");
		VideoView video = (VideoView) activity.findViewById(R.id.videoview);
		SeekBar seek = (SeekBar) activity.findViewById(R.id.sbVideo);
		TextView time = (TextView) activity.findViewById(R.id.tvLeftSeek);
		// The seek bar's maximum must equal the prepared video's duration in milliseconds; the
		// right label shows it as mm:ss, "00:05" here.
		assertEquals(Host.prepare(video, clip.getPath()).getDuration(), seek.getMax());
		assertEquals("00:05", ((TextView) activity.findViewById(R.id.tvRightSeek)).getText().toString());
		View play = activity.findViewById(R.id.btnPlay);
		play.performClick();
		assertTrue(video.isPlaying());
		video.seekTo(2000);
		// The video is moved directly, then 500 ms pass so the screen's periodic update copies
		// position 2000 into the seek bar and "00:02" into the left label.
		idle(500);
		assertEquals(2000, seek.getProgress());
		assertEquals("00:02", time.getText().toString());
		play.performClick();
		assertFalse(video.isPlaying());
		// setProgress alone does not move the video; calling onStopTrackingTouch acts as the
		// release that seeks to 3000.
		seek.setProgress(3000);
		activity.onStopTrackingTouch(seek);
		assertEquals(3000, video.getCurrentPosition());
		assertEquals("00:03", time.getText().toString());
	}

	/** The three preview types: an image shows its bitmap, a gif plays and a tap pauses and resumes it; each shares with its type. */
	@Test
	@Config(shadows = Host.ShadowMovie.class)
	public void previewShowsEachFileTypeAndSharesIt() throws Exception {
		File jpg = Host.make(dir, "SNAP_1.jpg", IMAGE, "-frames:v", "1");
		File gif = Host.make(dir, "GIFVID_1.gif", CLIP);
		File mp4 = Host.clip(dir, "VIDEO_1.mp4", 4, false);
		PreviewActivity image = preview("image", jpg, "tab");
		assertEquals(64, ((BitmapDrawable) ((ImageView) image.findViewById(R.id.myimag)).getDrawable()).getBitmap().getWidth());
		menu(image, R.id.btnShare);
		assertShared(image, jpg, "image/*");
		PreviewActivity movie = preview("gif", gif, "tab");
		GifMovieView view = (GifMovieView) movie.findViewById(R.id.myGifimag);
		assertEquals(View.VISIBLE, view.getVisibility());
		// With unspecified specs, the gif view's measured width comes out at the gif's frame
		// width, 64.
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		assertEquals(64, view.getMeasuredWidth());
		view.performClick();
		assertTrue(view.isPaused());
		view.performClick();
		assertFalse(view.isPaused());
		menu(movie, R.id.btnShare);
		assertShared(movie, gif, "image/*");
		// A gif path that does not exist leaves the gif view GONE.
		PreviewActivity gone = preview("gif", new File(dir, "gone.gif"), "tab");
		assertEquals(View.GONE, gone.findViewById(R.id.myGifimag).getVisibility());
		PreviewActivity video = preview("video", mp4, "tab");
		menu(video, R.id.btnDelete);
		// Cancelling the delete must leave the screen working; sharing twice checks that each
		// press opens a new chooser.
		ShadowDialog.getLatestDialog().findViewById(R.id.btndelCancel).performClick();
		for (int i = 0; i < 2; i++) {
			menu(video, R.id.btnShare);
			assertShared(video, mp4, "video/*");
		}
	}

	/** Delete asks: cancel keeps the file, confirm removes it and its media row; then, as back does, each of the three routes is taken. */
	@Test
	public void previewDeleteAndBackReturnWhereThePreviewCameFrom() throws Exception {
		// Sets the static project folder that the list routes are expected to pass back as
		// "projname".
		Utils.projename = new File(dir, "clip_1").getPath();
		// Each route: the fromactivity key, the screen expected next, and its expected projname
		// and fromactivity extras, with null meaning the extra is absent.
		Object[][] routes = { { "tab", TabActionActivity.class, null, null },
				{ "listimage", SnapImageListActivity.class, Utils.projename, null },
				{ "SplitActivity", VideoSpilterListActivity.class, Utils.projename, "editvideo" } };
		for (Object[] route : routes) {
			// The clip is written again on each pass because the previous pass deleted it.
			File clip = Host.clip(dir, "VIDEO_1.mp4", 4, false);
			PreviewActivity back = preview("video", clip, (String) route[0]);
			back.onBackPressed();
			idle(0);
			Intent next = next(back, (Class<?>) route[1]);
			assertEquals(route[2], next.getStringExtra("projname"));
			assertEquals(route[3], next.getStringExtra("fromactivity"));
			PreviewActivity activity = preview("video", clip, (String) route[0]);
			menu(activity, R.id.btnDelete);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			dialog.findViewById(R.id.btndelCancel).performClick();
			assertTrue(clip.exists());
			assertEquals(1, rows(clip));
			menu(activity, R.id.btnDelete);
			// The second delete must show a new dialog, not the one that was cancelled.
			assertNotSame(dialog, ShadowDialog.getLatestDialog());
			ShadowDialog.getLatestDialog().findViewById(R.id.btndeOk).performClick();
			assertFalse(clip.exists());
			// Confirming removes both the file and its MediaStore row.
			assertEquals(0, rows(clip));
			// The move to the next screen after a delete happens only once simulated time has
			// passed, so 500 ms are idled before the check.
			idle(500);
			next = next(activity, (Class<?>) route[1]);
			assertEquals(route[2], next.getStringExtra("projname"));
			assertEquals(route[3], next.getStringExtra("fromactivity"));
		}
	}

	/** Job 21: the audio plays, is shared as audio, and is deleted only once confirmed, then My creations opens. */
	@Test
	public void audioViewPlaysSharesAndDeletes() throws Exception {
		File mp3 = Host.make(dir, "AUDIO_1.mp3", "sine=duration=2", "-c:a", "aac", "-f", "mp4");
		Host.describe(mp3.getPath());
		AudioViewActivity activity = Robolectric.buildActivity(AudioViewActivity.class,
				new Intent().putExtra("audiopath", mp3.getPath())).setup().get();
		activity.findViewById(R.id.btnPlay).performClick();
		assertTrue(activity.mp.isPlaying());
		activity.findViewById(R.id.btnShare).performClick();
		assertShared(activity, mp3, "audio/*");
		activity.findViewById(R.id.btnDelete).performClick();
		assertTrue(mp3.exists());
		ShadowDialog.getLatestDialog().findViewById(R.id.btndeOk).performClick();
		assertFalse(mp3.exists());
		// As with the preview, the return to My creations comes after simulated time, so 500 ms
		// are idled first.
		idle(500);
		next(activity, TabActionActivity.class);
	}

	/** Job 23: only the folder's .jpg files are listed; a tap previews one as an image; navigation and back open My creations. */
	@Test
	public void snapListShowsTheJpgsOfItsFolder() {
		File folder = new File(dir, "clip_1");
		File im1 = Host.make(folder, "im1.jpg", IMAGE, "-frames:v", "1");
		File im2 = Host.make(folder, "im2.jpg", IMAGE, "-frames:v", "1");
		// The png is skipped, so only the two jpgs are counted and kept in the static imgList.
		Host.make(folder, "im3.png", IMAGE, "-frames:v", "1");
		SnapImageListActivity activity = Robolectric.buildActivity(SnapImageListActivity.class,
				new Intent().putExtra("projname", folder.getPath())).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.lvVideoList);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(new HashSet<>(Arrays.asList(im1.getPath(), im2.getPath())), new HashSet<>(SnapImageListActivity.imgList));
		grid.getChildAt(0).findViewById(R.id.ivVideoThumb).performClick();
		Intent preview = next(activity, PreviewActivity.class);
		assertEquals("image", preview.getStringExtra("fileType"));
		assertEquals("listimage", preview.getStringExtra("fromactivity"));
		// The tapped cell's adapter item is the path sent as "filePath".
		assertEquals(grid.getAdapter().getItem(0), preview.getStringExtra("filePath"));
		navigate(activity);
		next(activity, TabActionActivity.class);
		activity.onBackPressed();
		next(activity, TabActionActivity.class);
	}

	/** Job 24: both parts are listed and scanned into the media store; a tap previews one; navigation and back open My creations. */
	@Test
	public void splitListShowsAndScansItsParts() {
		File folder = new File(dir, "clip_2");
		// "-pix_fmt yuv420p" writes the parts in a common pixel format; both names are listed in
		// the static videoList.
		File part1 = Host.make(folder, "SPILTVIDEO1.mp4", CLIP, "-pix_fmt", "yuv420p");
		File part2 = Host.make(folder, "SPILTVIDEO2.mp4", CLIP, "-pix_fmt", "yuv420p");
		VideoSpilterListActivity activity = Robolectric.buildActivity(VideoSpilterListActivity.class,
				new Intent().putExtra("projname", folder.getPath()).putExtra("fromactivity", "editvideo")).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.lvVideoList);
		assertEquals(new HashSet<>(Arrays.asList(part1.getPath(), part2.getPath())), new HashSet<>(VideoSpilterListActivity.videoList));
		assertEquals(2, grid.getAdapter().getCount());
		// Opening the list puts each part into the media store, one row per file.
		assertEquals(1, rows(part1));
		assertEquals(1, rows(part2));
		grid.getChildAt(1).findViewById(R.id.ivVideoThumb).performClick();
		Intent preview = next(activity, PreviewActivity.class);
		assertEquals("video", preview.getStringExtra("fileType"));
		assertEquals("SplitActivity", preview.getStringExtra("fromactivity"));
		assertEquals(grid.getAdapter().getItem(1), preview.getStringExtra("filePath"));
		navigate(activity);
		next(activity, TabActionActivity.class);
		activity.onBackPressed();
		next(activity, TabActionActivity.class);
	}
}
