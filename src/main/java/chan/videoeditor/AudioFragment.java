package chan.videoeditor;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import chan.videoeditor.adapter.MyAudioListAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

/**
 * Audios tab: a list of the .mp3 files at the top level of the app folder.
 */
public class AudioFragment extends Fragment {

	ListView lvAudioList;
	Context mContext;

	public AudioFragment(Context context) {
		mContext = context;
	}

	// The system re-creates the fragment with this one after a restart; onCreateView then takes the
	// context from its activity.
	public AudioFragment() {
		this(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mContext == null)
			mContext = getActivity();
		View rootView = inflater.inflate(R.layout.audio_page_item, container, false);
		AdView adView = (AdView) rootView.findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);
		lvAudioList = (ListView) rootView.findViewById(R.id.lvAudioList);
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_folder_name);
		// A missing folder lists nothing, so the list stays empty.
		File[] listfiles = new File(path).listFiles();
		ArrayList<String> fileList = new ArrayList<String>();
		if (listfiles != null) {
			for (int i = 0; i < listfiles.length; i++) {
				if (listfiles[i].isFile() && listfiles[i].getName().endsWith(".mp3"))
					fileList.add(listfiles[i].getPath());
			}
		}
		lvAudioList.setAdapter(new MyAudioListAdapter(mContext, fileList, this));
		return rootView;
	}
}
