/*
 * Robolectric tests for the tabbed My creations screen, TabActionActivity, and its video, audio
 * and image pages. Each test first writes files into the app folder through Host, then builds the
 * screen with open(). It reaches a page's fragment with Host.page and checks the adapter counts,
 * or taps a row and checks the started intent with ResultScreensTest.next. The folder in dir is
 * looked up again for each test after Host.start. The audio test also reads the static player of
 * MyAudioListAdapter.
 */
package chan.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import chan.videoeditor.adapter.MyAudioListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MyCreationsTest {
	/**
	 * App folder for the current test, set in setUp; the files each test creates go here or below
	 * it.
	 */
	File dir;

	@Before
	public void setUp() {
		// Runs before Host.appFolder so the folder is looked up only after this test's start.
		Host.start();
		dir = Host.appFolder();
	}

	/**
	 * setup() drives the activity through create, start and resume. idle(0) then runs the
	 * main-looper tasks already due, so each page's list is filled before a test asserts on it.
	 */
	static TabActionActivity open() {
		TabActionActivity activity = Robolectric.buildActivity(TabActionActivity.class).setup().get();
		ResultScreensTest.idle(0);
		return activity;
	}

	/**
	 * Writes a single-frame image from the 64x48 test source; the ffmpeg-style "-frames:v 1" asks
	 * for one video frame only.
	 */
	static File image(File dir, String name) {
		return Host.make(dir, name, ResultScreensTest.IMAGE, "-frames:v", "1");
	}

	/** Job 22: the three tabs; VIDEOS lists the app folder's videos only and a tap previews one; back opens the menu. */
	@Test
	public void videosTabListsTheAppFoldersVideos() throws Exception {
		File clip = Host.clip(dir, "VIDEO_1.mp4", 4, false);
		// This clip sits in the shared Movies folder, outside the app folder, so the expected
		// count of 1 shows that only app-folder videos are listed.
		Host.clip(new File(Environment.getExternalStorageDirectory(), "Movies"), "other.mp4", 4, false);
		TabActionActivity activity = open();
		// The tab layout's first child is the strip with one TextView per tab, checked in the
		// order VIDEOS, AUDIOS, IMAGES.
		ViewGroup strip = (ViewGroup) activity.tabs.getChildAt(0);
		for (int i = 0; i < 3; i++)
			assertEquals(new String[] { "VIDEOS", "AUDIOS", "IMAGES" }[i], ((TextView) strip.getChildAt(i)).getText().toString());
		GridView grid = Host.page(activity, VideoFragment.class).gvVideoList;
		assertEquals(1, grid.getAdapter().getCount());
		grid.getChildAt(0).performClick();
		// next pops the started intent and fails unless it targets PreviewActivity; the extras
		// must carry type "video" and the tapped clip's path.
		Intent preview = ResultScreensTest.next(activity, PreviewActivity.class);
		assertEquals("video", preview.getStringExtra("fileType"));
		assertEquals(clip.getPath(), preview.getStringExtra("filePath"));
		// A second screen is built so that the back press is checked on its own and leads to
		// MainActivity.
		TabActionActivity again = open();
		again.onBackPressed();
		ResultScreensTest.next(again, MainActivity.class);
	}

	/** AUDIOS lists the folder's .mp3 files; a row plays, shares as audio, and on "Yes" leaves the list with its file deleted. */
	@Test
	public void audiosTabRowsPlayShareAndDelete() throws Exception {
		File mp3 = Host.make(dir, "AUDIO_1.mp3", "sine=duration=2", "-c:a", "aac", "-f", "mp4");
		Host.describe(mp3.getPath());
		// A jpg placed beside the .mp3 must not appear in the audio list, so the count stays at 1.
		image(dir, "SNAP_1.jpg");
		TabActionActivity activity = open();
		ListView list = Host.page(activity, AudioFragment.class).lvAudioList;
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		row.findViewById(R.id.btnPlay).performClick();
		// The adapter keeps its player in a static field named mp, read here by reflection to see
		// whether the row's Play started it.
		MediaPlayer playing = ReflectionHelpers.getStaticField(MyAudioListAdapter.class, "mp");
		assertTrue(playing.isPlaying());
		// Binds a fresh view for position 0 between the play and the share. The share tap on the
		// original row must still stop the shared static player.
		list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.btnShare).performClick();
		assertFalse(playing.isPlaying());
		ResultScreensTest.assertShared(activity, mp3, "audio/*");
		row.findViewById(R.id.btnDelete).performClick();
		// The delete tap only opens a confirmation dialog, so the file is still present until the
		// positive button is pressed.
		assertTrue(mp3.exists());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the list refresh after the delete, so the adapter count drops to 0.
		ResultScreensTest.idle(0);
		assertFalse(mp3.exists());
		assertEquals(0, list.getAdapter().getCount());
	}

	/** After a restart the system re-creates the three tabs, and each lists its files again. */
	@Test
	public void tabsAreRecreatedAfterARestart() throws Exception {
		Host.clip(dir, "VIDEO_1.mp4", 4, false);
		Host.make(dir, "AUDIO_1.mp3", "sine=duration=1", "-c:a", "aac", "-f", "mp4");
		image(dir, "SNAP_1.jpg");
		ActivityController<TabActionActivity> controller = Robolectric.buildActivity(TabActionActivity.class).setup();
		// Moves the pager to the AUDIOS page before the restart, so the pages are rebuilt from
		// saved state rather than from a fresh start.
		controller.get().pager.setCurrentItem(1);
		ResultScreensTest.idle(0);
		// recreate() destroys the activity and builds a new one from its saved state. All three
		// re-created fragments, including ImageFragment with its gvVideoList grid, must list their
		// single file again.
		TabActionActivity activity = controller.recreate().get();
		ResultScreensTest.idle(0);
		assertEquals(1, Host.page(activity, VideoFragment.class).gvVideoList.getAdapter().getCount());
		assertEquals(1, Host.page(activity, AudioFragment.class).lvAudioList.getAdapter().getCount());
		assertEquals(1, Host.page(activity, ImageFragment.class).gvVideoList.getAdapter().getCount());
	}

	/** IMAGES shows the jpg and gif files of the app folder and its subfolders, not stickers; a tap previews a jpg as image, a gif as gif. */
	@Test
	public void imagesTabShowsJpgAndGifFilesButNoStickers() throws Exception {
		File jpg = image(dir, "SNAP_1.jpg");
		File gif = Host.make(dir, "GIFVID_1.gif", ResultScreensTest.CLIP);
		File sub = image(new File(dir, "clip_1"), "im1.jpg");
		File deep = image(new File(dir, "clip_1/more"), "im2.jpg");
		// From here on, the files must all stay out of the image list: a sticker-named jpg, a gif
		// and a png under Sticker folders, and an mp4.
		image(dir, "sticker_1.jpg");
		Host.make(new File(dir, "Sticker"), "sticker_2.gif", ResultScreensTest.CLIP);
		image(new File(dir, "Sticker/Smiley"), "sticker_3.png");
		Host.clip(dir, "VIDEO_1.mp4", 4, false);
		TabActionActivity activity = open();
		activity.pager.setCurrentItem(2);
		ResultScreensTest.idle(0);
		GridView grid = Host.page(activity, ImageFragment.class).gvVideoList;
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			shown.add((String) grid.getAdapter().getItem(i));
		// The set comparison ignores order; the size check on the next line catches a path listed
		// twice.
		assertEquals(new HashSet<>(Arrays.asList(jpg.getPath(), gif.getPath(), sub.getPath(), deep.getPath())), new HashSet<>(shown));
		assertEquals(4, shown.size());
		// Grid order is not fixed, so indexOf maps each file's path to its grid position before
		// the thumbnail is tapped.
		grid.getChildAt(shown.indexOf(jpg.getPath())).findViewById(R.id.ivVideoThumb).performClick();
		assertEquals("image", ResultScreensTest.next(activity, PreviewActivity.class).getStringExtra("fileType"));
		grid.getChildAt(shown.indexOf(gif.getPath())).findViewById(R.id.ivVideoThumb).performClick();
		Intent preview = ResultScreensTest.next(activity, PreviewActivity.class);
		assertEquals("gif", preview.getStringExtra("fileType"));
		assertEquals(gif.getPath(), preview.getStringExtra("filePath"));
	}
}
