/*
 * Shows a grid of birthday stickers stored as files in a Sticker/BirthDay folder inside the app
 * folder on external storage. If that folder is missing or nearly empty, the stickers are first
 * copied there from the assets folder sticker/birthday. Both branches of onCreateView end the same
 * way: listFile fills fileList and a StickerListAdapter is set on the grid that FindByID bound.
 * Copying runs synchronously behind a progress dialog that cannot be cancelled.
 */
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

public class BirthDayStickerFragment extends Fragment {
	
	GridView gvStickerList;
	Context mContext;
	ImageLoader imgLoader;
	ArrayList<String> fileList;
	DisplayMetrics dm;
	/**
	 * Sticker folder set in onCreateView; listFile reads it and extraction writes into it.
	 */
	String path;

	public BirthDayStickerFragment(DisplayMetrics dm,Context context,ImageLoader imgLoader) {
		this.dm=dm;
		mContext=context;
		this.imgLoader=imgLoader;
	}
	// The system re-creates the fragment with this one after a restart; onCreateView then takes the
	// values from its activity.
	public BirthDayStickerFragment() {
		this(null,null,null);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(mContext==null) {
			mContext=getActivity();
			dm=getResources().getDisplayMetrics();
			imgLoader=ImageLoader.getInstance();
		}
		View rootView = inflater.inflate(R.layout.stickertab_page_item, container, false);
		AdView adView = (AdView)rootView.findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);  
		FindByID(rootView);

		// For example, with app folder name X this becomes <external storage>/X/Sticker/BirthDay.
		path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+getResources().getString(R.string.app_folder_name)+"/Sticker/"
				+"BirthDay";
		File file=new File(path);
		if(file.exists())
		{
			// stickers already extracted: list them, otherwise copy them from the assets first
			if(file.list().length>2)
			{	
				fileList=new ArrayList<String>();
				listFile();
				if(fileList.size()>0){
					StickerListAdapter stcikerListAdapter=new StickerListAdapter(dm,mContext,imgLoader, fileList);
					gvStickerList.setAdapter(stcikerListAdapter);
				}
			}
			else
			{	
				 loadUiFromAsset();
			}
		}
		else
		{	file.mkdirs();
		 loadUiFromAsset();
		
		}

		return rootView;
	}
	
	private void FindByID(View rootView)
	{
		gvStickerList = (GridView) rootView.findViewById(R.id.gvVideoList);
	}
	public void listFile()
	{
		// Precondition: path must already exist as a directory, which onCreateView ensures before
		// calling this. Only files directly inside it are listed, with no recursion.
		File f = new File(path);
		File[] listfiles = f.listFiles(); 
		for(int i = 0; i < listfiles.length; i++)
		{
			if(listfiles[i].isDirectory() == false)
			{
	            fileList.add(listfiles[i].getPath());               
			}
		}
	}
	
	private void loadUiFromAsset()
	{  	
		ProgressDialog pd=new ProgressDialog(mContext);
		pd.setMessage("Preparing Sticker..");
		pd.setCancelable(false);
		// The copy runs on the calling thread between show and dismiss.
		pd.show();
		loadFromAsstes();
		if(pd!=null&&pd.isShowing())
		{	pd.dismiss();}
		
		fileList=new ArrayList<String>();
		listFile();
		if(fileList.size()>0)
		{
		StickerListAdapter stcikerListAdapter=new StickerListAdapter(dm,mContext,imgLoader, fileList);
		gvStickerList.setAdapter(stcikerListAdapter);
		}
	 }
	private void loadFromAsstes() 
	{
		String[] files = null;
		try {
			// list returns bare file names relative to the folder, so the asset path is rebuilt by
			// prefixing it in createFileFromInputStream.
			files = mContext.getAssets().list("sticker/birthday");
		} catch (IOException e) {
			e.printStackTrace();		
		}
		for (String file:files) 
		{
			createFileFromInputStream(file,path);
		}
	}
	private void createFileFromInputStream(String filename,String storepath) 
	{
		try 
		{
			AssetManager am=mContext.getAssets();
			String asset="sticker/birthday/"+filename;
			InputStream inputStream = am.open(asset);
			File f = new File(storepath + "/" + filename);
			// Files already on disk are kept, so a repeated extraction copies only the missing
			// stickers.
			if (!f.exists()) {
				OutputStream outputStream = new FileOutputStream(storepath + "/" +filename);
				byte[] buffer = new byte[1024];
				int length = 0;
				// Copies in 1024-byte chunks until read returns -1 at the end of the asset.
				while ((length = inputStream.read(buffer)) > 0) {
					outputStream.write(buffer, 0, length);
				}
				outputStream.close();
			}
			inputStream.close();
		} catch (IOException e) {
			// A partly written file is deleted, so it is not listed.
			new File(storepath + "/" + filename).delete();
		}
	}
}
