/*
 * Finds the jpg and gif images under the app folder on external storage and shows them in a grid
 * through MyImageListAdapter. Each onCreateView fills in missing constructor values from the
 * activity, empties fileList, binds the grid and walks the folder with listFile. The adapter is
 * set only when the walk found at least one image. The walk goes into subfolders at any depth and
 * leaves out any file whose own name starts with "sticker".
 */
package chan.videoeditor;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import chan.videoeditor.adapter.MyImageListAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class ImageFragment extends Fragment {
	
	GridView gvVideoList;
	Context mContext;
	ImageLoader imgLoader;
	ArrayList<String> fileList;
	DisplayMetrics dm;

	public ImageFragment(DisplayMetrics dm,Context context,ImageLoader imgLoader) {
		mContext=context;
		this.imgLoader=imgLoader;
		this.dm=dm;
		// The list is created once here. listFile only appends to it, so onCreateView clears it.
		fileList=new ArrayList<String>();
	}
	// The system re-creates the fragment with this one after a restart; onCreateView then takes the
	// values from its activity.
	public ImageFragment() {
		this(null,null,null);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(mContext==null) {
			mContext=getActivity();
			dm=getResources().getDisplayMetrics();
			imgLoader=ImageLoader.getInstance();
		}
		fileList.clear();
		View rootView = inflater.inflate(R.layout.tab_page_item, container, false);
		AdView adView = (AdView)rootView.findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);  
		FindByID(rootView);
		String path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+getResources().getString(R.string.app_folder_name);
		File file=new File(path);
		// If the app folder does not exist, nothing is listed and the grid gets no adapter.
		if(file.exists()){
			listFile(path);
			
		}
		// With no matches the grid keeps no adapter and shows nothing.
		if(fileList.size()>0){
			MyImageListAdapter videoListAdapter=new MyImageListAdapter(dm,mContext,imgLoader, fileList);
			gvVideoList.setAdapter(videoListAdapter);
		}
		return rootView;
	}
	private void FindByID(View rootView)
	{
		gvVideoList = (GridView) rootView.findViewById(R.id.gvVideoList);

	}
	
	// collects jpg and gif files that are not stickers
	public void listFile( String pathname)
	{
		  File f = new File(pathname);
		  File[] listfiles = f.listFiles();
		  // Files at the top level are tested in the else branch; each subdirectory gets its own
		  // inner loop.
		  for(int i = 0; i < listfiles.length; i++)
		  {
		    if(listfiles[i].isDirectory() == true)
		    {
		      // One level is handled inline and deeper levels by recursion, so every depth is
		      // reached. For example, with X/a/b/c.jpg the top loop sees a, the inner loop sees b
		      // and calls listFile on b, and that call adds c.jpg.
		      File [] internalFile = listfiles[i].listFiles();
		      for(int j=0; j < internalFile.length;j++)
		      {
		        if(internalFile[j].isDirectory() == true)
		        {
		          String name = internalFile[j].getAbsolutePath(); 
		          listFile(name); //call to function again
		        }
		        else if(internalFile[j].isDirectory()==false)
		        {
		          String name = internalFile[j].getPath();   
		          String filename=internalFile[j].getName();
		          // endsWith tests the whole path without a dot and is case-sensitive, so
		          // "photo.JPG" is skipped. The sticker test looks only at the file's own name,
		          // not at folder names.
		          if((name.endsWith("jpg")||name.endsWith("gif"))&&!filename.startsWith("sticker"))
		          {         
		              fileList.add(name);     
		          }
		        }
		      }
		    }
		    else
		    {
		      String name = listfiles[i].getPath();
		      String filename=listfiles[i].getName();
		      // Same test as above, for files directly in the folder being walked.
		      if((name.endsWith("jpg")||name.endsWith("gif"))&&!filename.startsWith("sticker"))
		      { 
		    	  fileList.add(name);     
		      }
		    }
		  }
		}
	

}
