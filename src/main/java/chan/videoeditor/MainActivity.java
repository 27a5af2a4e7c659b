/*
 * Home screen of the video editor. On creation it starts loading an interstitial ad, asks for
 * storage write access, binds the views and loads the FFmpeg binary. Two pages sit in a
 * ViewFlipper and are switched either by the next/prev ripple buttons or by horizontal swipes,
 * with the dot indicators updated to match. Each tool button writes a label into the static
 * Utils.cmdSelect, opens SelectVideoListActivity and finishes this screen. The toolbar menu opens
 * the recent list, the store page, a share chooser, a developer page or the privacy policy.
 */
package chan.videoeditor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.Toolbar.OnMenuItemClickListener;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import chan.videoeditor.customview.RippleView;
import chan.videoeditor.utils.Utils;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.videolib.libffmpeg.FFmpeg;
import com.videolib.libffmpeg.FFmpegLoadBinaryResponseHandler;
import com.videolib.libffmpeg.exceptions.FFmpegNotSupportedException;

@SuppressLint("NewApi")
public class MainActivity extends Activity implements
		RippleView.OnRippleCompleteListener, OnMenuItemClickListener {

	/**
	 * Loaded once in onCreate. It is shown only after a tool is picked or after a permission grant
	 * relaunches this screen, and only if loading has finished by then.
	 */
	private InterstitialAd iad;
	RippleView btnnext, btnprev;
	ViewFlipper vpager;
	LinearLayout pager1, pager2;
	/**
	 * Loaded once in findViewById and reused by the button handler; the swipe handler instead
	 * passes resource ids for the same animations.
	 */
	Animation Left_in, Right_in, Left_out, Right_out;
	ImageView img1selected, img2selected;
	boolean page1 = true;
	Toolbar toolbar;
	RippleView rpExtractAudio, rpTrimVideo, rpVideoCompress, rpVideoConvert,
			rpVideoToImages, rpWatermark, rpFastVideo, rpResizeVideo,
			rpSlowVideo, rpSnapVideo, rpSpiltVideo, rpVideoRoated,
			rpCropVideo, rpVideoToGif,rpTextWatermark,rpStrickerWatermark;

	/**
	 * X position from the most recent ACTION_DOWN, compared on ACTION_UP to decide the swipe
	 * direction.
	 */
	private float lastX;

	/**
	 * Matched in onRequestPermissionsResult to recognise the answer to this screen's storage
	 * request.
	 */
	private static final int PERMISSION_REQUEST_CODE = 0xB9;
	private static final int RESULT_FROM_GALLERY = 0xE6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Create the interstitial.
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.manfull));

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		iad.loadAd(adRequest);
		// The returned boolean is ignored; on API 23+ without the grant, the system dialog opens
		// asynchronously and setup below continues anyway.
		checkStoragePermission();
		// This must run before any ripple or touch callback, because onComplete and onTouchEvent
		// dereference the fields it assigns.
		findViewById();
		try {
			loadLib();
		} catch (FFmpegNotSupportedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so analytics sees when this screen is visible.
		EasyTracker.getInstance(this).activityStart(this);

	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void findViewById() {
		
		// Inside this no-argument method, calls with an id resolve to Activity.findViewById(int),
		// not to this method.
		toolbar = (Toolbar) findViewById(R.id.toolbarnmain);
		toolbar.inflateMenu(R.menu.main);
		btnnext = (RippleView) findViewById(R.id.btnNext);
		btnprev = (RippleView) findViewById(R.id.btnPrev);
		vpager = (ViewFlipper) findViewById(R.id.videoFlipper);
		img1selected = (ImageView) findViewById(R.id.imageSelected1);
		img2selected = (ImageView) findViewById(R.id.imageSelected2);

		pager1 = (LinearLayout) findViewById(R.id.pager1);
		pager2 = (LinearLayout) findViewById(R.id.pager2);

		rpExtractAudio = (RippleView) findViewById(R.id.extractaudio);
		rpTrimVideo = (RippleView) findViewById(R.id.trimvideo);
		rpVideoCompress = (RippleView) findViewById(R.id.compressvideo);
		rpVideoConvert = (RippleView) findViewById(R.id.convertvideo);
		rpVideoToImages = (RippleView) findViewById(R.id.videotoimages);
		rpSnapVideo = (RippleView) findViewById(R.id.videosnap);
		rpSpiltVideo = (RippleView) findViewById(R.id.splitvideo);
		rpVideoRoated = (RippleView) findViewById(R.id.rotatevideo);
		rpWatermark = (RippleView) findViewById(R.id.watermarkvideo);
		rpTextWatermark=(RippleView)findViewById(R.id.textwatermark);
		rpStrickerWatermark=(RippleView)findViewById(R.id.stickerwatermark);
		rpVideoToGif = (RippleView) findViewById(R.id.videotogif);
		rpCropVideo = (RippleView) findViewById(R.id.cropvideo);
		rpResizeVideo = (RippleView) findViewById(R.id.resizevideo);
		rpFastVideo = (RippleView) findViewById(R.id.fastvideo);
		rpSlowVideo = (RippleView) findViewById(R.id.slowvideo);

		// The two navigation buttons use this activity's onComplete, while every tool button
		// shares the videocommand listener.
		btnnext.setOnRippleCompleteListener(MainActivity.this);
		btnprev.setOnRippleCompleteListener(MainActivity.this);

		rpExtractAudio.setOnRippleCompleteListener(videocommand);
		rpTrimVideo.setOnRippleCompleteListener(videocommand);
		rpVideoCompress.setOnRippleCompleteListener(videocommand);
		rpVideoConvert.setOnRippleCompleteListener(videocommand);
		rpVideoToImages.setOnRippleCompleteListener(videocommand);
		rpSnapVideo.setOnRippleCompleteListener(videocommand);
		rpSpiltVideo.setOnRippleCompleteListener(videocommand);
		rpVideoRoated.setOnRippleCompleteListener(videocommand);
		rpWatermark.setOnRippleCompleteListener(videocommand);
		rpTextWatermark.setOnRippleCompleteListener(videocommand);
		rpStrickerWatermark.setOnRippleCompleteListener(videocommand);
		rpVideoToGif.setOnRippleCompleteListener(videocommand);
		rpCropVideo.setOnRippleCompleteListener(videocommand);
		rpResizeVideo.setOnRippleCompleteListener(videocommand);
		rpFastVideo.setOnRippleCompleteListener(videocommand);
		rpSlowVideo.setOnRippleCompleteListener(videocommand);

		// The left animations move forward to page index 1; the right animations move back to
		// index 0.
		Left_in = AnimationUtils.loadAnimation(MainActivity.this,
				R.anim.left_in);
		Left_out = AnimationUtils.loadAnimation(MainActivity.this,
				R.anim.left_out);
		Right_in = AnimationUtils.loadAnimation(MainActivity.this,
				R.anim.right_in);
		Right_out = AnimationUtils.loadAnimation(MainActivity.this,
				R.anim.right_out);

		toolbar.setOnMenuItemClickListener(this);
	}

	@Override
	public void onComplete(RippleView v) {
		// Matching is by reference. Page 0 shows only the next button and puts dot_1 on the first
		// indicator; page 1 mirrors both.
		if (v == btnprev) {
			vpager.setInAnimation(Right_in);
			vpager.setOutAnimation(Right_out);
			vpager.setDisplayedChild(0);
			btnnext.setVisibility(View.VISIBLE);
			btnprev.setVisibility(View.GONE);
			img1selected.setImageResource(R.drawable.dot_1);
			img2selected.setImageResource(R.drawable.dot_2);
		} else if (v == btnnext) {
			vpager.setInAnimation(Left_in);
			vpager.setOutAnimation(Left_out);
			vpager.setDisplayedChild(1);
			btnnext.setVisibility(View.GONE);
			btnprev.setVisibility(View.VISIBLE);
			img1selected.setImageResource(R.drawable.dot_2);
			img2selected.setImageResource(R.drawable.dot_1);
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {

		int id = item.getItemId();
		// Opening the recent list also finishes this screen. This branch and the share branch
		// reach the final return false, unlike the other handled items.
		if (id == R.id.recent) {
			startActivity(new Intent(MainActivity.this, TabActionActivity.class));
			finish();
		} else if (id == R.id.action_Rateus) {

			Uri uri = Uri.parse("market://details?id=chan.videoeditor");
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(goToMarket);
			return true;
		} else if (id == R.id.action_tellasfriend) {

			Intent i = new Intent(android.content.Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Video Editor App");
			String link = "Download Video Editor App from market://details?id=chan.videoeditor";

			i.putExtra(android.content.Intent.EXTRA_TEXT, link);
			startActivity(Intent.createChooser(i, "Share Application"));
		} else if (id == R.id.action_morebydeveloper) {

			Intent browserIntent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
			startActivity(browserIntent);
			return true;
		} else if (id == R.id.action_policy) {
			Intent i = new Intent(MainActivity.this,
					PrivacyPolicyActivity.class);
			startActivity(i);
			return true;
		}
		return false;

	}

	/**
	 * Sixteen tool buttons share this listener. The label is chosen by reference comparison, and
	 * an unmatched view leaves the previous Utils.cmdSelect value unchanged. The labels, including
	 * "Spilt Video", are exact strings, so anything comparing against them must use the same text.
	 */
	RippleView.OnRippleCompleteListener videocommand = new RippleView.OnRippleCompleteListener() {
		@Override
		public void onComplete(RippleView v) {
			if (v == rpExtractAudio) {
				Utils.cmdSelect = "Extract Audio";
			} else if (v == rpTrimVideo) {
				Utils.cmdSelect = "Trim Video";
			} else if (v == rpCropVideo) {
				Utils.cmdSelect = "Crop Video";
			} else if (v == rpSlowVideo) {
				Utils.cmdSelect = "Slow Motion Video";
			} else if (v == rpVideoCompress) {
				Utils.cmdSelect = "Compress Video";
			} else if (v == rpVideoConvert) {
				Utils.cmdSelect = "Convert Video";
			} else if (v == rpVideoRoated) {
				Utils.cmdSelect = "Rotate Video";
			} else if (v == rpVideoToGif) {
				Utils.cmdSelect = "Video To GIF";
			} else if (v == rpVideoToImages) {
				Utils.cmdSelect = "Video To Images";
			} else if (v == rpSnapVideo) {
				Utils.cmdSelect = "Video Snap";
			} else if (v == rpSpiltVideo) {
				Utils.cmdSelect = "Spilt Video";

			} else if (v == rpFastVideo) {
				Utils.cmdSelect = "Fast Motion Video";
			} else if (v == rpResizeVideo) {
				Utils.cmdSelect = "Resize Video";
			} else if (v == rpTextWatermark) {
				Utils.cmdSelect = "Text Watermark";
			}else if (v == rpStrickerWatermark) {
				Utils.cmdSelect = "Sticker Watermark";
			} else if (v == rpWatermark) {
				Utils.cmdSelect = "Image Watermark";
			}
			// The next screen is started and this one finished before the ad is shown, so a loaded
			// interstitial appears over the list screen.
			startActivity(new Intent(MainActivity.this, SelectVideoListActivity.class));
			finish();
			
			if (iad.isLoaded()) {
				iad.show();
			}
		}
	};
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, the whole process is terminated, not just this
		// activity.
		System.exit(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent touchevent) {
		// Only touches that no child view consumed reach this handler.
		switch (touchevent.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			lastX = touchevent.getX();
			break;
		}
		case MotionEvent.ACTION_UP: {
			float currentX = touchevent.getX();

			// Handling left to right screen swap.
			if (lastX < currentX) {
				if (vpager.getDisplayedChild() == 0)
					break;
				vpager.setInAnimation(this, R.anim.right_in);
				vpager.setOutAnimation(this, R.anim.right_out);
				vpager.showNext();
				btnnext.setVisibility(View.VISIBLE);
				btnprev.setVisibility(View.GONE);
				img1selected.setImageResource(R.drawable.dot_1);
				img2selected.setImageResource(R.drawable.dot_2);
			}

			// Handling right to left screen swap.
			if (lastX > currentX) {
				// Already on the second page, nothing to switch to.
				if (vpager.getDisplayedChild() == 1) {
					break;
				} else {
					vpager.setInAnimation(this, R.anim.left_in);
					vpager.setOutAnimation(this, R.anim.left_out);
					// showPrevious from index 0 wraps around to the last child, index 1, giving
					// the forward move.
					vpager.showPrevious();
					btnnext.setVisibility(View.GONE);
					btnprev.setVisibility(View.VISIBLE);
					img1selected.setImageResource(R.drawable.dot_2);
					img2selected.setImageResource(R.drawable.dot_1);
				}
			}
			break;
		}
		default: {
			break;
		}
		}
		// Returning false leaves the event unconsumed in every case.
		return false;
	}

	// GET STORAGE PERMMISION
		public boolean checkStoragePermission() {
			// Below API 23, storage permission is granted at install time, so no request is made.
			if (Build.VERSION.SDK_INT >= 23) {

				int result = ContextCompat.checkSelfPermission(MainActivity.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE);

				if (result == PackageManager.PERMISSION_GRANTED) {
					return true;
				} else {
					ActivityCompat.requestPermissions(MainActivity.this,
							new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
							PERMISSION_REQUEST_CODE);
					return false;
				}

			} else {
				return true;
			}
		}

		@Override
		public void onRequestPermissionsResult(int requestCode,
				String permissions[], int[] grantResults) {
			// Only this screen's request code is handled. On a grant, MainActivity is relaunched
			// and this instance finished, so onCreate runs again with access in place. A denial
			// leaves the screen as it is.
			switch (requestCode) {
			case PERMISSION_REQUEST_CODE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent i = new Intent(MainActivity.this, MainActivity.class);
					startActivity(i);
					finish();
					if (iad.isLoaded()) {
						iad.show();
					}
				}
				break;
			}
			}
		}
	// INITIALIZE LIBARARY
	private void loadLib() throws FFmpegNotSupportedException {
		// loadBinary reports through asynchronous callbacks. Both success and failure messages are
		// logged at error level under the tag "ffmpeg"; the no-argument callbacks do nothing.
		FFmpeg fFmpeg = FFmpeg.getInstance(MainActivity.this);
		fFmpeg.loadBinary(new FFmpegLoadBinaryResponseHandler() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(String message) {
				Log.e("ffmpeg", message);
			}

			@Override
			public void onFailure(String message) {
				Log.e("ffmpeg", message);
			}

			@Override
			public void onSuccess() {

			}

			@Override
			public void onFailure() {

			}
		});
	}
}
