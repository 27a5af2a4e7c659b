package chan.videoeditor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import chan.videoeditor.adapter.StickerListAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Smiley sticker tab. Stickers are shown from a folder on external storage, and the bundled assets
 * are copied into that folder first when it has too few entries.
 */
public class SmileyStickerFragment extends Fragment {

	DisplayMetrics dm;
	Context mContext;
	ImageLoader imgLoader;
	GridView gvStickerList;
	ArrayList<String>fileList;
	String path;
	public SmileyStickerFragment(DisplayMetrics dm,Context context,ImageLoader imgloader) {
		this.dm=dm;
		mContext=context;
		imgLoader=imgloader;
	}
	// The system re-creates the fragment with this one after a restart; onCreateView then takes the
	// values from its activity.
	public SmileyStickerFragment() {
		this(null,null,null);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		if(mContext==null) {
			mContext=getActivity();
			dm=getResources().getDisplayMetrics();
			imgLoader=ImageLoader.getInstance();
		}
		View rootView = inflater.inflate(R.layout.stickertab_page_item, container, false);
		AdView adView = (AdView) rootView.findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);
		FindByID(rootView);
		path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+getResources().getString(R.string.app_folder_name)+"/Sticker/Smiley";
		File file=new File(path);
		if(file.exists())
		{
			// The count includes subfolders as well as files.
			int fList=file.list().length;
			
			// Only more than two entries count as already populated; with two or fewer, the assets
			// are copied in again.
			if(fList>2)
			{
				//For loading Image from SDcard.
				fileList=new ArrayList<String>();
				listFile();
				if(fileList.size()>0)
				{
					StickerListAdapter stcikerListAdapter=new StickerListAdapter(dm, mContext, imgLoader, fileList);
					gvStickerList.setAdapter(stcikerListAdapter);
				}
			}
			else
			{
				//For loading Image from Assets.
				loadUiFromAsset();
			}
		}
		else
		{
			// A fresh folder is created and then filled from the assets.
			file.mkdirs();
			loadUiFromAsset();
		}
		
		return rootView;
	}
	
	private void FindByID(View rootView) {
		gvStickerList=(GridView)rootView.findViewById(R.id.gvVideoList);
	}
	
	/**
	 * Appends the path of each plain file directly inside path; subfolders are skipped, not
	 * descended. It appends, so callers create a fresh list first.
	 */
	public void listFile() {
		File f = new File(path);
		File[] listfiles = f.listFiles();
		for(File temp:listfiles) {
			if(!temp.isDirectory()) {
				fileList.add(temp.getPath());
			}
		}
	}
	
	private void loadUiFromAsset()
	{
		ProgressDialog pd=new ProgressDialog(mContext);
		pd.setMessage("Preparing Sticker..");
    	pd.setCancelable(false);
    	pd.show();
    	// The copy runs on the calling thread, between show and dismiss.
    	loadFromAsstes();
    	if(pd != null && pd.isShowing()) {
    		pd.dismiss();
    	}
    	//Once copied, list the files from the directory.
    	fileList=new ArrayList<String>();
		listFile();
		//Then set the data to the grid view.
		if(fileList.size()>0)
		{
			StickerListAdapter stcikerListAdapter=new StickerListAdapter(dm, mContext, imgLoader, fileList);
			gvStickerList.setAdapter(stcikerListAdapter);
		}
	}
	
	private void loadFromAsstes()
	{
		String[] files= null;
		try {
			files = mContext.getAssets().list("sticker/smiley");
		} catch (IOException e) {
			e.printStackTrace();
		}
		for(String file:files)
		{
			createFileFromInputStream(file, path);
		}
	}
	
	/**
	 * Copies one asset from sticker/smiley into storepath under the same name. An existing file is
	 * left as it is, so repeated runs never overwrite it. On IOException a partly written file is
	 * deleted, so it is not listed, and nothing is reported.
	 */
	private void createFileFromInputStream(String fileName,String storepath) {
	    try {
	        AssetManager am = mContext.getAssets();
	        String assetPath="sticker/smiley/"+fileName;
	        InputStream inputStream = am.open(assetPath);
	        
			File f = new File(storepath + "/" + fileName);
			if (!f.exists()) {
				OutputStream outputStream = new FileOutputStream(storepath
						+ "/" + fileName);
				byte buffer[] = new byte[1024];
				int length = 0;
				// read returns -1 at end of stream; each pass copies at most 1024 bytes.
				while ((length = inputStream.read(buffer)) > 0) {
					outputStream.write(buffer, 0, length);
				}
				outputStream.close();
			}
			inputStream.close();
	    } catch (IOException e) {
			new File(storepath + "/" + fileName).delete();
	    }
	}   
}
