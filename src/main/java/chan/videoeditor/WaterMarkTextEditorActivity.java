/*
 * Lets the user type text, confirm it, then restyle its preview with a font spinner and a colour
 * picker. Every preview and the final result come from textAsBitmap, using the shared
 * lastfontsize, lastcolor and lastfont state. The confirm button sets textString and enables the
 * colour, font and delete controls. The delete button resets that state and disables those
 * controls again. The font index chosen in the spinner doubles as the asset file name that
 * textAsBitmap loads.
 */
package chan.videoeditor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.Toolbar.OnMenuItemClickListener;
import android.view.Gravity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import chan.videoeditor.utils.AmbilWarnaDialog;
import chan.videoeditor.utils.AmbilWarnaDialog.OnAmbilWarnaListener;
import chan.videoeditor.utils.Utils;

/**
 * Builds a text bitmap from the typed text, the chosen font index and the chosen colour. The
 * toolbar done item renders the typed text and passes that bitmap out through Utils.txtimage.
 */
public class WaterMarkTextEditorActivity extends Activity implements OnClickListener {

	private Button add,done,color,delete;
	private EditText edittxt;
	private ImageView imgphoto = null;
	/**
	 * Null means no text has been confirmed yet. The btndone branch of onClick sets it, and both
	 * the add and delete branches clear it.
	 */
	public String textString = null;
	Context mContext;
	/**
	 * fontSpinnerReady starts false so that the first selection callback is ignored. The Spinner
	 * fires that callback once its adapter is attached.
	 */
	boolean fontSpinnerReady = false;
	/**
	 * Style used by every render. lastfont is either "default" or a spinner index such as "3", and
	 * the size stays at 150 because nothing changes it.
	 */
	int lastcolor = Color.BLACK;
	String lastfont="default";
	int lastfontsize = 150;
	private LinearLayout panel;
	/**
	 * Holds the most recent bitmap made by textAsBitmap, whatever called it.
	 */
	Bitmap txtImages = null;
	Spinner fonts; 
	AmbilWarnaDialog dialog;
	Toolbar toolbar;
	 
	private OnItemSelectedListener itemSelectedListener = new OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        	if(textString == null){
				textString="";
			}
        	// After the first callback, picking item 3 sets lastfont to "3" and re-renders the
        	// preview with font/3.ttf. Item 0 maps back to "default".
        	if(fontSpinnerReady){
				lastfont=arg2+"";
				if(arg2 == 0){
					lastfont="default";
				}
				if(textString!= null){
					imgphoto.setImageBitmap(textAsBitmap(textString,lastfontsize,lastcolor,true,lastfont));
				}				
			}
			fontSpinnerReady=true;
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call has
		// to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.text_editor_layout);
		findViewByID();
		mContext = this;
		add.setOnClickListener(this);
		color.setOnClickListener(this);
		done.setOnClickListener(this);
		delete.setOnClickListener(this);
		// The colour, font and delete controls stay non-clickable until btndone confirms some
		// text.
		color.setClickable(false);
		fonts.setClickable(false);
		delete.setClickable(false);
		
		// The position of each name is the number of its asset file, for example "forte" at index
		// 3 loads font/3.ttf. Index 0 uses the system typeface.
		String[] array = new String[] { "default", "chiller","curlz","forte","gigi","harington","myriad"};
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_dropdown_item_1line, array){
			
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		        View v = super.getView(position, convertView, parent);
		        ((TextView) v).setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		        ((TextView) v).setTextColor(Color.WHITE);
		        ((TextView) v).setTextSize(20);
		       
	        	if(position != 0){
	        		 Typeface tsf=Typeface.createFromAsset(getAssets(), "font/"+position+".ttf");
	        		 ((TextView) v).setTypeface(tsf);
	            }
	        	
		        // The closed spinner's own view is hidden, so only the drop-down list shows the
		        // fonts.
		        v.setVisibility(View.GONE);
		        return v;
		    }

			@SuppressLint("ResourceAsColor") @Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);
		        ((TextView) v).setTextSize(25);
		        ((TextView) v).setTextColor(Color.BLACK);
		        ((TextView) v).setGravity(Gravity.CENTER);
		        if(position != 0){
		        	Typeface tsf=Typeface.createFromAsset(getAssets(), "font/"+position+".ttf");
	        		((TextView) v).setTypeface(tsf);
	            }
		        return v;
			}
		};
		
		// Attaching the adapter triggers the selection callback that fontSpinnerReady swallows.
		fonts.setAdapter(adapter);
		fonts.setOnItemSelectedListener(itemSelectedListener);
		
	}
	
	private void findViewByID(){
		add = (Button) findViewById(R.id.btnaddtext);
		color = (Button) findViewById(R.id.btnsetcolor);
		fonts = (Spinner) findViewById(R.id.spinner1);
		done = (Button) findViewById(R.id.btndone);
		edittxt = (EditText) findViewById(R.id.edittxt);
		panel = (LinearLayout) findViewById(R.id.panel);
		delete = (Button) findViewById(R.id.btndelete);
		imgphoto = (ImageView) findViewById(R.id.imageView1);
		toolbar = (Toolbar) findViewById(R.id.toolbartextmain);
		// The toolbar's done item finishes with RESULT_OK only when the field is non-empty. The
		// result bitmap reaches the caller through the static Utils.txtimage, not through an
		// Intent.
		toolbar.inflateMenu(R.menu.done_menu);
		toolbar.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == R.id.btnDone) {
					// Empty text keeps the activity open. Otherwise the typed text is rendered with
					// the current size, colour and font.
					if(edittxt.getText().toString()!=null && !edittxt.getText().toString().equals("")){
						Utils.txtimage = textAsBitmap(edittxt.getText().toString(),lastfontsize,lastcolor,true,lastfont);
						setResult(RESULT_OK);
						finish();
					}else{
						Toast.makeText(getApplicationContext(), "Please Enter Text!", Toast.LENGTH_SHORT).show();
					}
				}
				// Returning false tells the toolbar that the click was not consumed here.
				return false;
			}
		});
	}

	/**
	 * The bitmap is sized to fit the text exactly. The font asset is applied only when flg is true
	 * and fontname is not "default".
	 */
	public Bitmap textAsBitmap(String text, float textSize, int textColor,boolean flg,String fontname) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setTextAlign(Paint.Align.LEFT);
		if(flg){
			if(fontname!=null && !fontname.equals("default")){
				Typeface tsf2=Typeface.createFromAsset(getAssets(), "font/"+fontname+".ttf");
	    		paint.setTypeface(tsf2);
	    		
			}
		}
		// Adding 1.0 before the int cast keeps a fractional width from being cut short. For
		// example, 412.3 becomes 413.
		int width = (int) (paint.measureText(text) + 1.0);
		// The baseline sits one ascent below the top edge, so glyph tops start at y=0.
		float baseline = (int) -paint.ascent(); // ascent() is negative
		int height = (int) (baseline + paint.descent());
		// Example: if ascent were -139.2 and descent 36.6, the baseline would be 139, height 175,
		// and the bitmap 173 pixels tall. A string that measures zero width still gives width 1.
		Bitmap image = Bitmap.createBitmap(width, height-2, Bitmap.Config.ARGB_8888);
		// With alpha 0 the source is drawn invisibly, so this returns a fully transparent
		// ARGB_8888 bitmap of the same size for drawText to paint on.
		image = makeTransparent(image,0);
		Canvas canvas = new Canvas(image);		
		canvas.drawText(text, 0, baseline, paint);
		txtImages = image;
		return image;
	}
	
	@Override
	public void onClick(View v) {
		
		// Clears the field and shows the input panel again. The preview and the enabled controls
		// stay as they are.
		if(v.getId() == R.id.btnaddtext)
		{
			textString = null;
			if(textString == null)
				edittxt.setText("");
			panel.setVisibility(View.VISIBLE);
		}
		else if(v.getId() == R.id.btndelete)
		{
			// Restores the starting state: font back to index 0, controls disabled, and preview
			// cleared and hidden. The colour keeps its last value.
			imgphoto.setImageBitmap(null);
			textString = null;
			panel.setVisibility(View.VISIBLE);
			lastfont="default";
			fonts.setSelection(0);
			color.setClickable(false);
			fonts.setClickable(false);
			delete.setClickable(false);
			edittxt.setText("");
			imgphoto.setImageBitmap(null);
			imgphoto.setVisibility(View.GONE);
		} 
		else if(v.getId() == R.id.btnsetcolor)
		{
			// The picker always opens on blue, not on lastcolor. onOk re-renders any confirmed text
			// with the picked colour before storing it for later renders.
			dialog = new AmbilWarnaDialog(mContext, Color.BLUE, new OnAmbilWarnaListener() {
				@Override
				public void onOk(AmbilWarnaDialog dialog, int color) {
					if(textString != null)
						imgphoto.setImageBitmap(textAsBitmap(textString,lastfontsize,color,true,lastfont));
					lastcolor = color;					
				}
				@Override
				public void onCancel(AmbilWarnaDialog dialog) {

				}
			});
			dialog.show();			
		}
		else if(v.getId() == R.id.btndone)
		{
			// A non-empty field becomes textString, the preview is rendered and shown, and the
			// panel and soft keyboard are hidden.
			if(edittxt.getText().toString()!=null && !edittxt.getText().toString().equals(""))
			{
				color.setClickable(true);
				fonts.setClickable(true);
				delete.setClickable(true);
				imgphoto.setVisibility(View.VISIBLE);
				textString = edittxt.getText().toString();
				imgphoto.setImageBitmap(textAsBitmap(textString,lastfontsize,lastcolor,true,lastfont));
				panel.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edittxt.getWindowToken(), 0);
			}else{
				Toast.makeText(getApplicationContext(), "Please Enter Text!", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Copies src into a new ARGB_8888 bitmap, with value as the paint alpha from 0 to 255. The
	 * canvas is first cleared to transparent, so any pixel the draw leaves untouched stays clear.
	 */
	public Bitmap makeTransparent(Bitmap src, int value) {
	    int width = src.getWidth();
	    int height = src.getHeight();
	    Bitmap transBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(transBitmap);
	    canvas.drawARGB(0, 0, 0, 0);
	    // config paint
	    final Paint paint = new Paint();
	    paint.setAlpha(value);
	    canvas.drawBitmap(src, 0, 0, paint);
	    return transBitmap;
	}
}
