/*
 * Supplies the fragments and tab titles for a three-tab pager. Position 0 gives a video list,
 * position 1 an audio list, and every higher position an image list.
 */
package chan.videoeditor;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Only the six-argument constructor fills dm, mContext and imgLoader, which getItem passes on to
 * the fragments. Titles must hold at least NumbOfTabs entries, or getPageTitle fails.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter{

	CharSequence Titles[];
	int NumbOfTabs;
	DisplayMetrics dm;
	Context mContext;
	ImageLoader imgLoader;
	
	public ViewPagerAdapter(FragmentManager fm,CharSequence mTitles[], int mNumbOfTabs) {
		super(fm);
		this.Titles = mTitles;
		this.NumbOfTabs = mNumbOfTabs;
	}			
	
	/**
	 * Leaves Titles null and NumbOfTabs zero, so this adapter reports no pages.
	 */
	public ViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public ViewPagerAdapter(DisplayMetrics dm,FragmentManager fm,CharSequence mTitles[], int mNumbOfTabs,Context mainc,ImageLoader imgloader) {
		super(fm);
		this.dm = dm;
		this.Titles = mTitles;
		this.NumbOfTabs = mNumbOfTabs;
		this.mContext = mainc;
		this.imgLoader = imgloader;
	}
	
	@Override
	public Fragment getItem(int position) {
		if(position == 0) 
		{
			return new VideoFragment(dm,mContext,imgLoader);
		}
		else if(position == 1)
		{
			return new AudioFragment(mContext);
		}
		else
		{
			return new ImageFragment(dm,mContext,imgLoader);
		}		
	}
	
	@Override
	public CharSequence getPageTitle(int position) {		
		return Titles[position];
	}

	@Override
	public int getCount() {
		return NumbOfTabs;
	}
}
