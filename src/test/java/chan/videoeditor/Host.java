package chan.videoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Movie;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.VideoView;

import chan.videoeditor.utils.Utils;

import com.android.providers.media.MediaProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's parts that Robolectric lacks, supplied as a device gives them: the media store, a
 * media scanner that completes, video metadata read with ffprobe, and a VideoView prepared with the
 * real duration. Clips are made once with ffmpeg under target/clips.
 */
public class Host {

	/** Completes a scan as a device does: the file gets its media store row, then the callback runs. */
	@Implements(MediaScannerConnection.class)
	public static class ShadowScanner {
		@Implementation
		protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
				MediaScannerConnection.OnScanCompletedListener callback) {
			for (String path : paths) {
				Uri uri = new File(path).isFile() ? addToMediaStore(path) : null;
				if (callback != null)
					callback.onScanCompleted(path, uri);
			}
		}
	}

	/** Decodes a gif as the device's Movie does: its size, and its length as the sum of its frame delays. */
	@Implements(Movie.class)
	public static class ShadowMovie {
		int width, height, duration;

		@Implementation
		protected static Movie decodeByteArray(byte[] data, int offset, int length) throws Exception {
			ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
			reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(data, offset, length)));
			Movie movie = ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L));
			ShadowMovie shadow = Shadow.extract(movie);
			shadow.width = reader.getWidth(0);
			shadow.height = reader.getHeight(0);
			for (int i = 0; i < reader.getNumImages(true); i++) {
				IIOMetadataNode tree = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
				shadow.duration += 10 * Integer.parseInt(((IIOMetadataNode) tree.getElementsByTagName("GraphicControlExtension").item(0)).getAttribute("delayTime"));
			}
			return movie;
		}

		@Implementation
		protected int width() {
			return width;
		}

		@Implementation
		protected int height() {
			return height;
		}

		@Implementation
		protected int duration() {
			return duration;
		}
	}

	/** Registers the media store, and its documents provider as the picker's, and starts the app as its launcher does, which loads ffmpeg. */
	static Application start() {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		ResolveInfo documents = new ResolveInfo();
		documents.providerInfo = new ProviderInfo();
		documents.providerInfo.packageName = "com.android.providers.media";
		documents.providerInfo.authority = "com.android.providers.media.documents";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), documents);
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Robolectric.buildActivity(MainActivity.class).setup();
		return app;
	}

	/** Starts the app and puts a 6 s clip with sound in the device's Movies folder. */
	static File startWithClip() throws Exception {
		start();
		return clip(new File(Environment.getExternalStorageDirectory(), "Movies"), "clip.mp4", 6, true);
	}

	static File appFolder() {
		return new File(Environment.getExternalStorageDirectory(), "VideoEditor");
	}

	/** A test clip (320x240, 25 fps, a keyframe each second as a camera writes, with or without a 440 Hz tone) copied to dir as name, described and in the media store. */
	static File clip(File dir, String name, int seconds, boolean audio) throws Exception {
		File made = new File("target/clips", seconds + (audio ? "a_" : "v_") + name).getAbsoluteFile();
		if (!made.exists()) {
			made.getParentFile().mkdirs();
			run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=" + seconds,
					"-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-map", "0:v", "-map", "1:a?",
					"-c:v", "libx264", "-g", "25", "-pix_fmt", "yuv420p", audio ? "-shortest" : "-an", made.getPath());
		}
		dir.mkdirs();
		File file = new File(dir, name);
		Files.copy(made.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		addToMediaStore(file.getPath());
		return file;
	}

	/** A file made by ffmpeg from a lavfi source (e.g. testsrc=size=64x48), in the format of its name unless options say otherwise. */
	static File make(File dir, String name, String source, String... options) {
		dir.mkdirs();
		File file = new File(dir, name);
		List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", source));
		command.addAll(Arrays.asList(options));
		command.add(file.getPath());
		run(command.toArray(new String[0]));
		return file;
	}

	/** Adds a file's row as the device's scanner does, with the metadata a device reads from it. */
	static Uri addToMediaStore(String path) {
		File file = new File(path);
		boolean image = path.matches(".*\\.(jpg|png|gif)$");
		if (!image && !path.matches(".*\\.(mp4|avi|flv|mkv|mov)$"))
			return null;
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, path);
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
		values.put(MediaStore.MediaColumns.SIZE, file.length());
		values.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
		values.put("datetaken", System.nanoTime());
		if (!image)
			values.put(MediaStore.Video.Media.DURATION, describe(path));
		return RuntimeEnvironment.getApplication().getContentResolver().insert(image
				? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
	}

	/** Gives the metadata retriever and the media player what ffprobe reads from the file; returns its duration in ms. */
	static int describe(String path) {
		String[] info = probe(new File(path), "stream=codec_type,width,height:format=duration").split("\n");
		int ms = 0;
		for (String line : info) {
			String[] kv = line.split("=");
			if (kv[0].equals("width"))
				ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, kv[1]);
			else if (kv[0].equals("height"))
				ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, kv[1]);
			else if (line.equals("codec_type=audio"))
				ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
			else if (kv[0].equals("duration"))
				ms = (int) (Double.parseDouble(kv[1]) * 1000);
		}
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
		return ms;
	}

	/** Opens the editor on a video with a command, as the video list does, lays it out and prepares its video. */
	static VideoeditingActivity editor(String command, File video) throws Exception {
		Utils.cmdSelect = command;
		Utils.outputVideoUrl = video.getPath();
		VideoeditingActivity activity = Robolectric.buildActivity(VideoeditingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		prepare((VideoView) activity.findViewById(R.id.videoview), video.getPath());
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The fragment of the type that the activity's pager created. */
	static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
			if (type.isInstance(fragment))
				return type.cast(fragment);
		throw new AssertionError(type + " not created");
	}

	/** Prepares a VideoView as a device does once the file is open. */
	static MediaPlayer prepare(VideoView view, String path) throws Exception {
		MediaPlayer mp = new MediaPlayer();
		mp.setDataSource(path);
		mp.prepare();
		shadowOf(view).setDuration(mp.getDuration());
		shadowOf(view).getOnPreparedListener().onPrepared(mp);
		return mp;
	}

	/** Runs the main looper (its clock too) until the activity starts another screen; ffmpeg runs on a real thread meanwhile. */
	static Intent nextScreen(Activity activity) throws InterruptedException {
		for (int i = 0; i < 1200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null)
				return next;
			Thread.sleep(50);
		}
		throw new AssertionError("no screen opened");
	}

	/** ffprobe's values for the entries, one a line as key=value. */
	static String probe(File file, String entries) {
		return run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=nw=1", file.getPath());
	}

	static String run(String... command) {
		try {
			Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
			String out = new String(p.getInputStream().readAllBytes());
			if (p.waitFor() != 0)
				throw new AssertionError(String.join(" ", command) + ": " + out);
			return out;
		} catch (InterruptedException | java.io.IOException e) {
			throw new AssertionError(e);
		}
	}
}
