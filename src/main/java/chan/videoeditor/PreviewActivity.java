/*
 * Shows one saved file, chosen by the "fileType" intent extra, as a video with its own play button
 * and seek bar, as a still image, or as an animated gif, and offers share and delete from the
 * toolbar. The extras are copied into the static Utils.fileType and Utils.outputVideoUrl, and
 * later handlers read the path from there. While a video plays, a Handler reruns seekrunnable
 * every 500 ms to move the seek bar and time label. Delete removes the file and its media store
 * row, then posts the navigation runnable; the back key posts the same runnable, so both leave by
 * the same route.
 */
package chan.videoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import chan.videoeditor.customview.GifMovieView;
import chan.videoeditor.utils.Utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.concurrent.TimeUnit;

@SuppressLint("DefaultLocale")
@SuppressWarnings("deprecation")
public class PreviewActivity extends Activity implements
		SeekBar.OnSeekBarChangeListener {

	ImageView img;
	GifMovieView gifView;
	Dialog dialog;
	Toolbar toolbar;
	public static final int SHARE_DIALOG = 0;
	public static final int DELETE_DIALOG = 1;
	/**
	 * Set only on the gif path; it stays null if the file cannot be opened, which skips the
	 * decoding below.
	 */
	InputStream is;
	private VideoView videoView;
	Button btnPlay;
	SeekBar seekVideo;
	TextView tvStartVideo, tvEndVideo;
	LinearLayout paperLayout;
	/**
	 * True after preparation or completion, so the next press of play rewinds to 0 first; the play
	 * handler clears it once playback starts.
	 */
	Boolean isPlay = true;
	String fromactivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		// FindByID reads this to choose which view to show, so it has to be set before FindByID
		// runs.
		Utils.fileType = getIntent().getStringExtra("fileType");
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);
		FindByID();
	}

	private void FindByID() {

		toolbar = (Toolbar) findViewById(R.id.MyViewtoolbar);
		img = (ImageView) findViewById(R.id.myimag);
		gifView = (GifMovieView) findViewById(R.id.myGifimag);
		btnPlay = (Button) findViewById(R.id.btnPlay);
		btnPlay.setOnClickListener(onclickPlay);
		videoView = (VideoView) findViewById(R.id.videoview);
		seekVideo = (SeekBar) findViewById(R.id.sbVideo);
		seekVideo.setOnSeekBarChangeListener(this);
		tvStartVideo = (TextView) findViewById(R.id.tvLeftSeek);
		tvEndVideo = (TextView) findViewById(R.id.tvRightSeek);
		paperLayout = (LinearLayout) findViewById(R.id.playerlayout);
		// The share, delete and video setup code all read this shared static path rather than the
		// intent.
		Utils.outputVideoUrl = getIntent().getStringExtra("filePath");
		// Any fileType other than "video", "image" or "gif" leaves all three views hidden, but the
		// toolbar is still set up.
		if (Utils.fileType.equalsIgnoreCase("video")) {
			paperLayout.setVisibility(View.VISIBLE);
			videoView.setVisibility(View.VISIBLE);
			initVideoView();
		} else if (Utils.fileType.equalsIgnoreCase("image")) {
			img.setVisibility(View.VISIBLE);
			img.setImageBitmap(BitmapFactory
					.decodeFile(Utils.outputVideoUrl));
		} else if (Utils.fileType.equalsIgnoreCase("gif")) {
			File file = new File(Utils.outputVideoUrl);
			Uri uri = Uri.fromFile(file);
			try {
				is = getContentResolver().openInputStream(uri);
			} catch (Exception e) {
			}
			// Movie.decodeByteArray needs the whole gif in memory, so the file is read to the end
			// first. A file that cannot be opened shows nothing.
			if (is != null) {
				byte[] array = streamToBytes(is);
				Movie movie = Movie.decodeByteArray(array, 0, array.length);
				gifView.setVisibility(View.VISIBLE);
				gifView.setMovie(movie);
			}
		}
		// The menu is added for every file type, so share and delete work for images and gifs too.
		toolbar.inflateMenu(R.menu.preivew_menu);
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				int id = item.getItemId();
				if (id == R.id.btnDelete) {
					// Pausing first stops seekrunnable and resets the button icon, so nothing
					// updates the player behind the dialog.
					pauseVideo();
					showDialog(DELETE_DIALOG);
					return true;
				}

				else if (id == R.id.btnShare) {
					pauseVideo();
					showDialog(SHARE_DIALOG);
					return true;
				}
				return false;
			}

		});
	}

	/**
	 * Reads until end of stream, then closes it. An IOException ends the loop quietly and returns
	 * whatever bytes were read up to that point.
	 */
	private static byte[] streamToBytes(InputStream is) {
		ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
		byte[] buffer = new byte[1024];
		int len;
		try {
			// read returns -1 at end of stream; a read of 0 bytes writes nothing and the loop goes
			// on.
			while ((len = is.read(buffer)) >= 0) {
				os.write(buffer, 0, len);
			}
			is.close();
		} catch (IOException e) {
		}
		return os.toByteArray();
	}

	private void initVideoView() {
		videoView.setVideoPath(Utils.outputVideoUrl);
		// Preparation runs asynchronously, so duration and seek bar limits are only known inside
		// this callback.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// The duration in milliseconds becomes the seek bar max, so progress equals the
				// playback position in ms; for example, 95000 shows as "01:35".
				int duration = mp.getDuration();
				tvStartVideo.setText("00:00");
				try {
					tvEndVideo.setText(""+formatTimeUnit(duration));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// This parks the video 100 ms in, while the seek bar and label both read zero.
				videoView.seekTo(100);
				seekVideo.setProgress(0);
				seekVideo.setMax(duration);
				isPlay = true;
			}
		});

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer arg0) {
				// Resets the same state as onPrepared, stops the periodic updates and switches the
				// button back to the play icon.
				isPlay = true;
				tvStartVideo.setText("00:00");
				videoView.seekTo(100);
				seekVideo.setProgress(0);
				handler.removeCallbacks(seekrunnable);
				btnPlay.setBackgroundResource(R.drawable.seekbar_play);
			}
		});

	}

	/**
	 * The share case starts the chooser directly and returns no dialog, so each share starts it
	 * again. The delete case builds a fresh custom dialog.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case SHARE_DIALOG:
			Intent shareIntent = new Intent(Intent.ACTION_SEND);

			// The MIME type is read from the intent extra again. A type other than image, gif or
			// video leaves the share type unset.
			if(getIntent().getStringExtra("fileType").equalsIgnoreCase("image") || getIntent().getStringExtra("fileType").equalsIgnoreCase("gif")){
				shareIntent.setType("image/*");
			}else{
				if(getIntent().getStringExtra("fileType").equalsIgnoreCase("video"))
				shareIntent.setType("video/*");
			}
			shareIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(Utils.outputVideoUrl))); 
			startActivity(Intent.createChooser(shareIntent, "Share..."));
			dialog = null;

			break;
		case DELETE_DIALOG:

			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.delete_dialog);
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			TextView txtok = (TextView) dialog.findViewById(R.id.btndeOk);
			TextView txtcancel = (TextView) dialog.findViewById(R.id.btndelCancel);

			txtok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					File appvideo = new File(Utils.outputVideoUrl); 
					if (appvideo.exists()) { 
						// The result of delete is ignored; the media store row is removed either
						// way.
						appvideo.delete() ;
					} 
					DeleteVideoFromMediaStore(getApplicationContext(), Utils.outputVideoUrl);
					// Navigation waits 500 ms. removeDialog drops the cached dialog, so the next
					// delete builds a new one in onCreateDialog.
					handler.postDelayed(runnable, 500);
					removeDialog(DELETE_DIALOG);
				}
			});

			txtcancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					removeDialog(DELETE_DIALOG);
				}
			});	
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	public void onGifClick(View v) {
		// v has to be a GifMovieView or the cast throws; each tap flips it between paused and
		// running.
		GifMovieView gif = (GifMovieView) v;
		gif.setPaused(!gif.isPaused());
	}

	/**
	 * Dragging the bar updates nothing; the seek and the label change happen only when the touch
	 * ends, in onStopTrackingTouch.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		// Progress is in milliseconds because the max was set to the duration, so it can go to
		// seekTo directly.
		videoView.seekTo(progress);
		seekBar.setProgress(progress);
		try {
			tvStartVideo.setText(""+formatTimeUnit(progress));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public static String formatTimeUnit(long millis) throws ParseException {
		
		// Whole minutes, then the seconds left over. 125000 ms gives 2 minutes and 125 − 120 = 5
		// seconds, so "02:05". Hours are not split out, so 3725000 ms shows as "62:05". The body
		// never throws ParseException; callers catch it only because it is declared.
		String hms = String.format("%02d:%02d",
				 TimeUnit.MILLISECONDS.toMinutes(millis),
				 TimeUnit.MILLISECONDS.toSeconds(millis) -
		            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
		    );
		return hms;
	}

	Handler handler = new Handler();
	/**
	 * Reposts itself every 500 ms while the video is playing and stops rescheduling once it is
	 * not. Pausing or completion also removes it explicitly.
	 */
	Runnable seekrunnable = new Runnable() {

		@Override
		public void run() {
			if (videoView == null) {
				handler.removeCallbacks(seekrunnable);
			} else {
				if (videoView.isPlaying()) {
					int curPos = videoView.getCurrentPosition(); 
					seekVideo.setProgress(curPos);
					try {
						 tvStartVideo.setText(""+formatTimeUnit(curPos));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					handler.postDelayed(seekrunnable, 500);
				} else {
					handler.removeCallbacks(seekrunnable);
				}
			}
		}
	};

	View.OnClickListener onclickPlay = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if ((videoView != null) && videoView.isPlaying()) {
				videoView.pause();
				handler.removeCallbacks(seekrunnable);
				btnPlay.setBackgroundResource(R.drawable.seekbar_play);
			} else {
				// isPlay is true right after preparation or completion, so playback restarts from
				// 0 instead of from the parked 100 ms frame.
				if (isPlay)
					videoView.seekTo(0);
				isPlay = false;
				videoView.start();
				handler.postDelayed(seekrunnable, 500);
				btnPlay.setBackgroundResource(R.drawable.seekbar_pause);
			}
		}
	};

	ProgressDialog pd = null;
	/**
	 * Deletes every video row whose DATA column equals the path exactly; other paths are
	 * untouched.
	 */
	public void DeleteVideoFromMediaStore(final Context context, final String filePath) {
		final Uri rootUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		context.getContentResolver().delete(
				rootUri,
				MediaStore.Video.Media.DATA + "=?",
				new String[]{ filePath });  
		
	} 

	/**
	 * Picks where to go from the "fromactivity" extra. "listimage" returns to the image list, and
	 * "SplitActivity" returns to the split list marked "editvideo"; both pass Utils.projename.
	 * Anything else returns to the tab screen with CLEAR_TOP and SINGLE_TOP and clears
	 * Utils.cmdSelect and Utils.outputVideoUrl.
	 */
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			// Drops any other pending post of this runnable, for example when back is pressed
			// during the 500 ms delay after a delete.
			handler.removeCallbacks(runnable);
			if (getIntent().getStringExtra("fromactivity").equals("listimage")) {
				finish();
				Intent intent = new Intent(getApplicationContext(), SnapImageListActivity.class);	
				intent.putExtra("projname", Utils.projename);
				startActivity(intent);
			}else if (getIntent().getStringExtra("fromactivity").equals("SplitActivity")) {
				finish();
				Intent intent = new Intent(getApplicationContext(),VideoSpilterListActivity.class);	
				intent.putExtra("fromactivity", "editvideo");
				intent.putExtra("projname", Utils.projename);
				startActivity(intent);
			}else{
				finish();
				Intent in = new Intent(getApplicationContext(),TabActionActivity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(in);
				Utils.cmdSelect = "" ;
				Utils.outputVideoUrl = "";
			}
			finish();
		}
	};

	@Override
	public void onBackPressed() {
		// A zero delay sends back presses through the same navigation as a finished delete,
		// instead of the default back behaviour.
		handler.postDelayed(runnable, 0);
	}

	public void pauseVideo() {
		// Does nothing unless the video is playing, so it can be called safely for images and
		// gifs.
		if ((videoView != null) && videoView.isPlaying()) {
			btnPlay.setBackgroundResource(R.drawable.seekbar_play);
			videoView.pause();
			handler.removeCallbacks(seekrunnable);
			btnPlay.setBackgroundResource(R.drawable.seekbar_play);
		}
	}

}
