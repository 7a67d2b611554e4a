/*
 * Supplies playlist rows: each row is inflated afresh from the given layout and shows only the
 * title at its position. getItemId returns the song id stored at the same position, so all three
 * arrays are expected to match data in length.
 */
package com.oblelix.lalights;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class ListAdapter extends ArrayAdapter<String> {

	private LayoutInflater mInflater;
	private int mViewResourceId;
	private String[] data;
	private long[] id;
	private String[] instrument;
	private String[] your_date;
	private Context context;

	public ListAdapter(Context ctx, int viewResourceId, long[] id,
                       String[] instrument, String[] data) {

		super(ctx, viewResourceId, data);
		context = ctx;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mViewResourceId = viewResourceId;
		this.data = data;
		this.id = id;
		this.instrument = instrument;
	}

	@Override
	public String getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		// The song id recorded by the guitar screen, not the list position.
		return id[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = mInflater.inflate(mViewResourceId, null);

		TextView textview_title = (TextView) convertView
				.findViewById(R.id.textview_playlist_title);
		textview_title.setText(data[position]);

		return convertView;
	}

}
