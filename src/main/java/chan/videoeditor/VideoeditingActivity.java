/*
 * Previews one video and turns the editing operation named in Utils.cmdSelect into an ffmpeg
 * command that runs in the background. onCreate first calls findViewById(), which shows the
 * controls for that operation, then initVideoView(), which picks either a plain seek bar or a
 * two-thumb range slider. The Done menu item calls createVideo(). It turns the range, spinner
 * choice and watermark position into arguments, points Utils.outputVideoUrl at the new output and
 * starts processVideo. processVideo feeds each ffmpeg output line to durationToprogtess, which
 * keeps the progress dialog's percentage current. When ffmpeg ends, onPostExecute scans the output
 * into the media store and posts runnable, which opens the result screen and clears
 * Utils.cmdSelect. The fields spinResult, starttime, duration, toatalSecond, pd and dialogMessage
 * carry state between these steps, so they must be set before createVideo reads them.
 */
package chan.videoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.Toolbar.OnMenuItemClickListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import chan.videoeditor.customview.CustomTextView;
import chan.videoeditor.customview.MySpinner;
import chan.videoeditor.customview.TouchClass;
import chan.videoeditor.customview.VideoPlayerState;
import chan.videoeditor.customview.VideoSliceSeekBar;
import chan.videoeditor.utils.BitmapCompression;
import chan.videoeditor.utils.Utils;

import com.edmodo.cropper.CropImageView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.videolib.libffmpeg.FileUtils;
import com.videolib.libffmpeg.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity handles two kinds of click. As the seek bar listener it serves sbVideo, which
 * appears only in the "Spilt Video" and "Video Snap" modes. As the click listener it serves the
 * three compress-quality buttons. Everything else is wired through anonymous listeners held in
 * fields.
 */
@SuppressLint({ "DefaultLocale", "InlinedApi" })
public class VideoeditingActivity extends Activity implements
		OnSeekBarChangeListener, OnClickListener {
	Context mContext;
	Toolbar toolbar;
	CustomTextView txtheader;
	LinearLayout compressLayout, videotoimages, spilt, convertvideo,
			slowmotion, snap;
	CropImageView croppedView;
	Button btnPlay, btnHigh, btnMedium, btnLow, addWatermark;
	private VideoView videoView;
	SeekBar seekVideo;
	VideoSliceSeekBar videoSliceSeekBar;
	TextView tvStartVideo, tvEndVideo;
	ImageView ivWaterMark;
	FrameLayout flWaterMark;
	// Tracks the play button's icon in range-slider mode. The play button's listener toggles it,
	// and StateObserver resets it to false when playback stops on its own at the right thumb.
	Boolean plypush = false;
	// Holds the file name and the slider's start and stop in milliseconds. The slider listener
	// updates it, and createVideo reads it for -ss and -t. It is handed back through
	// onRetainNonConfigurationInstance, so a configuration change keeps the chosen range.
	private VideoPlayerState videoPlayerState = new VideoPlayerState();
	Handler handler = new Handler();
	// Progress dialog created in createVideo. updateInMili appends a percentage to its message,
	// and runnable dismisses it once the result screen is about to open.
	ProgressDialog pd = null;
	// Typeface for spinner rows. Only initSpppinner loads it, so in the other modes it stays null
	// and setTypeface(null) leaves the default font.
	Typeface tf = null;
	EditText edInput;
	MySpinner spInput;
	LinearLayout llSpin;
	TextView tvSpin;
	Bitmap selectedImage;
	// spinResult is the chosen spinner value as text: a split count such as "4", a rotation such
	// as "90", or a watermark size such as "200X200". quality is the x264 -crf value used by
	// Compress, defaulting to the high setting "30".
	String spinResult, quality = "30";
	// Request codes that onActivityResult uses to tell which picker returned: the sticker screen,
	// the text editor or the image gallery.
	private static final int RESULT_FROM_STICKERWATERMARK = 97;
	private static final int RESULT_FROM_TEXTWATERMARK = 98;
	private static final int RESULT_FROM_GALLERY = 99;
	// Interstitial ad, rebuilt and loaded on every onResume. It is shown just before leaving this
	// screen, if it has finished loading by then.
	private InterstitialAd iad;
	// starttime and duration hold seconds as text and are passed straight to -ss and -t. extension
	// is the source file's suffix, reused for split segment names. dialogMessage is the fixed part
	// of the progress text, to which the percentage is appended.
	String spinnerval, starttime, duration, extension, dialogMessage = "Please wait...";
	// Backing list for spinerAdaptor. Each mode branch in findViewById replaces it before building
	// the adapter, so the adapter always shows that mode's entries.
	ArrayList<String> arr = new ArrayList<String>();
	Boolean isResult = false;
	// last is the most recent progress percentage, returned again for ffmpeg lines that carry no
	// time. vvwidth and vvheight hold half the source frame size for the GIF -s option.
	int last = 0, vvwidth, vvheight;
	// Regex matching ffmpeg's progress token, for example "time=00:01:30.50", in a stderr line.
	String timeRe = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
	double percen = 0;
	// vlength is the length in seconds of each split segment. toatalSecond is the selected range
	// in seconds and is the divisor for every progress percentage.
	float vlength, toatalSecond;

	@Override
	public void onStart() {
		super.onStart();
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

	@Override
	protected void onResume() {			
			iad = new InterstitialAd(this);
			iad.setAdUnitId(getString(R.string.manfull));
			AdRequest adRequest = new AdRequest.Builder().build();
			iad.loadAd(adRequest);
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoediting);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mContext = this;
		findViewById();
		initVideoView();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return this.videoPlayerState;
	}

	// This no-argument overload looks up the views shared by every mode, then branches on
	// Utils.cmdSelect, ignoring case. Each branch reveals its own layout and points spInput,
	// llSpin and tvSpin at that layout's widgets. Modes without a branch, such as Trim, Extract
	// Audio, Crop, GIF and Snap, use only the shared views.
	private void findViewById() {
		toolbar = (Toolbar) findViewById(R.id.editViewtoolbar);
		txtheader = (CustomTextView) findViewById(R.id.tvHeader);
		txtheader.setText(Utils.cmdSelect);
		videoView = (VideoView) findViewById(R.id.videoview);
		seekVideo = (SeekBar) findViewById(R.id.sbVideo);
		videoSliceSeekBar = (VideoSliceSeekBar) findViewById(R.id.seekbarVideo);
		tvStartVideo = (TextView) findViewById(R.id.tvLeftSeek);
		tvEndVideo = (TextView) findViewById(R.id.tvRightSeek);
		ivWaterMark = (ImageView) findViewById(R.id.ivWaterMark);
		btnPlay = (Button) findViewById(R.id.btnPlay);
		toolbar.inflateMenu(R.menu.done_menu);
		flWaterMark = (FrameLayout) findViewById(R.id.flWaterMark);

		toolbar.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {

				// Done starts processing. Returning false leaves the menu event unconsumed;
				// nothing else in this class handles it.
				if (item.getItemId() == R.id.btnDone) {
					createVideo();
				}
				return false;
			}
		});
		// Compress mode shows three quality buttons. Their clicks reach onClick(View) at the
		// bottom of the class, which sets the crf value.
		if (Utils.cmdSelect.equalsIgnoreCase("Compress Video")) {
			compressLayout = (LinearLayout) findViewById(R.id.compresslayout);
			compressLayout.setVisibility(View.VISIBLE);
			btnHigh = (Button) findViewById(R.id.btnHigh);
			btnMedium = (Button) findViewById(R.id.btnMedium);
			btnLow = (Button) findViewById(R.id.btnLow);
			btnHigh.setOnClickListener(this);
			btnMedium.setOnClickListener(this);
			btnLow.setOnClickListener(this);
		} else if (Utils.cmdSelect.equalsIgnoreCase("Video To Images")) {
			videotoimages = (LinearLayout) findViewById(R.id.snapLayout);
			edInput = (EditText) findViewById(R.id.edInput);
			videotoimages.setVisibility(View.VISIBLE);
		} else if (Utils.cmdSelect.equalsIgnoreCase("Spilt Video")) {
			spilt = (LinearLayout) findViewById(R.id.splitlayout);
			spilt.setVisibility(View.VISIBLE);
			spInput = (MySpinner) findViewById(R.id.spInput);
			llSpin = (LinearLayout) findViewById(R.id.llSpin);
			llSpin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					spInput.performClick();

				}
			});
			spinResult = "2";
			// Choosing "Custom" opens the count dialog and keeps the row that shows the typed
			// count visible. Any other entry becomes spinResult directly and hides that row.
			spInput.setOnItemSelectedEvenIfUnchangedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int position, long arg3) {
							spinResult = spInput.getItemAtPosition(position).toString();
							if (spinResult.equalsIgnoreCase("Custom")) {
								openSpilterDialog(position);
								llSpin.setVisibility(View.VISIBLE);
							} else {
								llSpin.setVisibility(View.GONE);
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}
					});
			tvSpin = (TextView) findViewById(R.id.tvSpin);
		} else if (Utils.cmdSelect.equalsIgnoreCase("Convert Video")) {
			slowmotion = (LinearLayout) findViewById(R.id.convertvideolayout);
			slowmotion.setVisibility(View.VISIBLE);
			spInput = (MySpinner) findViewById(R.id.convertInput);
			arr = new ArrayList<String>();
			String[] format = { "avi", "flv", "mkv", "mov" };
			int length = format.length;
			File f = new File(Utils.outputVideoUrl);
			String[] filenameArray = f.getName().split("\\.");
			String extension = filenameArray[filenameArray.length - 1];
			for (int i = 0; i < length; i++) {
				String val = format[i];
				if (!val.equals(extension)) {
					arr.add(format[i]);
				}
			}
			spinerAdaptor();
		} else if (Utils.cmdSelect.equalsIgnoreCase("Slow Motion Video")) {
			convertvideo = (LinearLayout) findViewById(R.id.slowmotionvideolayout);
			convertvideo.setVisibility(View.VISIBLE);
			spInput = (MySpinner) findViewById(R.id.slowmotionInput);
			arr = new ArrayList<String>();
			arr.add("1/2");
			arr.add("1/3");
			arr.add("1/4");
			arr.add("1/5");
			arr.add("1/6");
			arr.add("1/7");
			arr.add("1/8");
			arr.add("1/9");
			arr.add("1/10");
			spinerAdaptor();
		} else if (Utils.cmdSelect.equalsIgnoreCase("Fast Motion Video")) {
			convertvideo = (LinearLayout) findViewById(R.id.fastmotionvideolayout);
			convertvideo.setVisibility(View.VISIBLE);
			spInput = (MySpinner) findViewById(R.id.fastmotionInput);
			arr = new ArrayList<String>();
			arr.add("2");
			arr.add("3");
			arr.add("4");
			arr.add("5");
			arr.add("6");
			arr.add("7");
			arr.add("8");
			arr.add("9");
			arr.add("10");
			spinerAdaptor();
		} else if (Utils.cmdSelect.equalsIgnoreCase("Resize Video")) {
			convertvideo = (LinearLayout) findViewById(R.id.resizevideolayout);
			convertvideo.setVisibility(View.VISIBLE);
			spInput = (MySpinner) findViewById(R.id.resizeInput);
			arr = new ArrayList<String>();
			arr.add("2X");
			arr.add("3X");
			arr.add("4X");
			arr.add("1/2X");
			arr.add("1/3X");
			arr.add("1/4X");

			spinerAdaptor();
		} else if (Utils.cmdSelect.equalsIgnoreCase("Rotate Video")) {
			convertvideo = (LinearLayout) findViewById(R.id.rotatevideolayout);
			convertvideo.setVisibility(View.VISIBLE);
			spInput = (MySpinner) findViewById(R.id.rotateInput);
			tvSpin = (TextView) findViewById(R.id.rotatetext);
			llSpin = (LinearLayout) findViewById(R.id.lltotateSpin);
			arr = new ArrayList<String>();
			arr.add("90");
			arr.add("180");
			arr.add("270");
			arr.add("360");
			arr.add("Custom");
			spinerAdaptor();
			spInput.setSelection(0);
			spinResult = "90";
			spInput.setOnItemSelectedEvenIfUnchangedListener(spitemSelectListener);
		} else if (Utils.cmdSelect.equalsIgnoreCase("Image Watermark")) {
			convertvideo = (LinearLayout) findViewById(R.id.addwatermarklayout);
			convertvideo.setVisibility(View.VISIBLE);
			spInput = (MySpinner) findViewById(R.id.WaterInput);
			addWatermark = (Button) findViewById(R.id.abtnAddWaterMark);
			tvSpin = (TextView) findViewById(R.id.WaterMark);
			llSpin = (LinearLayout) findViewById(R.id.llWaterMarkSpin);
			arr = new ArrayList<String>();
			arr.add("100X100");
			arr.add("200X200");
			arr.add("Custom");
			spinerAdaptor();
			spInput.setEnabled(false);
			spInput.setClickable(false);
			flWaterMark.setVisibility(View.VISIBLE);
			addWatermark.setOnClickListener(onclickbtnAddWaterMark);

		} else if (Utils.cmdSelect.equalsIgnoreCase("Sticker Watermark")) {
			spInput = (MySpinner) findViewById(R.id.stWaterInput);
			convertvideo = (LinearLayout) findViewById(R.id.sttextwatermarklayout);
			convertvideo.setVisibility(View.VISIBLE);
			addWatermark = (Button) findViewById(R.id.stbtnAddWaterMark);
			tvSpin = (TextView) findViewById(R.id.stWaterMark);
			llSpin = (LinearLayout) findViewById(R.id.stllWaterMarkSpin);
			arr = new ArrayList<String>();
			arr.add("100X100");
			arr.add("200X200");
			arr.add("Custom");
			spinerAdaptor();
			spInput.setEnabled(false);
			spInput.setClickable(false);
			flWaterMark.setVisibility(View.VISIBLE);
			addWatermark.setOnClickListener(onclickbtnAddWaterMark);

		} else if (Utils.cmdSelect.equalsIgnoreCase("Text Watermark")) {
			spInput = (MySpinner) findViewById(R.id.txWaterInput);
			convertvideo = (LinearLayout) findViewById(R.id.addtextwatermarklayout);
			convertvideo.setVisibility(View.VISIBLE);
			addWatermark = (Button) findViewById(R.id.btnAddWaterMark);
			tvSpin = (TextView) findViewById(R.id.txWaterMark);
			llSpin = (LinearLayout) findViewById(R.id.txllWaterMarkSpin);
			arr = new ArrayList<String>();
			arr.add("100X100");
			arr.add("200X200");
			arr.add("Custom");
			spinerAdaptor();
			spInput.setEnabled(false);
			spInput.setClickable(false);
			flWaterMark.setVisibility(View.VISIBLE);
			addWatermark.setOnClickListener(onclickbtnAddWaterMark);
		}
	}

	// Opens the source for the watermark image. "Image Watermark" goes to the system picker, using
	// GET_CONTENT above API 19 and PICK otherwise. "Text Watermark" opens the text editor. Every
	// other mode, in practice Sticker, opens the sticker screen. The two in-app editors also show
	// the interstitial if it has loaded.
	OnClickListener onclickbtnAddWaterMark = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (Utils.cmdSelect.equals("Image Watermark")) {
				Intent intent = new Intent();
				if (Build.VERSION.SDK_INT > 19) {
					intent.setAction(Intent.ACTION_GET_CONTENT);
				} else {
					intent.setAction(Intent.ACTION_PICK);
				}
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, "Pick Photo"), RESULT_FROM_GALLERY);
			} else if (Utils.cmdSelect.equals("Text Watermark")) {
				Intent intent = new Intent(mContext, WaterMarkTextEditorActivity.class);
				startActivityForResult(intent, RESULT_FROM_TEXTWATERMARK);
				if (iad.isLoaded()) {
					iad.show();
				}
			} else {
				Intent intent = new Intent(mContext, StickerTabActivity.class);
				startActivityForResult(intent, RESULT_FROM_STICKERWATERMARK);
				
				if (iad.isLoaded()) {
					iad.show();
				}
			}
		}
	};

	// Asks for a custom watermark width and height in on-screen pixels. A size is accepted only if
	// it fits inside the current VideoView. With a 720x405 view, 300x200 is accepted: the overlay
	// is resized and moved to the top-left corner, and spinResult becomes "300X200". Its only
	// caller is spitemSelectListener, which sets spinnerval first.
	void openDialog() {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.input_dialog);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		final EditText custWidth = (EditText) dialog
				.findViewById(R.id.edInput1);
		custWidth.requestFocus();
		final EditText custHeight = (EditText) dialog
				.findViewById(R.id.edInput2);

		Button dialogOk = (Button) dialog.findViewById(R.id.btnOk);
		dialogOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (custWidth.getText().length() > 0
						&& custHeight.getText().length() > 0) {
					int wt = videoView.getWidth();
					int ht = videoView.getHeight();
					int vvwt = Integer.parseInt(custWidth.getText().toString());
					int vvht = Integer.parseInt(custHeight.getText().toString());
					// Both dimensions must fit within the view. Otherwise the fields are cleared,
					// the allowed maximum is shown, and the dialog stays open for another try.
					if (wt >= vvwt && ht >= vvht) {
						FrameLayout.LayoutParams parameter = new FrameLayout.LayoutParams(
								vvwt, vvht);
						ivWaterMark.setLayoutParams(parameter);
						ivWaterMark.setX(0);
						ivWaterMark.setY(0);
						spinResult = vvwt + "X" + vvht;
						tvSpin.setText("" + spinResult);
						llSpin.setVisibility(View.VISIBLE);
						dialog.dismiss();
					} else {
						custWidth.setText("");
						custHeight.setText("");
						Toast.makeText(
								getApplicationContext(),
								"It allow only " + wt + " Width and " + ht
										+ " Hieght", Toast.LENGTH_SHORT).show();
						if (!spinnerval.equalsIgnoreCase("custom"))
							llSpin.setVisibility(View.GONE);
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"It doesn't allow Blank!", Toast.LENGTH_SHORT)
							.show();
					if (!spinnerval.equalsIgnoreCase("custom"))
						llSpin.setVisibility(View.GONE);
				}

				// The keyboard is hidden after every press of OK, whether or not the input was
				// accepted.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(custWidth.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(custHeight.getWindowToken(), 0);
			}
		});

		dialog.show();

		// Cancelling puts the spinner back on its first entry and restores the 100x100 overlay at
		// the origin, so spinResult and the visible size stay in step.
		dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				spInput.setSelection(0);
				FrameLayout.LayoutParams parameter = new FrameLayout.LayoutParams(
						100, 100);
				spinResult = "100X100";
				ivWaterMark.setLayoutParams(parameter);
				ivWaterMark.setX(0);
				ivWaterMark.setY(0);
				llSpin.setVisibility(View.GONE);
			}
		});

	}

	// Custom rotation dialog. It accepts whole degrees from 1 to 360 into spinResult and shows
	// them in tvSpin. Cancelling falls back to the first entry and "90".
	void openRotateDialog() {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.input_single_dialog);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		final EditText custWidth = (EditText) dialog
				.findViewById(R.id.edInput1);
		TextView tvDialogHeader = (TextView) dialog.findViewById(R.id.tvDialogHeader);
		tvDialogHeader.setText("Enter Rotation Degree");
		custWidth.requestFocus();
		Button dialogOk = (Button) dialog.findViewById(R.id.btnOk);
		dialogOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (custWidth.getText().length() > 0) {
					int val = Integer.parseInt(custWidth.getText().toString());
					if (val > 0 && val <= 360) {
						spinResult = "" + val;
						tvSpin.setText("" + spinResult);
						llSpin.setVisibility(View.VISIBLE);
						dialog.dismiss();
					} else {
						custWidth.setText("");
						Toast.makeText(mContext, "Degree Values Must Between 1 and 360",
								Toast.LENGTH_SHORT).show();
						if (!spinnerval.equalsIgnoreCase("custom"))
							llSpin.setVisibility(View.GONE);
					}
				} else {
					Toast.makeText(mContext, "It doesn't allow Blank!", Toast.LENGTH_SHORT)
							.show();
					if (!spinnerval.equalsIgnoreCase("custom"))
						llSpin.setVisibility(View.GONE);
				}

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(custWidth.getWindowToken(), 0);
			}
		});
		dialog.show();
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				spInput.setSelection(0);
				spinResult = "90";
				llSpin.setVisibility(View.GONE);
			}
		});
	}

	// Handles only calls whose AdapterView argument is null; a call that passes the spinner itself
	// does nothing. In Rotate mode the entry is a degree value or "Custom". In the watermark modes
	// it is a "WxH" size or "Custom".
	OnItemSelectedListener spitemSelectListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1,
				int position, long arg3) {
			if (arg0 == null) {
				if (Utils.cmdSelect.equals("Rotate Video")) {
					spinnerval = spInput.getItemAtPosition(position).toString();
					if (spinnerval.equalsIgnoreCase("custom")) {
						openRotateDialog();
						llSpin.setVisibility(View.VISIBLE);
					} else {
						spinResult = spinnerval;
						llSpin.setVisibility(View.GONE);
					}
				} else {
					spinnerval = spInput.getItemAtPosition(position).toString();
					if (spinnerval.equalsIgnoreCase("custom")) {
						openDialog();
						llSpin.setVisibility(View.VISIBLE);
					} else {
						llSpin.setVisibility(View.GONE);
						spinResult = spinnerval;
						// A preset such as "200X200" splits on "X" into width 200 and height 200
						// pixels. The overlay gets that size and is moved back to the top-left
						// corner.
						String[] size = spinnerval.split("X");
						FrameLayout.LayoutParams parameter = new FrameLayout.LayoutParams(
								Integer.parseInt(size[0]),
								Integer.parseInt(size[1]));
						ivWaterMark.setLayoutParams(parameter);
						ivWaterMark.setX(0);
						ivWaterMark.setY(0);
					}
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	// Builds the spinner adapter from the current arr, so arr must be filled and spInput assigned
	// before this is called. Dropdown rows alternate between a light grey for even positions and
	// white for odd ones, and all text uses tf.
	public void spinerAdaptor() {
		ArrayAdapter<String> adpater = new ArrayAdapter<String>(
				getApplicationContext(),
				android.R.layout.simple_spinner_dropdown_item, arr) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView v = (TextView) super.getView(position, convertView,
						parent);
				v.setTextColor(Color.parseColor("#545454"));
				v.setTypeface(tf);
				return v;
			}

			@Override
			@SuppressLint("ResourceAsColor")
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);
				if (position % 2 == 0)
					((TextView) v).setBackgroundColor(Color
							.parseColor("#F7F7F7"));
				else
					((TextView) v).setBackgroundColor(Color
							.parseColor("#FFFFFF"));

				((TextView) v).setTextColor(Color.parseColor("#545454"));
				((TextView) v).setTypeface(tf);

				return v;
			}
		};
		spInput.setAdapter(adpater);
	}

	// Split and Video Snap use the single seek bar, because they need one position rather than a
	// range. Every other mode uses the range slider. The slider restores a retained
	// VideoPlayerState when one exists, and only a fresh state gets its file name set here.
	private void initVideoView() {

		videoView.setVideoPath(Utils.outputVideoUrl);
		if (Utils.cmdSelect.equalsIgnoreCase("Spilt Video")
				|| Utils.cmdSelect.equalsIgnoreCase("Video Snap")) {
			videoSliceSeekBar.setVisibility(View.GONE);
			seekVideo.setVisibility(View.VISIBLE);
			seekVideo.setOnSeekBarChangeListener(this);
			videoView.setOnPreparedListener(simpleseek);
			// On completion the player is parked at 100 ms and the seek bar reset. isPlay is set
			// so the next press of play restarts from zero, and the position-polling runnable is
			// stopped.
			videoView.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					isPlay = true;
					tvStartVideo.setText("00:00");
					videoView.seekTo(100);
					seekVideo.setProgress(0);
					handler.removeCallbacks(seekrunnable);
				}
			});
		} else {
			Object lastState = getLastNonConfigurationInstance();
			if (lastState != null) {
				videoPlayerState = (VideoPlayerState) lastState;
			} else {
				videoPlayerState.setFilename(Utils.outputVideoUrl);
			}
			videoSliceSeekBar.setVisibility(View.VISIBLE);
			seekVideo.setVisibility(View.GONE);
			videoView.setOnPreparedListener(sliceleseek);
		}
	}

	// Seek-bar mode setup once the media is ready. The bar's maximum is the duration in
	// milliseconds, so its progress equals the playback position. Split mode builds its part-count
	// spinner from the same duration, and the play button is wired only now.
	OnPreparedListener simpleseek = new OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			int duration = mp.getDuration();
			tvStartVideo.setText("00:00");
			try {
				tvEndVideo.setText(""
						+ formatTimeUnit(duration));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			videoView.seekTo(100);
			seekVideo.setProgress(0);
			seekVideo.setMax(duration);
			isPlay = true;
			if (Utils.cmdSelect.equalsIgnoreCase("Spilt Video")) {
				initSpppinner(duration);
			}
			btnPlay.setOnClickListener(onclickPlay);
		};
	};
	// Range-slider setup once the media is ready. Crop mode overlays a CropImageView holding a
	// blank bitmap the size of the VideoView, so the crop rectangle is measured in view pixels.
	// The thumbs start at 0 and at the full duration, so by default the whole video is selected.
	OnPreparedListener sliceleseek = new OnPreparedListener() {
		public void onPrepared(final MediaPlayer mp) {
			if (Utils.cmdSelect.equalsIgnoreCase("Crop Video")) {
				croppedView = (CropImageView) findViewById(R.id.cropperView);
				croppedView.setVisibility(View.VISIBLE);
				Bitmap bitmap = Bitmap.createBitmap(videoView.getWidth(),
						videoView.getHeight(), Bitmap.Config.ARGB_4444);
				croppedView.setImageBitmap(bitmap);
			}
			videoSliceSeekBar
					.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
						@Override
						public void SeekBarValueChanged(int leftThumb,
								int rightThumb) {
							int selected = videoSliceSeekBar.getSelectedThumb();
							// 1 is the left thumb
							if (selected == 1)
								videoView.seekTo(videoSliceSeekBar
										.getLeftProgress());
							tvStartVideo.setText(getTimeForTrackFormat(
									leftThumb, true));
							tvEndVideo.setText(getTimeForTrackFormat(rightThumb,
									true));
							// Every thumb move updates the retained range that createVideo later
							// converts into -ss and -t.
							videoPlayerState.setStart(leftThumb);
							videoPlayerState.setStop(rightThumb);

						}
					});
			videoSliceSeekBar.setMaxValue(mp.getDuration());
			videoSliceSeekBar.setLeftProgress(0);

			videoSliceSeekBar.setRightProgress(mp.getDuration());
			videoView.seekTo(100);
			// The icon and plypush flip before performVideoViewClick, which checks the player's
			// real state to decide whether to pause or to start.
			btnPlay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (plypush == false) {
						btnPlay.setBackgroundResource(R.drawable.seekbar_pause);
						plypush = true;
					} else {
						btnPlay.setBackgroundResource(R.drawable.seekbar_play);
						plypush = false;
					}
					performVideoViewClick();
				}
			});
		};
	};
	// True means the next play starts from zero rather than resuming. It is set when the media is
	// prepared and after completion, and cleared once playback starts.
	Boolean isPlay = true;
	// Play/pause for seek-bar mode. Pausing cancels the 500 ms position polling, and starting
	// schedules its first run.
	OnClickListener onclickPlay = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (videoView != null && videoView.isPlaying()) {
				videoView.pause();
				handler.removeCallbacks(seekrunnable);
				btnPlay.setBackgroundResource(R.drawable.seekbar_play);
			} else {
				if (isPlay)
					videoView.seekTo(0);
				isPlay = false;
				videoView.start();
				handler.postDelayed(seekrunnable, 500);
				btnPlay.setBackgroundResource(R.drawable.seekbar_pause);
			}
		}
	};

	// Moves the seek bar and the left time label to the playback position every 500 ms while
	// playing, and stops rescheduling itself once playback has paused or ended.
	Runnable seekrunnable = new Runnable() {
		@Override
		public void run() {
			if (videoView == null) {
				handler.removeCallbacks(seekrunnable);
			} else if (videoView.isPlaying()) {
				int curPos = videoView.getCurrentPosition();
				seekVideo.setProgress(curPos);
				try {
					tvStartVideo.setText(""
							+ formatTimeUnit(curPos));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				handler.postDelayed(seekrunnable, 500);
			} else {
				handler.removeCallbacks(seekrunnable);
			}
		}
	};

	// Range-slider play/pause. Playback always starts from the left thumb, and the observer is
	// started so that it can stop playback at the right thumb.
	private void performVideoViewClick() {
		if (videoView.isPlaying()) {
			videoView.pause();
			videoSliceSeekBar.setSliceBlocked(false);
			videoSliceSeekBar.removeVideoStatusThumb();
		} else {
			videoView.seekTo(videoSliceSeekBar.getLeftProgress());
			videoView.start();
			videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar
					.getLeftProgress());
			videoStateObserver.startVideoProgressObserving();
		}
	}

	// Main-thread handler that polls playback for the range slider. alreadyStarted stops a second
	// press from starting a second polling chain.
	private StateObserver videoStateObserver = new StateObserver();

	@SuppressLint("HandlerLeak")
	private class StateObserver extends Handler {
		private boolean alreadyStarted = false;
		private Runnable observerWork = new Runnable() {
			@Override
			public void run() {
				startVideoProgressObserving();
			}
		};

		/**
		 * Starts polling at most once. handleMessage clears the flag, and observerWork sets it
		 * again through this method before each re-post, so only one message is ever pending.
		 */
		private void startVideoProgressObserving() {
			if (!alreadyStarted) {
				alreadyStarted = true;
				sendEmptyMessage(0);
			}
		}

		/**
		 * Each tick moves the slider's status thumb to the current position. While playing and
		 * before the right thumb, it re-posts in 50 ms. Otherwise it pauses and resets the
		 * controls. With the right thumb at 8000 ms, playback stops on the first tick at or past
		 * 8000 ms.
		 */
		@Override
		public void handleMessage(Message msg) {
			alreadyStarted = false;
			videoSliceSeekBar
					.videoPlayingProgress(videoView.getCurrentPosition());
			if (videoView.isPlaying()
					&& videoView.getCurrentPosition() < videoSliceSeekBar
							.getRightProgress()) {
				postDelayed(observerWork, 50);
			} else {
				if (videoView.isPlaying()) {
					videoView.pause();
					plypush = false;
				}
				videoSliceSeekBar.setSliceBlocked(false);
				videoSliceSeekBar.removeVideoStatusThumb();
				btnPlay.setBackgroundResource(R.drawable.seekbar_play);
			}
		}

	}

	Intent intent = null;

	// Formats milliseconds as minutes:seconds. 125000 ms gives 2 minutes and 125 - 120 = 5
	// seconds, so "02:05". Minutes do not wrap at an hour: 3725000 ms gives "62:05". Nothing in
	// the body throws ParseException, but callers must catch it because it is declared.
	public static String formatTimeUnit(long millis) throws ParseException {
		String formatted = String.format(
				"%02d:%02d",
				TimeUnit.MILLISECONDS.toMinutes(millis),
				TimeUnit.MILLISECONDS.toSeconds(millis)
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
								.toMinutes(millis)));
		return formatted;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	// After a drag ends, playback is paused and the player jumps to the new position in
	// milliseconds. The left label shows that position.
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (videoView != null && videoView.isPlaying()) {
			videoView.pause();
			handler.removeCallbacks(seekrunnable);
			btnPlay.setBackgroundResource(R.drawable.seekbar_play);
		}
		int progress = seekBar.getProgress();
		videoView.seekTo(progress);
		seekBar.setProgress(progress);
		try {
			tvStartVideo
					.setText("" + formatTimeUnit(progress));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	// Formats milliseconds as hours:minutes:seconds. 3725000 ms gives hour 1, minutes 62, shown as
	// 62 % 60 = 2, and seconds (3725000 - 62*60000)/1000 = 5, so "01:02:05". With the flag false,
	// hours and minutes are not padded: "1:2:05".
	public static String getTimeForTrackFormat(int timeInMills,
			boolean display2DigitsInMinsSection) {
		int hour;
		int minutes;
		int seconds;

		hour = timeInMills / (1000 * 60 * 60);
		minutes = (timeInMills / (1000 * 60));
		seconds = (timeInMills - minutes * 60 * 1000) / 1000;
		String result = "";
		result += display2DigitsInMinsSection && hour < 10 ? "0" : "";
		result += hour + ":";
		result += display2DigitsInMinsSection && minutes % 60 < 10 ? "0" : "";
		result += minutes % 60 + ":";

		if (seconds < 10) {
			result += "0" + seconds;
		} else {
			result += seconds;
		}

		return result;
	}

	// Runs on the main thread about 2 s after processing ends. It dismisses the progress dialog,
	// chooses the screen that shows the result for the finished operation, and clears
	// Utils.cmdSelect. It then either shows the loaded interstitial, leaving the jump to
	// onAdClosed, or finishes and opens the result screen at once.
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			handler.removeCallbacks(runnable);
	
			if (Utils.cmdSelect.equalsIgnoreCase("Extract Audio")) {
				intent = new Intent(mContext, AudioViewActivity.class);
				intent.putExtra("audiopath", Utils.outputVideoUrl);
			} else if (Utils.cmdSelect.equalsIgnoreCase("Trim Video")) {
				intent = new Intent(mContext, PreviewActivity.class);
				intent.putExtra("fileType", "video");
				intent.putExtra("filePath", Utils.outputVideoUrl);
				intent.putExtra("fromactivity", "tab");
			} else if (Utils.cmdSelect.equalsIgnoreCase("Compress Video")) {
				intent = new Intent(mContext, PreviewActivity.class);
				intent.putExtra("fileType", "video");
				intent.putExtra("filePath", Utils.outputVideoUrl);
				intent.putExtra("fromactivity", "tab");
			} else if (Utils.cmdSelect.equalsIgnoreCase("Video Snap")) {
				intent = new Intent(mContext, PreviewActivity.class);
				intent.putExtra("fileType", "image");
				intent.putExtra("filePath", Utils.outputVideoUrl);
				intent.putExtra("fromactivity", "tab");
			} else if (Utils.cmdSelect.equalsIgnoreCase("Video To Gif")) {
				intent = new Intent(mContext, PreviewActivity.class);
				intent.putExtra("fileType", "gif");
				intent.putExtra("filePath", Utils.outputVideoUrl);
				intent.putExtra("fromactivity", "tab");
			} else if (Utils.cmdSelect.equalsIgnoreCase("Video To Images")) {
				// Image extraction and split both write a folder rather than a file. The folder
				// path travels both as the "projname" extra and in Utils.projename for the list
				// screens.
				intent = new Intent(mContext, SnapImageListActivity.class);
				Utils.projename = Utils.outputVideoUrl;
				intent.putExtra("projname", Utils.outputVideoUrl);
			} else if (Utils.cmdSelect.equalsIgnoreCase("Spilt Video")) {
				intent = new Intent(mContext, VideoSpilterListActivity.class);
				Utils.projename = Utils.outputVideoUrl;
				intent.putExtra("fromactivity", "editvideo");
				intent.putExtra("projname", Utils.outputVideoUrl);
			} else if (Utils.cmdSelect.equalsIgnoreCase("Crop Video")) {
				intent = new Intent(mContext, PreviewActivity.class);
				intent.putExtra("fileType", "video");
				intent.putExtra("filePath", Utils.outputVideoUrl);
				intent.putExtra("fromactivity", "tab");
			} else if (Utils.cmdSelect.equalsIgnoreCase("Convert Video")) {
				intent = new Intent(mContext, PreviewActivity.class);
				intent.putExtra("fileType", "video");
				intent.putExtra("filePath", Utils.outputVideoUrl);
				intent.putExtra("fromactivity", "tab");
			} else if (Utils.cmdSelect.equalsIgnoreCase("Slow Motion Video")) {
				intent = new Intent(mContext, PreviewActivity.class);
				intent.putExtra("fileType", "video");
				intent.putExtra("filePath", Utils.outputVideoUrl);
				intent.putExtra("fromactivity", "tab");
			} else if (Utils.cmdSelect.equalsIgnoreCase("Fast Motion Video")) {
				intent = new Intent(mContext, PreviewActivity.class);
				intent.putExtra("fileType", "video");
				intent.putExtra("filePath", Utils.outputVideoUrl);
				intent.putExtra("fromactivity", "tab");
			} else if (Utils.cmdSelect.equalsIgnoreCase("Resize Video")) {
				intent = new Intent(mContext, PreviewActivity.class);
				intent.putExtra("fileType", "video");
				intent.putExtra("filePath", Utils.outputVideoUrl);
				intent.putExtra("fromactivity", "tab");
			} else if (Utils.cmdSelect.equalsIgnoreCase("Rotate Video")) {
				intent = new Intent(mContext, PreviewActivity.class);
				intent.putExtra("fileType", "video");
				intent.putExtra("filePath", Utils.outputVideoUrl);
				intent.putExtra("fromactivity", "tab");
			} else if (Utils.cmdSelect.equalsIgnoreCase("Image Watermark")) {
				intent = new Intent(mContext, PreviewActivity.class);
				intent.putExtra("fileType", "video");
				intent.putExtra("filePath", Utils.outputVideoUrl);
				intent.putExtra("fromactivity", "tab");
			} else if (Utils.cmdSelect.equalsIgnoreCase("Text Watermark")) {
				intent = new Intent(mContext, PreviewActivity.class);
				intent.putExtra("fileType", "video");
				intent.putExtra("filePath", Utils.outputVideoUrl);
				intent.putExtra("fromactivity", "tab");
			} else if (Utils.cmdSelect.equalsIgnoreCase("Sticker Watermark")) {
				intent = new Intent(mContext, PreviewActivity.class);
				intent.putExtra("fileType", "video");
				intent.putExtra("filePath", Utils.outputVideoUrl);
				intent.putExtra("fromactivity", "tab");
			}
			// The operation name is cleared only after the target Intent has been chosen. Any
			// later check of cmdSelect in this activity sees an empty string.
			Utils.cmdSelect ="";
			if (iad.isLoaded()) {
				iad.show();
			} else {
			    finish();
				// NEW_TASK together with CLEAR_TOP opens the result screen and clears activities
				// above an existing instance of it in its task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			// The listener is attached after show(). Its onAdClosed callback comes later, when the
			// user dismisses the ad, and only then does this screen finish and open the result.
			iad.setAdListener(new AdListener() {
				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}

				@Override
				public void onAdClosed() {
					  finish();
					  
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
				}
			});
		}
	};

	// Works in two phases. First it pauses playback, creates the app folder on external storage
	// and derives input path, output path, starttime and duration. Then it builds the ffmpeg
	// arguments for the operation in Utils.cmdSelect. Each accepted branch shows pd, sets
	// dialogMessage, points Utils.outputVideoUrl at the output and starts processVideo. Output
	// names carry System.currentTimeMillis(), so repeated runs do not overwrite each other.
	protected void createVideo() {
		String inputpath, outputpath;
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ getResources().getString(R.string.app_folder_name);
		// Snap uses the seek-bar position instead of a range. Its output is a JPEG named from the
		// source's base name and a timestamp.
		if (Utils.cmdSelect.equals("Video Snap")) {
			if (videoView != null || videoView.isPlaying()) {
				handler.removeCallbacks(seekrunnable);
				videoView.pause();
				btnPlay.setBackgroundResource(R.drawable.seekbar_play);
			}
			inputpath = "" + Utils.outputVideoUrl;
			new File(path).mkdirs();
			File file = new File(Utils.outputVideoUrl);
			String[] filename1 = file.getName().split("\\.");
			outputpath = path + "/SNAP_" + (filename1[0]) + "_" + System.currentTimeMillis() + ".jpg";
			starttime = "" + videoView.getCurrentPosition() / 1000.0f;
		} else {
			videoView.pause();
			btnPlay.setBackgroundResource(R.drawable.seekbar_play);
			handler.removeCallbacks(seekrunnable);
			// From here on pd exists for every operation except Snap, which creates its own dialog
			// in its own branch.
			videoPlayerState.isValid();
			pd = new ProgressDialog(this);
			File mainfolder = new File(path);
			if (!mainfolder.exists())
				mainfolder.mkdirs();
			inputpath = Utils.outputVideoUrl;
			// The GIF is scaled to half the source size, read from metadata: 1280x720 becomes
			// 640x360 for the -s option.
			if (Utils.cmdSelect.equalsIgnoreCase("Video To Gif")) {
				MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
				metaRetriever.setDataSource(videoPlayerState.getFilename());
				String vheight = metaRetriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
				String vwidth = metaRetriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
				try { metaRetriever.release(); } catch (IOException e) { }
				outputpath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/"
						+ getResources().getString(R.string.app_folder_name)
						+ "/GIFVID_"
						+ System.currentTimeMillis() + ".gif";
				
				vvwidth = (Integer.parseInt(vwidth)) / 2;
				vvheight = (Integer.parseInt(vheight)) / 2;
				
			} else if (Utils.cmdSelect.equalsIgnoreCase("Video To Images")) {
				
				// Frames are written into a fresh folder named after the source plus a timestamp.
				// outputpath is that folder, and the frame pattern is appended later.
				String[] filename1 = new File(Utils.outputVideoUrl)
				.getName().split("\\.");
				File folder = new File(path, filename1[0] +"_" +System.currentTimeMillis());
				if (!folder.exists()) {
					folder.mkdirs();
				}
				outputpath = folder.getAbsolutePath();
			} else if (Utils.cmdSelect.equals("Spilt Video")) {
				// Each segment lasts the whole video's length divided by the chosen part count.
				// For a 95000 ms video split into "4", that is 95 / 4 = 23.75 s per segment. The
				// source suffix is kept in extension for the segment names.
				float duration = (float)videoView.getDuration()/1000;
				vlength=duration/Float.parseFloat(spinResult);
				inputpath = "" + Utils.outputVideoUrl;
				String filename = new File(Utils.outputVideoUrl).getName();
				String[] filenameArray = filename.split("\\.");
				extension = filenameArray[filenameArray.length - 1];
				String outVideopath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/"
						+ getResources().getString(R.string.app_folder_name)
						+ "/VIDEO_"
						+ System.currentTimeMillis()
						+ "." + extension;
				String[] filename1 = new File(Utils.outputVideoUrl)
						.getName().split("\\.");
				File folder = new File(path, filename1[0] +"_" +System.currentTimeMillis());
				if (!folder.exists()) {
					folder.mkdirs();
				}
				outputpath = folder.getAbsolutePath();
			} else {
				// The remaining video operations write VIDEO_<millis> with the source's own
				// suffix. Convert and Extract Audio replace this path in their own branches.
				String filename = new File(Utils.outputVideoUrl).getName();
				String[] filenameArray = filename.split("\\.");
				String extension = filenameArray[filenameArray.length - 1];
				outputpath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/"
						+ getResources().getString(R.string.app_folder_name)
						+ "/VIDEO_"
						+ System.currentTimeMillis()
						+ "." + extension;
			}
			// The slider's start and stop are divided by 1000 to give seconds for -ss. duration is
			// stop seconds minus start seconds and feeds -t.
			starttime = "" + videoPlayerState.getStart() / 1000;
			Log.d("starttime", starttime);
			duration = ""
					+ ((videoPlayerState.getStop() / 1000) - (videoPlayerState
							.getStart() / 1000));
			
			Log.d("durattion", duration);
			 // This is the divisor that durationToprogtess and updateInMili use to turn ffmpeg's
			 // time= values into percentages.
			 toatalSecond=Float.parseFloat(duration);
			
		}

		// Extract Audio drops the video stream (-vn) and copies the audio stream unchanged into an
		// .mp4 container. onPostExecute then renames the file to .mp3.
		if (Utils.cmdSelect.equals("Extract Audio")) {
			pd.setMessage("Extracting Audio...");
			pd.setCancelable(false);
			pd.show();
			dialogMessage = "Extracting Audio...";
			outputpath = path + "/AUDIO_" + System.currentTimeMillis() + ".mp4";
			String[] args = { FileUtils.getFFmpeg(this), "-y", "-ss",
					starttime, "-i", inputpath, "-vn", "-acodec", "copy", "-t",
					duration, outputpath };
			Utils.outputVideoUrl = outputpath;
			new processVideo(args).execute();
		} else if (Utils.cmdSelect.equals("Trim Video")) {
			// Trim seeks before opening the input and re-encodes the video with libx264 at the
			// ultrafast preset.
			pd.setMessage("Trimming Video...");
			pd.setCancelable(false);
			pd.show();
			dialogMessage = "Trimming Video...";
			String[] args = { FileUtils.getFFmpeg(VideoeditingActivity.this),
					"-ss", "" + starttime, "-t", duration, "-i", inputpath,
					"-c:v", "libx264", "-preset", "ultrafast", outputpath };
			Utils.outputVideoUrl = outputpath;
			new processVideo(args).execute();
		} else if (Utils.cmdSelect.equals("Compress Video")) {
			pd.setMessage("Compressing Video...");
			pd.setCancelable(false);
			pd.show();
		  
			
			dialogMessage = "Compressing Video...";
			// Compress re-encodes the video with libx264 at the crf picked by the quality buttons
			// (30, 35 or 39; a higher crf gives a smaller file and lower quality) and copies the
			// audio unchanged.
			String[] args = { FileUtils.getFFmpeg(this), "-y", "-i",
					inputpath, "-vcodec", "libx264", "-crf", "" + quality,
					"-acodec", "copy", "-preset", "veryfast", "-ss",
					starttime, "-t", duration, outputpath };
			Utils.outputVideoUrl = outputpath;
			new processVideo(args).execute();
		} else if (Utils.cmdSelect.equals("Video Snap")) {
			// The seek bar's progress in milliseconds, divided as an int by 1000, becomes whole
			// seconds: 12750 gives "12". One frame at that time is written as an image.
			starttime = "" + (seekVideo.getProgress() / 1000);
			pd = new ProgressDialog(this);
			pd.setMessage("Snaping image at " + starttime + " Sec... ");
			pd.setCancelable(false);
			pd.show();
			dialogMessage = "Snaping image at " + starttime + " Sec... ";
			String[] args = { FileUtils.getFFmpeg(this), "-y", "-i",
					inputpath, "-ss", starttime, "-f", "image2","-vframes", "1",
					outputpath };
			Utils.outputVideoUrl = outputpath;
			new processVideo(args).execute();
		} else if (Utils.cmdSelect.equalsIgnoreCase("Video To GIF")) {
			pd.setMessage("Converting Video to GIF...");
			pd.setCancelable(false);
			pd.show();
			dialogMessage = "Converting Video to GIF...";
			// The GIF is written at 10 frames per second at the half size computed earlier,
			// covering the selected range.
			String[] args = { FileUtils.getFFmpeg(this), "-y", "-ss",
					starttime, "-i", inputpath, "-f", "gif", "-r", "10", "-s",
					vvwidth+"x"+vvheight, "-t", duration, "-t",
					duration, outputpath };
			Utils.outputVideoUrl = outputpath;
			new processVideo(args).execute();
		} else if (Utils.cmdSelect.equalsIgnoreCase("Video To Images")) {
			int newTime = Integer.parseInt(duration)
					- Integer.parseInt(starttime);
			String interval = "" + edInput.getText();
			// Only intervals from 1 to 20 seconds start a job. Otherwise, an empty field included,
			// only a toast is shown and the dialog is not opened.
			if (interval.length() > 0 && Integer.parseInt(interval) >= 1
					&& Integer.parseInt(interval) <= 20) {
				pd.setMessage("Snapping image at Every " + interval + " Sec...");
				pd.setCancelable(false);
				pd.show();
				dialogMessage = "Snapping image at Every " + interval + " Sec...";
				// The fps filter keeps one frame every interval seconds: "5" gives fps=1/5. Frames
				// are numbered im1.jpg, im2.jpg and so on inside the new folder.
				String[] args = { FileUtils.getFFmpeg(this), "-y", "-ss",
						starttime, "-i", inputpath, "-vf",
						"fps=fps=1/" + interval, "-t", duration,
						outputpath + "/im%1d.jpg" };
				Utils.outputVideoUrl = outputpath;
				new processVideo(args).execute();
			} else {
				Toast.makeText(getApplicationContext(),
						"Interval must be in range between 1 and 20", 100)
						.show();
			}
		}  else if (Utils.cmdSelect.equalsIgnoreCase("Spilt Video")) {
			pd.setMessage("Spliting Video to " + spinResult + " Parts...");
			pd.setCancelable(false);
			pd.show();
			dialogMessage = "Spliting Video to " + spinResult + " Parts...";
			
			// The segment muxer cuts the input into pieces of vlength seconds, copying the
			// streams. -reset_timestamps makes each piece start at zero, and -map 0 keeps every
			// input stream. Pieces are numbered from the SPILTVIDEO pattern and keep the source
			// suffix.
			String[] args = { FileUtils.getFFmpeg(this), "-y", "-i",
					inputpath, "-acodec","copy","-f","segment","-segment_time", ""+vlength,"-ss",
					starttime,  "-vcodec", "copy","-reset_timestamps","1","-map","0","-preset", "ultrafast",
					outputpath + "/SPILTVIDEO%2d."+extension };
			Utils.outputVideoUrl = outputpath;
			new processVideo(args).execute();

		} else if (Utils.cmdSelect.equalsIgnoreCase("Crop Video")) {
			pd.setMessage("Cropping Video...");
			pd.setCancelable(false);
			pd.show();
			dialogMessage = "Cropping Video...";
			MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
			metaRetriever.setDataSource(videoPlayerState.getFilename());

			String vheight = metaRetriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			String vwidth = metaRetriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			try { metaRetriever.release(); } catch (IOException e) { }

			// The crop rectangle is drawn in VideoView pixels and scaled into video pixels. For a
			// 1920-wide video in a 960-wide view, a left edge of 100 becomes 200. Width and height
			// are the scaled right minus left and bottom minus top.
			float videowidth = Float.parseFloat(vwidth);
			float videoheight = Float.parseFloat(vheight);
			float videoviewwidth = videoView.getWidth();
			float videoviewheight = videoView.getHeight();
			int tempLeft = (int) (CropImageView.left * videowidth / videoviewwidth);
			int tempRight = (int) (CropImageView.right * videowidth / videoviewwidth);
			int tempTop = (int) (CropImageView.top * videoheight / videoviewheight);
			int tempBottum = (int) (CropImageView.bottom * videoheight / videoviewheight);
			int width = tempRight - tempLeft;
			int height = tempBottum - tempTop;

			// ffmpeg -i input.mp4 -filter:v "crop=out_w:out_h:x:y" output.mp4
			String[] args = { FileUtils.getFFmpeg(this), "-y", "-ss",
					starttime, "-t", duration, "-i", inputpath, "-vf",
					"crop=w=" + width + ":h=" + height + ":x=" + tempLeft + ":y=" + tempTop,
					 "-c:a","copy","-strict","experimental","-ss","0",
					"-t", duration, outputpath };
			Utils.outputVideoUrl = outputpath;
			new processVideo(args).execute();

		} else if (Utils.cmdSelect.equalsIgnoreCase("Convert Video")) {
			// The target format is the spinner text, lowercased, used as the output suffix. avi
			// and mov get libx264 video with mp2 audio. The mpg, mpeg and wmv branches pick their
			// own codecs. Any other format copies both streams.
			String outputformat = "" + spInput.getSelectedItem();
			outputpath = path+"/VIDEO_"+System.currentTimeMillis()+"."+outputformat.toLowerCase();
			String acodec="copy",vcodec="copy";
			if(outputformat.equalsIgnoreCase("avi")||outputformat.equalsIgnoreCase("mov")){
				acodec="mp2";
				vcodec="libx264";
			}
			if(outputformat.equalsIgnoreCase("mpg")||outputformat.equalsIgnoreCase("mpeg")){
				
				vcodec = "mpeg2video";
				acodec="mp2";
			}
			if(outputformat.equalsIgnoreCase("wmv")){
				acodec="mp2";
				vcodec="wmv2";
			}
			Log.d("acodec",acodec);
			Log.d("vcodec",vcodec);
			pd.setMessage("Converting Video to " + outputformat + " Format...");
			pd.setCancelable(false);
			pd.show();
			dialogMessage = "Converting Video to " + outputformat + " Format...";

			String[] args = { FileUtils.getFFmpeg(this), "-y", "-ss", starttime,"-t", duration,
					"-i", inputpath,"-vcodec", vcodec, "-acodec", acodec, "-preset", "ultrafast",outputpath};
			Utils.outputVideoUrl = outputpath;
			new processVideo(args).execute();

		} else if (Utils.cmdSelect.equalsIgnoreCase("Slow Motion Video")) {
			pd.setMessage("Processing Video...");
			pd.setCancelable(false);
			pd.show();
			dialogMessage = "Processing Video...";
			// "1/4" becomes the factor "4". This local quality hides the crf field. The output
			// lasts factor times longer, so 8 s becomes 32 s for -t, and setpts=4*PTS stretches
			// the video timestamps to match.
			String outputres = "" + spInput.getSelectedItem();
			String quality = "2";
			if (outputres != null) {
				quality = outputres.replace("1/", "");
			}
			duration = ""+ (Integer.parseInt(duration) * Integer.parseInt(quality));
			
			String[] args;
			String audio_filter = null;
			// Only a source that has audio gets an atempo chain. Otherwise the audio is dropped
			// with -an and only the video is slowed.
			if (Utils.containAudio(inputpath)) {
				// Each atempo=0.5 halves the audio speed. A single atempo instance only accepts
				// 0.5 to 2.0, so lower rates are built by chaining, for example two instances for
				// 0.25; the last one gives the rest, so the rates multiply to 1/quality.
				if (quality.equalsIgnoreCase("2")) {
					audio_filter = "atempo=0.5";
				} else if (quality.equalsIgnoreCase("3")) {
					audio_filter = "atempo=0.5,atempo=0.6666667";
				} else if (quality.equalsIgnoreCase("4")) {
					audio_filter = "atempo=0.5,atempo=0.5";
				} else if (quality.equalsIgnoreCase("5")) {
					audio_filter = "atempo=0.5,atempo=0.5,atempo=0.8";
				} else if (quality.equalsIgnoreCase("6")) {
					audio_filter = "atempo=0.5,atempo=0.5,atempo=0.6666667";
				} else if (quality.equalsIgnoreCase("7")) {
					audio_filter = "atempo=0.5,atempo=0.5,atempo=0.5714286";
				} else if (quality.equalsIgnoreCase("8")) {
					audio_filter = "atempo=0.5,atempo=0.5,atempo=0.5";
				} else if (quality.equalsIgnoreCase("9")) {
					audio_filter = "atempo=0.5,atempo=0.5,atempo=0.5,atempo=0.8888889";
				} else if (quality.equalsIgnoreCase("10")) {
					audio_filter = "atempo=0.5,atempo=0.5,atempo=0.5,atempo=0.8";
				}
				args = new String[] { FileUtils.getFFmpeg(this), "-y", "-ss",
						starttime, "-i", inputpath, "-filter:v",
						"setpts=" + quality + "*PTS", "-filter:a",
						audio_filter, "-strict", "experimental", "-t",
						duration, "-t", duration, outputpath };
			} else {
				args = new String[] { FileUtils.getFFmpeg(this), "-y", "-ss",
						starttime, "-i", inputpath, "-filter:v",
						"setpts=" + quality + "*PTS", "-an", "-strict",
						"experimental", "-t", duration, "-t",
						duration, outputpath };
			}
			Utils.outputVideoUrl = outputpath;
			new processVideo(args).execute();

		} else if (Utils.cmdSelect.equalsIgnoreCase("Fast Motion Video")) {
			pd.setMessage("Processing Video...");
			pd.setCancelable(false);
			pd.show();
			dialogMessage = "Processing Video...";

			String audio_filter = null;
			// The factor divides the duration as integers: 9 s at "4" gives 2 s. setpts=1/4*PTS
			// compresses the video timestamps. The atempo values multiply to the factor, for
			// example 2.0 * 2.0 * 1.25 = 5 for "5".
			String quality = "" + spInput.getSelectedItem();
			duration = ""+ (Integer.parseInt(duration) / Integer.parseInt(quality));
			String[] args;
			if (Utils.containAudio(inputpath)) {
				if (quality.equalsIgnoreCase("2")) {
					audio_filter = "atempo=2.0";
				} else if (quality.equalsIgnoreCase("3")) {
					audio_filter = "atempo=2.0,atempo=1.5";
				} else if (quality.equalsIgnoreCase("4")) {
					audio_filter = "atempo=2.0,atempo=2.0";
				} else if (quality.equalsIgnoreCase("5")) {
					audio_filter = "atempo=2.0,atempo=2.0,atempo=1.25";
				} else if (quality.equalsIgnoreCase("6")) {
					audio_filter = "atempo=2.0,atempo=2.0,atempo=1.5";
				} else if (quality.equalsIgnoreCase("7")) {
					audio_filter = "atempo=2.0,atempo=2.0,atempo=1.75";
				} else if (quality.equalsIgnoreCase("8")) {
					audio_filter = "atempo=2.0,atempo=2.0,atempo=2.0";
				} else if (quality.equalsIgnoreCase("9")) {
					audio_filter = "atempo=2.0,atempo=2.0,atempo=2.0,atempo=1.125";
				} else if (quality.equalsIgnoreCase("10")) {
					audio_filter = "atempo=2.0,atempo=2.0,atempo=2.0,atempo=1.25";
				}
				args = new String[] { FileUtils.getFFmpeg(this), "-y", "-ss",
						starttime, "-i", inputpath, "-filter:v",
						"setpts=1/" + quality + "*PTS", "-filter:a",
						audio_filter, "-strict", "experimental", "-t",
						duration, "-t", duration, outputpath };
			} else {
				args = new String[] { FileUtils.getFFmpeg(this), "-y", "-ss",
						starttime, "-i", inputpath, "-filter:v",
						"setpts=1/" + quality + "*PTS", "-an", "-strict",
						"experimental", "-t", duration, "-t",
						duration, outputpath };
			}
			Utils.outputVideoUrl = outputpath;
			new processVideo(args).execute();
		} else if (Utils.cmdSelect.equalsIgnoreCase("Resize Video")) {
			pd.setMessage("Resizing Video...");
			pd.setCancelable(false);
			pd.show();
			dialogMessage = "Resizing Video...";
			MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
			metaRetriever.setDataSource(videoPlayerState.getFilename());
			String vheight = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			String vwidth = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			try { metaRetriever.release(); } catch (IOException e) { }
			// "1/2X" becomes "1/2", splits into 1 and 2, and scales by 0.5, so 1280x720 becomes
			// 640x360. "3X" becomes 3 and multiplies as integers, so 1280x720 becomes 3840x2160.
			// Audio is copied unchanged.
			String sizepower = "" + spInput.getSelectedItem().toString().replace("X", "");
			int scalex, scaley;
			String[] sp = sizepower.split("/");
			if (sp.length == 2) {
				scalex = (int) (Float.parseFloat(vwidth) * (Float.parseFloat(sp[0]) / Float.parseFloat(sp[1])));
				scaley = (int) (Float.parseFloat(vheight) * (Float.parseFloat(sp[0]) / Float.parseFloat(sp[1])));
			} else {
				scalex = Integer.parseInt(vwidth) * Integer.parseInt(sizepower);
				scaley = Integer.parseInt(vheight) * Integer.parseInt(sizepower);
			}
			String[] args = { FileUtils.getFFmpeg(this), "-y", "-ss",
					starttime, "-i", inputpath, "-vf",
					"scale=" + scalex + ":" + scaley, "-c:a", "copy",
					"-strict", "experimental", "-t", duration,
					"-t", duration, outputpath };
			Utils.outputVideoUrl = outputpath;
			new processVideo(args).execute();
		} else if (Utils.cmdSelect.equalsIgnoreCase("Rotate Video")) {
			// The rotate filter takes radians, so the degree value is multiplied by PI/180 inside
			// the filter expression. For example, "90" gives 90*PI/180.
			pd.setMessage("Rotate Video on " + spinResult + " Degree...");
			pd.setCancelable(false);
			pd.show();
			dialogMessage = "Rotate Video on " + spinResult + " Degree...";

			// ffmpeg -i input.avi -vf "rotate=angle*PI/180" output.avi
			String[] args = { FileUtils.getFFmpeg(this), "-y", "-ss",
					starttime, "-i", inputpath, "-vf",
					"rotate=" + spinResult + "*PI/180", "-c:a", "copy",
					"-strict", "experimental", "-t", duration,
					"-t", duration, outputpath };
			Utils.outputVideoUrl = outputpath;
			new processVideo(args).execute();
		} else if (Utils.cmdSelect.equalsIgnoreCase("Image Watermark")) {
			pd.setMessage("Adding WaterMark...");
			pd.setCancelable(false);
			pd.show();
			dialogMessage = "Adding WaterMark...";
			String name = "tmp.png";
			String imgpath = null;
			MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
			metaRetriever.setDataSource(videoPlayerState.getFilename());
			String vheight = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			String vwidth = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			try { metaRetriever.release(); } catch (IOException e) { }
			float ix = ivWaterMark.getX();
			float iy = ivWaterMark.getY();
			float videowidth = Float.parseFloat(vwidth);
			float videoheight = Float.parseFloat(vheight);
			float videoviewwidth = videoView.getWidth();
			float videoviewheight = videoView.getHeight();
			int xx = (int) (videowidth * ix / videoviewwidth);
			int yy = (int) (videoheight * iy / videoviewheight);
			float imgw = ivWaterMark.getWidth();
			float imgh = ivWaterMark.getHeight();
			int scalex = (int) (videowidth * imgw / videoviewwidth);
			int scaley = (int) (videoheight * imgh / videoviewheight) + 2;

			if (selectedImage != null) {

				File dir = new File(path);
				if (!dir.exists())
					dir.mkdirs();

				// Any tmp.png left from an earlier run is deleted before the new PNG is written
				// under the same name.
				File file = new File(dir, name);
				if (file.exists())
					file.delete();

				try {
					if (selectedImage != null) {
						FileOutputStream out = new FileOutputStream(file);
						selectedImage = Bitmap.createScaledBitmap(selectedImage, scalex, scaley, true);
						selectedImage.compress(Bitmap.CompressFormat.PNG, 90, out);
						out.flush();
						out.close();
						imgpath = path + "/" + name;
					}

				} catch (Exception e) {
					Toast.makeText(mContext, "Watermark Not Added... ", Toast.LENGTH_SHORT)
							.show();
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					// If writing the PNG fails, the dialog is dismissed and no ffmpeg job starts.
					return;
				}

				String[] args = { FileUtils.getFFmpeg(this), "-y", "-ss",
						starttime, "-i", inputpath, "-vf",
						"movie=" + imgpath + " [watermark]; [in]"
								+ "[watermark] overlay=" + xx + ":" + yy
								+ " [out]", "-c:a", "copy", "-strict",
						"experimental", "-t", duration, "-t",
						duration, outputpath };
				Utils.outputVideoUrl = outputpath;
				new processVideo(args).execute();
			} else {
				Toast.makeText(mContext, "Watermark Not Added... ", Toast.LENGTH_SHORT)
						.show();
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			}
		} else if (Utils.cmdSelect.equals("Text Watermark")) {
			pd.setMessage("Adding WaterMark...");
			pd.setCancelable(false);
			pd.show();
			dialogMessage = "Adding WaterMark...";
			String name = "tmp.png";
			String imgpath = null;
			MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
			metaRetriever.setDataSource(videoPlayerState.getFilename());
			String vheight = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			String vwidth = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			try { metaRetriever.release(); } catch (IOException e) { }
			float ix = ivWaterMark.getX();
			float iy = ivWaterMark.getY();
			float videowidth = Float.parseFloat(vwidth);
			float videoheight = Float.parseFloat(vheight);
			float videoviewwidth = videoView.getWidth();
			float videoviewheight = videoView.getHeight();
			int xx = (int) (videowidth * ix / videoviewwidth);
			int yy = (int) (videoheight * iy / videoviewheight);
			float imgw = ivWaterMark.getWidth();
			float imgh = ivWaterMark.getHeight();
			int scalex = (int) (videowidth * imgw / videoviewwidth);
			int scaley = (int) (videoheight * imgh / videoviewheight) + 2;

			if (Utils.txtimage != null) {
				File dir = new File(path);
				if (!dir.exists())
					dir.mkdirs();
				File file = new File(dir, name);
				if (file.exists())
					file.delete();
				try {
					if (Utils.txtimage != null) {
						FileOutputStream out = new FileOutputStream(file);
						Utils.txtimage = Bitmap.createScaledBitmap(Utils.txtimage,scalex, scaley, true);
						Utils.txtimage.compress(Bitmap.CompressFormat.PNG, 90, out);
						out.flush();
						out.close();
						imgpath = path + "/" + name;
					}

				} catch (Exception e) {
					Toast.makeText(mContext, "Watermark Not Added... ", Toast.LENGTH_SHORT)
							.show();
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					return;
				}

				String[] args = { FileUtils.getFFmpeg(this), "-y", "-ss",
						starttime, "-i", inputpath, "-vf",
						"movie=" + imgpath + " [watermark]; [in]"
								+ "[watermark] overlay=" + xx + ":" + yy
								+ " [out]", "-c:a", "copy", "-strict",
						"experimental", "-t", duration, "-t",
						duration, outputpath };
				Utils.outputVideoUrl = outputpath;
				new processVideo(args).execute();
			} else {
				Toast.makeText(mContext, "Watermark Not Added... ", Toast.LENGTH_SHORT)
						.show();
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			}
		} else if (Utils.cmdSelect.equals("Sticker Watermark")) {
			pd.setMessage("Adding WaterMark...");
			pd.setCancelable(false);
			pd.show();
			dialogMessage = "Adding WaterMark...";
			String name = "tmp.png";
			String imgpath = null;
			MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
			metaRetriever.setDataSource(videoPlayerState.getFilename());
			String vheight = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			String vwidth = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			try { metaRetriever.release(); } catch (IOException e) { }
			float ix = ivWaterMark.getX();
			float iy = ivWaterMark.getY();
			float videowidth = Float.parseFloat(vwidth);
			float videoheight = Float.parseFloat(vheight);
			float videoviewwidth = videoView.getWidth();
			float videoviewheight = videoView.getHeight();
			int xx = (int) (videowidth * ix / videoviewwidth);
			int yy = (int) (videoheight * iy / videoviewheight);
			float imgw = ivWaterMark.getWidth();
			float imgh = ivWaterMark.getHeight();
			int scalex = (int) (videowidth * imgw / videoviewwidth);
			int scaley = (int) (videoheight * imgh / videoviewheight) + 2;

			if (selectedImage != null) {
				File dir = new File(path);
				if (!dir.exists())
					dir.mkdirs();
				File file = new File(dir, name);
				if (file.exists())
					file.delete();
				try {
					if (selectedImage != null) {
						FileOutputStream out = new FileOutputStream(file);
						selectedImage = Bitmap.createScaledBitmap(selectedImage, scalex, scaley, true);
						selectedImage.compress(Bitmap.CompressFormat.PNG, 90, out);
						out.flush();
						out.close();
						imgpath = path + "/" + name;
					}
				} catch (Exception e) {
					Toast.makeText(mContext, "Watermark Not Added... ", Toast.LENGTH_SHORT)
							.show();
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					return;
				}
				String[] args = { FileUtils.getFFmpeg(this), "-y", "-ss",
						starttime, "-i", inputpath, "-vf",
						"movie=" + imgpath + " [watermark]; [in]"
								+ "[watermark] overlay=" + xx + ":" + yy
								+ " [out]", "-c:a", "copy", "-strict",
						"experimental", "-t", duration, "-t",
						duration, outputpath };
				Utils.outputVideoUrl = outputpath;
				new processVideo(args).execute();
			} else {
				Toast.makeText(mContext, "Watermark Not Added... ", Toast.LENGTH_SHORT)
						.show();
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			}
		}

	}

	// Runs one ffmpeg command with Runtime.exec off the main thread. Each line of the process's
	// error stream is logged and passed to durationToprogtess, which is where ffmpeg's time=
	// progress appears. doInBackground returns true even after an IOException, so onPostExecute
	// always continues to the scan and result screen.
	private class processVideo extends AsyncTask<Void, Void, Boolean> {
		String[] args;

		public processVideo(String[] arg) {
			args = arg;
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			System.gc();
			Process process = null;
			try {
				process = Runtime.getRuntime().exec(args);
				// readLine blocks until a line arrives or the stream closes. The outer loop checks
				// completion again after each time the stream runs dry, and the finally block
				// destroys the process handle whether or not the run succeeded.
				while (!Util.isProcessCompleted(process)) {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(process.getErrorStream()));
					String line;

					while ((line = reader.readLine()) != null) {
						Log.e("process", line);
						durationToprogtess(line);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				Util.destroyProcess(process);
			}
			return true;
		}

		@Override
		protected void onCancelled() {
			pd.dismiss();
			pd = null;
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (Utils.cmdSelect.equalsIgnoreCase("Trim Video")) {
				try {
					MediaScannerConnection.scanFile(mContext,
							new String[] { Utils.outputVideoUrl }, null,
							new MediaScannerConnection.OnScanCompletedListener() {
								public void onScanCompleted(String path, Uri uri) {
									handler.postDelayed(runnable, 2000);
								}
							});
				} catch (Exception e) {
					handler.postDelayed(runnable, 2000);
				}
			} else if (Utils.cmdSelect.equalsIgnoreCase("Extract Audio")) {
				// The extracted .mp4 is renamed to the same base name with an .mp3 suffix in the
				// app folder, for example AUDIO_<millis>.mp4 to AUDIO_<millis>.mp3. Any original
				// left behind is deleted. Unlike the other operations, this one is not scanned;
				// runnable is posted straight away.
				String path = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/" + getResources().getString(R.string.app_folder_name);
				File file = new File(Utils.outputVideoUrl);
				String[] filenameArray = file.getName().split("\\.");
				File newfile = new File(path, filenameArray[0] + ".mp3");
				file.renameTo(newfile);
				if (file.exists())
					file.delete();
				Utils.outputVideoUrl = newfile.getAbsolutePath();
				handler.postDelayed(runnable, 2000);

			} else if (Utils.cmdSelect.equalsIgnoreCase("Compress Video")) {
				try {
					MediaScannerConnection.scanFile(mContext,
							new String[] { Utils.outputVideoUrl }, null,
							new MediaScannerConnection.OnScanCompletedListener() {
								public void onScanCompleted(String path, Uri uri) {
									handler.postDelayed(runnable, 2000);
								}
							});
				} catch (Exception e) {
					handler.postDelayed(runnable, 2000);
				}
			} else if (Utils.cmdSelect.equalsIgnoreCase("Video Snap")) {				
				try {
					MediaScannerConnection.scanFile(mContext,
							new String[] { Utils.outputVideoUrl }, null,
							new MediaScannerConnection.OnScanCompletedListener() {
								public void onScanCompleted(String path, Uri uri) {
									handler.postDelayed(runnable, 2000);
								}
							});
				} catch (Exception e) {
					handler.postDelayed(runnable, 2000);
				}
			} else if (Utils.cmdSelect.equalsIgnoreCase("Video To Gif")) {
				try {
					MediaScannerConnection.scanFile(mContext,
							new String[] { Utils.outputVideoUrl }, null,
							new MediaScannerConnection.OnScanCompletedListener() {
								public void onScanCompleted(String path, Uri uri) {
									handler.postDelayed(runnable, 2000);
								}
							});
				} catch (Exception e) {
					handler.postDelayed(runnable, 2000);
				}
			} else if (Utils.cmdSelect.equalsIgnoreCase("Video To Images")) {
				try {
					MediaScannerConnection.scanFile(mContext,
							new String[] { Utils.outputVideoUrl }, null,
							new MediaScannerConnection.OnScanCompletedListener() {
								public void onScanCompleted(String path, Uri uri) {
									handler.postDelayed(runnable, 2000);
								}
							});
				} catch (Exception e) {
					handler.postDelayed(runnable, 2000);
				} 
			} else if (Utils.cmdSelect.equalsIgnoreCase("Spilt Video")) {
				try {
					MediaScannerConnection.scanFile(mContext,
							new String[] { Utils.outputVideoUrl }, null,
							new MediaScannerConnection.OnScanCompletedListener() {
								public void onScanCompleted(String path, Uri uri) {
									handler.postDelayed(runnable, 2000);
								}
							});
				} catch (Exception e) {
					handler.postDelayed(runnable, 2000);
				}
			} else if (Utils.cmdSelect.equalsIgnoreCase("Crop Video")) {
				try {
					MediaScannerConnection.scanFile(mContext,
							new String[] { Utils.outputVideoUrl }, null,
							new MediaScannerConnection.OnScanCompletedListener() {
								public void onScanCompleted(String path, Uri uri) {
									handler.postDelayed(runnable, 2000);
								}
							});
				} catch (Exception e) {
					handler.postDelayed(runnable, 2000);
				}
			} else if (Utils.cmdSelect.equalsIgnoreCase("Convert Video")) {
				try {
					MediaScannerConnection.scanFile(mContext,
							new String[] { Utils.outputVideoUrl }, null,
							new MediaScannerConnection.OnScanCompletedListener() {
								public void onScanCompleted(String path, Uri uri) {
									handler.postDelayed(runnable, 2000);
								}
							});
				} catch (Exception e) {
					handler.postDelayed(runnable, 2000);
				}
			} else if (Utils.cmdSelect.equalsIgnoreCase("Slow Motion Video")) {
				try {
					MediaScannerConnection.scanFile(mContext,
							new String[] { Utils.outputVideoUrl }, null,
							new MediaScannerConnection.OnScanCompletedListener() {
								public void onScanCompleted(String path, Uri uri) {
									handler.postDelayed(runnable, 2000);
								}
							});
				} catch (Exception e) {
					handler.postDelayed(runnable, 2000);
				}
			} else if (Utils.cmdSelect.equalsIgnoreCase("Fast Motion Video")) {
				try {
					MediaScannerConnection.scanFile(mContext,
							new String[] { Utils.outputVideoUrl }, null,
							new MediaScannerConnection.OnScanCompletedListener() {
								public void onScanCompleted(String path, Uri uri) {
									handler.postDelayed(runnable, 2000);
								}
							});
				} catch (Exception e) {
					handler.postDelayed(runnable, 2000);
				} 
			} else if (Utils.cmdSelect.equalsIgnoreCase("Resize Video")) {
				try {
					MediaScannerConnection.scanFile(mContext,
							new String[] { Utils.outputVideoUrl }, null,
							new MediaScannerConnection.OnScanCompletedListener() {
								public void onScanCompleted(String path, Uri uri) {
									handler.postDelayed(runnable, 2000);
								}
							});
				} catch (Exception e) {
					handler.postDelayed(runnable, 2000);
				}
			} else if (Utils.cmdSelect.equalsIgnoreCase("Rotate Video")) {
				try {
					MediaScannerConnection.scanFile(mContext,
							new String[] { Utils.outputVideoUrl }, null,
							new MediaScannerConnection.OnScanCompletedListener() {
								public void onScanCompleted(String path, Uri uri) {
									handler.postDelayed(runnable, 2000);
								}
							});
				} catch (Exception e) {
					handler.postDelayed(runnable, 2000);
				}
			} else if (Utils.cmdSelect.equalsIgnoreCase("Image Watermark")) {
				try {
					MediaScannerConnection.scanFile(mContext,
							new String[] { Utils.outputVideoUrl }, null,
							new MediaScannerConnection.OnScanCompletedListener() {
								public void onScanCompleted(String path, Uri uri) {
									handler.postDelayed(runnable, 2000);
								}
							});
				} catch (Exception e) {
					handler.postDelayed(runnable, 2000);
				}
			} else if (Utils.cmdSelect.equalsIgnoreCase("Text Watermark")) {
				try {
					MediaScannerConnection.scanFile(mContext,
							new String[] { Utils.outputVideoUrl }, null,
							new MediaScannerConnection.OnScanCompletedListener() {
								public void onScanCompleted(String path, Uri uri) {
									handler.postDelayed(runnable, 2000);
								}
							});
				} catch (Exception e) {
					handler.postDelayed(runnable, 2000);
				}
			} else if (Utils.cmdSelect.equalsIgnoreCase("Sticker Watermark")) {
				try {
					MediaScannerConnection.scanFile(mContext,
							new String[] { Utils.outputVideoUrl }, null,
							new MediaScannerConnection.OnScanCompletedListener() {
								public void onScanCompleted(String path, Uri uri) {
									handler.postDelayed(runnable, 2000);
								}
							});
				} catch (Exception e) {
					handler.postDelayed(runnable, 2000);
				}
			}
		}
	}

	// Back returns to the video list, finishes this screen, and then shows the interstitial if one
	// has loaded.
	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, SelectVideoListActivity.class));
		finish();
		if (iad.isLoaded()) {
			iad.show();
		}
	}

	// Maps the three quality buttons to crf 30, 35 and 39, and gives only the pressed button the
	// pressed background.
	@Override
	public void onClick(View v) {
		if (v == btnHigh) {
			quality = "30";
			btnHigh.setBackground(ContextCompat.getDrawable(this, R.drawable.high_presed));
			btnMedium.setBackground(ContextCompat.getDrawable(this, R.drawable.high_unpresed));
			btnLow.setBackground(ContextCompat.getDrawable(this, R.drawable.high_unpresed));
		} else if (v == btnMedium) {
			quality = "35";
			btnHigh.setBackground(ContextCompat.getDrawable(this, R.drawable.high_unpresed));
			btnMedium.setBackground(ContextCompat.getDrawable(this, R.drawable.high_presed));
			btnLow.setBackground(ContextCompat.getDrawable(this, R.drawable.high_unpresed));
		} else if (v == btnLow) {
			quality = "39";
			btnHigh.setBackground(ContextCompat.getDrawable(this, R.drawable.high_unpresed));
			btnMedium.setBackground(ContextCompat.getDrawable(this, R.drawable.high_unpresed));
			btnLow.setBackground(ContextCompat.getDrawable(this, R.drawable.high_presed));
		}
	}

	// Builds split counts from the duration in seconds: counts from 2 up to 5, while not above
	// half the length, plus "10" for videos of 20 s or more, then "Custom". 12 s gives 2, 3, 4, 5.
	// 7 s gives 2, 3. Under 4 s only "Custom" remains. It also loads the Roboto font into tf,
	// ignoring any failure.
	void initSpppinner(int duration) {

		int dur = duration / 1000;
		int val = 2, length = dur / val;
		ArrayList<String> arr = new ArrayList<String>();
		// The loop runs at most six times. Once val passes 5, the remaining passes add nothing, so
		// no count above 5 comes from this loop.
		for(int i=0; val<=length && i<=5;i++){
			if(val<=5){
				arr.add(""+val);
				val = val +1;
			}
		}
		if (dur >= 20)
			arr.add("10");
		arr.add("Custom");
		try {
			tf = Typeface.createFromAsset(getAssets(), "font/Roboto-Regular.ttf");
		} catch (Exception e) {
		}

		ArrayAdapter<String> adpater = new ArrayAdapter<String>(
				getApplicationContext(),
				android.R.layout.simple_spinner_dropdown_item, arr) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView v = (TextView) super.getView(position, convertView,
						parent);
				v.setTextColor(Color.parseColor("#545454"));
				v.setTypeface(tf);
				return v;
			}

			@Override
			@SuppressLint("ResourceAsColor")
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);
				if (position % 2 == 0)
					((TextView) v).setBackgroundColor(Color
							.parseColor("#F7F7F7"));
				else
					((TextView) v).setBackgroundColor(Color
							.parseColor("#FFFFFF"));

				((TextView) v).setTextColor(Color.parseColor("#545454"));
				((TextView) v).setTypeface(tf);

				return v;
			}
		};
		spInput.setAdapter(adpater);
	}

	// Asks for a custom part count. A value from 2 up to the largest offered count is accepted
	// into spinResult and shown in tvSpin. With entries 2, 3, 4, 5, 10 and Custom, 7 is accepted
	// and 12 is refused. A refused, blank or cancelled entry resets spinResult to "2".
	void openSpilterDialog(final int pos) {
		tvSpin.setText("");
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.input_single_dialog);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		final EditText custWidth = (EditText) dialog
				.findViewById(R.id.edInput1);
		TextView tvDialogHeader = (TextView) dialog.findViewById(R.id.tvDialogHeader);
		tvDialogHeader.setText("Enter Spilt Number");
		custWidth.requestFocus();
		Button dialogOk = (Button) dialog.findViewById(R.id.btnOk);
		dialogOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (custWidth.getText().length() > 0) {
					int val = Integer.parseInt(custWidth.getText().toString());
					Log.d("spincount:", "" + spInput.getCount());
					// the entry before "Custom" is the largest split count offered; with none
					// offered, 2 parts, as the split uses by default
					int largeval = spInput.getCount() > 1 ? Integer.parseInt(spInput.getItemAtPosition(spInput.getCount()- 2).toString()) : 2;
					if (val >= 2 && val <= largeval) {
						spinResult = "" + val;
						tvSpin.setText("" + val);
						llSpin.setVisibility(View.VISIBLE);
						dialog.dismiss();
					} else {
						custWidth.setText("");
						Toast.makeText(mContext,
								"Degree Values Must Between 2 and " + largeval,
								Toast.LENGTH_SHORT).show();
						// The count row stays visible only when the spinner entry that opened the
						// dialog is "Custom".
						if (!spInput.getItemAtPosition(pos).toString()
								.equalsIgnoreCase("Custom")) {
							llSpin.setVisibility(View.GONE);
						}
						spinResult = "2";
					}
				} else {
					if (!spInput.getItemAtPosition(pos).toString()
							.equalsIgnoreCase("Custom")) {
						llSpin.setVisibility(View.GONE);
					}
					spinResult = "2";
					Toast.makeText(mContext, "It doesn't allow Blank!", Toast.LENGTH_SHORT)
							.show();
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(custWidth.getWindowToken(), 0);
			}
		});
		dialog.show();
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				spInput.setSelection(0);
				spinResult = "2";
				llSpin.setVisibility(View.GONE);
			}
		});
	}

	// Accepts the result of one of the three watermark sources. The new bitmap goes into the
	// overlay at 100x100 at the top-left corner, with a TouchClass drag handler bounded by the
	// VideoView size. The size spinner is then enabled, reset to its first entry and given
	// spitemSelectListener. Results that are not RESULT_OK are ignored.
	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == RESULT_FROM_GALLERY) {
			Uri selectedImageUri = data.getData();
			try {
				Cursor cursor;
				String[] projection={MediaStore.Images.Media.DATA };
				if (Build.VERSION.SDK_INT > 19 && DocumentsContract.isDocumentUri(mContext, selectedImageUri)) {
					// On API above 19 the picker may return a document URI whose id has the form
					// "type:id". The part after the colon is looked up in MediaStore; any other
					// URI is queried itself. Any exception here only leaves the watermark unset.
					String wholeID = DocumentsContract.getDocumentId(selectedImageUri);
					String id = wholeID.split(":")[1];

					String sel = MediaStore.Images.Media._ID + "=?";

					cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							projection, sel, new String[] { id }, null);				    
				} else {
				    cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);
				}
				
				String path = null;
				try{
					// Reads the file path from MediaStore's DATA column. A NullPointerException
					// from a missing cursor is swallowed, leaving path null, and the finally block
					// closes the cursor.
					int column_index = cursor.getColumnIndex
				    		(MediaStore.Images.Media.DATA);
				    cursor.moveToFirst();
				    path = cursor.getString(column_index);
				    cursor.close();
				}catch(NullPointerException ne) {} finally { if (cursor != null) cursor.close(); }
				

				// inSampleSize 4 decodes at a quarter of the width and height, so a 4000x3000
				// photo loads as 1000x750. The orientation matrix from BitmapCompression is then
				// applied by copying the bitmap.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 4;
				selectedImage = BitmapFactory.decodeFile(path, options);
				Matrix m = BitmapCompression
						.adjustImageOrientationUri(mContext, selectedImageUri);
				int wt1 = selectedImage.getWidth();
				int ht1 = selectedImage.getHeight();
				selectedImage = Bitmap.createBitmap(selectedImage, 0, 0, wt1,
						ht1, m, false);
				
				flWaterMark.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams parameter = new FrameLayout.LayoutParams(
						100, 100);
				ivWaterMark.setLayoutParams(parameter);
				ivWaterMark.setX(0);
				ivWaterMark.setY(0);
				ivWaterMark.setImageBitmap(selectedImage);
				int wt = videoView.getWidth();
				int ht = videoView.getHeight();
			
				ivWaterMark.setOnTouchListener(new TouchClass(mContext, wt, ht));
				spInput.setSelection(0);
				spinResult = "100X100";
				spInput.setVisibility(View.VISIBLE);
				spInput.setEnabled(true);
				spInput.setClickable(true);
				spInput.setOnItemSelectedEvenIfUnchangedListener(spitemSelectListener);
				isResult = true;
			} catch (Exception e) {
				e.printStackTrace();
			} 
		} else if (resultCode == RESULT_OK
				&& requestCode == RESULT_FROM_TEXTWATERMARK) {
			// The text editor returns its bitmap through Utils.txtimage rather than the result
			// Intent. Without a bitmap, nothing changes.
			if (Utils.txtimage != null) {
				
				
				flWaterMark.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams parameter = new FrameLayout.LayoutParams(
						100, 100);
				ivWaterMark.setLayoutParams(parameter);
				ivWaterMark.setX(0);
				ivWaterMark.setY(0);
				ivWaterMark.setImageBitmap(Utils.txtimage);
				int wt = videoView.getWidth();
				int ht = videoView.getHeight();
				ivWaterMark.setOnTouchListener(new TouchClass(mContext, wt, ht));
				spInput.setSelection(0);
				spinResult = "100X100";
				spInput.setEnabled(true);
				spInput.setClickable(true);
				spInput.setVisibility(View.VISIBLE);
				spInput.setOnItemSelectedEvenIfUnchangedListener(spitemSelectListener);
				isResult = true;
			}
		} else if (resultCode == RESULT_OK
				&& requestCode == RESULT_FROM_STICKERWATERMARK) {
			// The sticker screen returns a file path in the "stickerpath" extra, which is decoded
			// at full size.
			String filePath = data.getStringExtra("stickerpath");
			selectedImage = BitmapFactory.decodeFile(filePath);

			flWaterMark.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams parameter = new FrameLayout.LayoutParams(
					100, 100);
			ivWaterMark.setLayoutParams(parameter);
			ivWaterMark.setX(0);
			ivWaterMark.setY(0);
			ivWaterMark.setImageBitmap(selectedImage);
			int wt = videoView.getWidth();
			int ht = videoView.getHeight();
			ivWaterMark.setOnTouchListener(new TouchClass(mContext, wt, ht));
			spInput.setSelection(0);
			spinResult = "100X100";
			spInput.setEnabled(true);
			spInput.setClickable(true);
			spInput.setVisibility(View.VISIBLE);
			spInput.setOnItemSelectedEvenIfUnchangedListener(spitemSelectListener);
			isResult = true;
		}
	}
	// Reads the "time=hh:mm:ss.xx" progress from an ffmpeg output line
	private int durationToprogtess(String input) {
        // Returns the progress as a percentage of toatalSecond; the caller discards it and relies
        // on updateInMili to update the dialog. "time=00:01:30.50" gives 0*3600 + 1*60 + 30.5 =
        // 90.5 s, which is 50 with toatalSecond at 181.
        int progress = 0;

        Matcher matcher = Pattern.compile(timeRe).matcher(input);
        // 秒
        int SECOND = 1;
        // 分钟
        int MINUTE = 60 * SECOND;
        // 小时
        int HOUR = 60 * MINUTE;

        // Lines without a time token, which ffmpeg also writes, return the previous percentage
        // unchanged.
        if (TextUtils.isEmpty(input) || !input.contains("time=")) {
            Log.e("time", "not contain time " + input);
            progress = last;                    
        } else {
            // If a line holds several tokens, each one triggers a dialog update, and the last one
            // sets last.
            while (matcher.find()) {
                String time = matcher.group();
                String[] splitTime = time.substring(time.lastIndexOf('=') + 1).split(":");
                float totalSecond = Float.valueOf(splitTime[0]) * HOUR + Float.valueOf(splitTime[1])
                        * MINUTE + Float.valueOf(splitTime[2]);                
                Log.e("time", "totalSecond:" + totalSecond);
                progress = (int) (totalSecond * 100 / toatalSecond);
                updateInMili(totalSecond);
            }
            last = progress;
        }
        return progress;
    }
	// durationToprogtess runs on the AsyncTask thread, so the dialog update is posted to the main
	// looper. Five points are added to the percentage and the result is capped at 100: 90.5 of 181
	// s shows 55%, and 97% shows 100%.
	private void updateInMili(final float time) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				percen=time * 100.0 / toatalSecond;
				if((percen+5)>100){
					percen=100.0;
				}else{
				percen=percen+5;
				}
			    pd.setMessage(dialogMessage+String.format("%.0f", percen)+"%");
			}
		});
		
    }
	
}
