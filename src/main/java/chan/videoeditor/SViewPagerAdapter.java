/*
 * Supplies the sticker tabs of a pager: position 0 gets a smiley sticker fragment and every other
 * position a birthday sticker fragment. Each fragment is built from the display metrics, context
 * and image loader that the six-argument constructor stores.
 */
package chan.videoeditor;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;

public class SViewPagerAdapter extends FragmentStatePagerAdapter {
		
	CharSequence Titles[]; 
	int NumbOfTabs;
	Context mContext;
	ImageLoader imgLoader;
	DisplayMetrics dm;
	
	/**
	 * This constructor and the three-argument one leave dm, mContext and imgLoader null, and
	 * getItem passes those nulls on to the fragments.
	 */
	public SViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public SViewPagerAdapter(FragmentManager fm,CharSequence mTitles[], int mNumbOfTabs) {
		super(fm);

		this.Titles = mTitles;
		this.NumbOfTabs = mNumbOfTabs;
	}
	
	public SViewPagerAdapter(DisplayMetrics dm,FragmentManager fm,CharSequence mTitles[], int mNumbOfTabs,Context context, ImageLoader imgloader) {
		super(fm);
		this.dm = dm;
		this.Titles = mTitles;
		this.NumbOfTabs = mNumbOfTabs;
		this.mContext = context;
		this.imgLoader=imgloader;
	}

	 
	@Override
	public Fragment getItem(int position) {
		
		Fragment fragment;
		if(position == 0) {
			fragment = new SmileyStickerFragment(dm, mContext, imgLoader);
		}else{
			fragment = new BirthDayStickerFragment(dm, mContext, imgLoader);
		}
		
		return fragment ;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles needs an entry for each position below NumbOfTabs.
		return Titles[position];
	}
	
	@Override
	public int getCount() {
		return NumbOfTabs;
	}
}
