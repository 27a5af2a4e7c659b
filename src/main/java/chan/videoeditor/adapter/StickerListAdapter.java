package chan.videoeditor.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import chan.videoeditor.R;
import chan.videoeditor.StickerTabActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class StickerListAdapter extends BaseAdapter {

	DisplayMetrics dm;
	ImageLoader imageLoader;
	LayoutInflater infalter;
	/**
	 * Replaced by the constructor argument, so the adapter reads the caller's list directly and
	 * later changes to that list show up after a data refresh.
	 */
	ArrayList<String> data = new ArrayList<String>();
	Context mContext;

	public StickerListAdapter(DisplayMetrics dm, Context ctx,
			ImageLoader imgloader, ArrayList<String> data) {
		this.dm = dm;
		infalter = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = imgloader;

		this.data = data;
		this.mContext = ctx;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// The position doubles as the id, so ids are stable only while the list order does not
		// change.
		return position;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {

		ViewHolder holder;

		// Layout sizing happens only on first inflation; recycled views keep the size already set,
		// e.g. 240 by 240 for a 720 pixel wide screen.
		if (convertview == null) {
			convertview = infalter.inflate(R.layout.row_sticker_listadapter,
					null);

			holder = new ViewHolder();
			holder.ivImage = (ImageView) convertview
					.findViewById(R.id.ivVideoThumb);

			android.view.ViewGroup.LayoutParams lm = holder.ivImage
					.getLayoutParams();
			lm.width = dm.widthPixels / 3;
			lm.height = dm.widthPixels / 3;
			holder.ivImage.setLayoutParams(lm);

			convertview.setTag(holder);

		} else {
			holder = (ViewHolder) convertview.getTag();
		}

		imageLoader.displayImage(Uri.parse("file://" + data.get(position))
				.toString(), holder.ivImage);

		// The listener is replaced on every bind, so a recycled view always reports the path of
		// its current position.
		holder.ivImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				((StickerTabActivity) mContext).setResultData(data
						.get(position).toString());

			}
		});

		return convertview;
	}

	class ViewHolder {
		ImageView ivImage;
	}

}
