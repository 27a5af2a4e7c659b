package chan.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.VideoView;

import chan.videoeditor.utils.Utils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VideoCommandsTest {
	File clip;

	@Before
	public void setUp() throws Exception {
		Host.start();
		clip = Host.clip(new File(Environment.getExternalStorageDirectory(), "Movies"), "clip.mp4", 6, true);
	}

	/** Opens the editor on the clip with a command, as the video list does, and prepares its video. */
	VideoeditingActivity editor(String command) throws Exception {
		Utils.cmdSelect = command;
		Utils.outputVideoUrl = clip.getPath();
		VideoeditingActivity activity = Robolectric.buildActivity(VideoeditingActivity.class).setup().get();
		Host.prepare((VideoView) activity.findViewById(R.id.videoview), clip.getPath());
		return activity;
	}

	@Test
	public void trimVideoWritesTheSelectedRange() throws Exception {
		VideoeditingActivity activity = editor("Trim Video");
		activity.videoSliceSeekBar.setLeftProgress(1000);
		activity.videoSliceSeekBar.setRightProgress(4000);
		activity.createVideo();
		Intent next = Host.nextScreen(activity);
		assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
		File out = new File(next.getStringExtra("filePath"));
		assertTrue(out.getName().startsWith("VIDEO_"));
		String duration = Host.probe(out, "format=duration");
		assertEquals(3.0, Double.parseDouble(duration.split("=")[1].trim()), 0.2);
	}
}
