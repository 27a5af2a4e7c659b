/*
 * Drives MainActivity under Robolectric. Each test builds it through start, then acts through
 * clicks, menu actions, raw touch events or permission results, and checks the screens it asked
 * for through the shadow activity's next started intent. tap idles the main looper after the click
 * so that delayed work, such as a RippleView's completion after its 200 ms ripple, has run before
 * the checks. Utils.cmdSelect is static and shared across activities, so the button test clears it
 * before each tap.
 */
package chan.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import chan.videoeditor.customview.RippleView;
import chan.videoeditor.utils.Utils;

import com.videolib.libffmpeg.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The store link that the rate and share actions must carry.
	 */
	static final String MARKET = "market://details?id=chan.videoeditor";

	static MainActivity start(boolean granted) {
		// Granting must happen before setup, because the activity checks the permission as it
		// starts and otherwise asks for it.
		if (granted)
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void tap(View view) {
		view.performClick();
		// 300 ms outlasts the ripple's 200 ms, so onComplete and any screen it starts have already
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	static void swipe(MainActivity activity, float fromX, float toX) {
		// Both events go straight to the activity's onTouchEvent at y 100, ten ms apart; swipes
		// differ only in the direction and size of the x move.
		activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		activity.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	static int dot(MainActivity activity, int id) {
		// The resource the dot image was created from; dot_1 marks the current page and dot_2 the
		// other.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The flipper's page, the arrows and the dots all show the given page. */
	static void assertPage(MainActivity activity, int page) {
		assertEquals(page, ((ViewFlipper) activity.findViewById(R.id.videoFlipper)).getDisplayedChild());
		assertEquals(page == 0 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.btnNext).getVisibility());
		assertEquals(page == 1 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.btnPrev).getVisibility());
		assertEquals(page == 0 ? R.drawable.dot_1 : R.drawable.dot_2, dot(activity, R.id.imageSelected1));
		assertEquals(page == 1 ? R.drawable.dot_1 : R.drawable.dot_2, dot(activity, R.id.imageSelected2));
	}

	/** Job 1: the start loads ffmpeg, and every command button stores its label and opens the video list. */
	@Test
	public void commandButtonsStoreTheirLabelAndOpenTheVideoList() {
		File ffmpeg = new File(FileUtils.getFFmpeg(RuntimeEnvironment.getApplication()));
		// The binary must be absent beforehand, so the test proves that the start itself installs
		// it as an executable.
		assertFalse(ffmpeg.exists());
		ViewGroup flipper = (ViewGroup) start(true).findViewById(R.id.videoFlipper);
		assertTrue(ffmpeg.isFile() && ffmpeg.canExecute());
		List<Integer> buttons = new ArrayList<Integer>();
		for (int page = 0; page < flipper.getChildCount(); page++) {
			ViewGroup rows = (ViewGroup) flipper.getChildAt(page);
			for (int row = 0; row < rows.getChildCount(); row++) {
				ViewGroup cells = (ViewGroup) rows.getChildAt(row);
				for (int cell = 0; cell < cells.getChildCount(); cell++)
					buttons.add(cells.getChildAt(cell).getId());
			}
		}
		// Every cell of every row on every flipper page is a command button, 16 in all.
		assertEquals(16, buttons.size());
		for (int id : buttons) {
			// A fresh activity is needed for each button, because each tap finishes the activity
			// it ran on.
			MainActivity activity = start(true);
			RippleView button = (RippleView) activity.findViewById(id);
			Utils.cmdSelect = null;
			tap(button);
			// The stored command is the text of the RippleView's first child, its label.
			assertEquals(((TextView) button.getChildAt(0)).getText().toString(), Utils.cmdSelect);
			assertEquals(SelectVideoListActivity.class.getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			assertTrue(activity.isFinishing());
		}
	}

	/** Job 2: each toolbar item starts its intent; the privacy policy shows the bundled page and its back image closes it. */
	@Test
	public void toolbarItemsStartTheirIntentsAndPrivacyPolicyShowsTheBundledPage() throws Exception {
		MainActivity activity = start(true);
		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbarnmain);

		toolbar.getMenu().performIdentifierAction(R.id.action_Rateus, 0);
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(MARKET, rate.getDataString());

		toolbar.getMenu().performIdentifierAction(R.id.action_tellasfriend, 0);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(MARKET));

		toolbar.getMenu().performIdentifierAction(R.id.action_morebydeveloper, 0);
		Intent more = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", more.getDataString());

		toolbar.getMenu().performIdentifierAction(R.id.action_policy, 0);
		Intent policy = shadowOf(activity).getNextStartedActivity();
		assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());
		// Opening the policy keeps the menu alive, unlike the recent list below, which finishes
		// it.
		assertFalse(activity.isFinishing());

		toolbar.getMenu().performIdentifierAction(R.id.recent, 0);
		assertEquals(TabActionActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// The intent captured above is used to build the policy screen, as the system would.
		PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
		assertEquals("file:///android_asset/html/privacypolicy.html",
				shadowOf((WebView) page.findViewById(R.id.privacypolicyweb)).getLastLoadedUrl());
		// The loaded URL alone does not prove the asset exists, so the file is also opened and
		// must hold some bytes.
		try (InputStream html = page.getAssets().open("html/privacypolicy.html")) {
			assertTrue(html.readAllBytes().length > 0);
		}
		page.findViewById(R.id.imageViewBack).performClick();
		assertTrue(page.isFinishing());
	}

	/** Next and prev move between the two pages, and the arrows and dots follow. */
	@Test
	public void nextAndPrevFlipThePages() {
		MainActivity activity = start(true);
		assertPage(activity, 0);
		tap(activity.findViewById(R.id.btnNext));
		assertPage(activity, 1);
		tap(activity.findViewById(R.id.btnPrev));
		assertPage(activity, 0);
	}

	/** A right-to-left swipe shows the second page, left-to-right the first; a swipe past either end changes nothing. */
	@Test
	public void swipesFlipThePagesAndStopAtTheEnds() {
		MainActivity activity = start(true);
		// A left-to-right swipe on the first page would go past its start, so the page stays the
		// same.
		swipe(activity, 100, 300);
		assertPage(activity, 0);
		swipe(activity, 300, 100);
		assertPage(activity, 1);
		// A second right-to-left swipe on the last page has nowhere to go and leaves it shown.
		swipe(activity, 300, 100);
		assertPage(activity, 1);
		swipe(activity, 100, 300);
		assertPage(activity, 0);
	}

	/** Without storage permission the start asks for it; a refusal changes nothing, a grant restarts the menu. */
	@Test
	public void permissionGrantRestartsTheMenuAndRefusalChangesNothing() {
		MainActivity activity = start(false);
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		String[] asked = request.requestedPermissions;
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);

		// Both a denial and an empty result, which Android gives when the request is interrupted,
		// must leave the activity as it is.
		activity.onRequestPermissionsResult(request.requestCode, asked, new int[] { PackageManager.PERMISSION_DENIED });
		activity.onRequestPermissionsResult(request.requestCode, asked, new int[0]);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());

		activity.onRequestPermissionsResult(request.requestCode, asked, new int[] { PackageManager.PERMISSION_GRANTED });
		// The restart is a new MainActivity launched while this one finishes.
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
