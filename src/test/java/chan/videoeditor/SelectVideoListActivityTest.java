/*
 * Robolectric tests for the screen that lists device videos for editing. Its grid is backed by a
 * MediaStore cursor that is filled only after a delayed load, which list waits for. The static
 * Utils.cmdSelect chooses the command. A tap either shows a refusal toast or starts
 * VideoeditingActivity and stores the path in Utils.outputVideoUrl.
 */
package chan.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import chan.videoeditor.utils.Utils;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectVideoListActivityTest {
	File movies;

	@Before
	public void setUp() {
		Host.start();
		// The shared Movies folder, outside the app folder, holds the videos that are expected to
		// be listed.
		movies = new File(Environment.getExternalStorageDirectory(), "Movies");
	}

	/** Opens the list and waits for its loader, posted 100 ms after onCreate, to fill the grid. */
	static GridView list(SelectVideoListActivity activity) throws InterruptedException {
		// Up to 100 rounds. Each moves the looper 100 ms to pass the posted delay and sleeps 50 ms
		// of real time for work off the main thread. The loop stops once an adapter is set, about
		// 5 s of real time at most, and returns the grid even if none came.
		for (int i = 0; i < 100 && activity.lvVideoList.getAdapter() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		return activity.lvVideoList;
	}

	static String path(GridView grid, int position) {
		// Each grid item is the cursor moved to that row, so the file path is read from its DATA
		// column.
		Cursor cursor = (Cursor) grid.getItemAtPosition(position);
		return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
	}

	static String tap(SelectVideoListActivity activity, int position) {
		// Taps with a null view and returns the newest toast's text, which is null if no toast has
		// been shown.
		activity.lvVideoList.performItemClick(null, position, activity.lvVideoList.getItemIdAtPosition(position));
		return ShadowToast.getTextOfLatestToast();
	}

	/** Videos outside the app folder, newest first; one of 4 s with sound opens the editor for Extract Audio. */
	@Test
	public void listsOutsideVideosNewestFirstAndOpensTheEditor() throws Exception {
		File older = Host.clip(movies, "older.mp4", 4, true);
		// A clip in the app folder must be left out, so only the two Movies clips are counted.
		Host.clip(Host.appFolder(), "made.mp4", 6, true);
		File newer = Host.clip(movies, "newer.mp4", 6, true);
		Utils.cmdSelect = "Extract Audio";
		SelectVideoListActivity activity = Robolectric.buildActivity(SelectVideoListActivity.class).setup().get();
		GridView grid = list(activity);
		assertEquals(2, grid.getCount());
		// Newest first: newer.mp4, written after older.mp4, is at position 0.
		assertEquals(newer.getPath(), path(grid, 0));
		assertEquals(older.getPath(), path(grid, 1));
		// A null toast means the tap passed every check without a refusal.
		assertNull(tap(activity, 1));
		assertEquals(VideoeditingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(older.getPath(), Utils.outputVideoUrl);
	}

	/** A 3 s video, and under Extract Audio a silent one, get their toasts and open nothing; back returns to the menu. */
	@Test
	public void refusesShortVideosAndSilentOnesForExtractAudio() throws Exception {
		Host.clip(movies, "silent.mp4", 6, false);
		Host.clip(movies, "short.mp4", 3, true);
		Utils.cmdSelect = "Extract Audio";
		SelectVideoListActivity activity = Robolectric.buildActivity(SelectVideoListActivity.class).setup().get();
		list(activity);
		// Newest first puts short.mp4, written last, at position 0 with the unsupported-command
		// toast; silent.mp4 at 1 gets the no-audio toast.
		assertEquals("! This video does not support for selected command", tap(activity, 0));
		assertEquals("! This video not contain audio ", tap(activity, 1));
		// Neither refused tap started a screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.onBackPressed();
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
