/*
 * Loads the privacy policy HTML bundled in the app's assets into a WebView with JavaScript
 * enabled; the back image behaves like the system back key.
 */
package chan.videoeditor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

public class PrivacyPolicyActivity extends Activity {
	
	WebView	wbPrivacyPolicy;
	ImageView imageViewBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_policy);
		wbPrivacyPolicy = (WebView) findViewById(R.id.privacypolicyweb);
		imageViewBack = (ImageView) findViewById(R.id.imageViewBack);
		wbPrivacyPolicy.getSettings().setJavaScriptEnabled(true);
		wbPrivacyPolicy.loadUrl("file:///android_asset/html/privacypolicy.html");
		imageViewBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

}
