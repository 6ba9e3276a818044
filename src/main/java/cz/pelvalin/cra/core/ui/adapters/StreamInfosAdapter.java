/*
 * Lists StreamInfo entries as numbered single-line rows in the platform's simple_list_item_1
 * layout, tagging each row's text view with its StreamInfo. Count and items come straight from the
 * streams array, and each position doubles as its id.
 */
package cz.pelvalin.cra.core.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cz.pelvalin.cra.core.models.play.StreamInfo;

public class StreamInfosAdapter extends ArrayAdapter implements View.OnClickListener {
	private Context context;
	private StreamInfo[] streams;
	private Toast toast;

	public StreamInfo getStreamInfo(int index) {
		return streams[index];
	}

	@Override
	public int getCount() {
		return streams.length;
	}

	@Override
	public Object getItem(int index) {
		return getStreamInfo(index);
	}

	@Override
	public long getItemId(int index) {
		// Ids are plain positions, the ones hasStableIds below reports as stable.
		return index;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// A passed-in row is reused and only inflated when convertView is null.
		if (convertView == null)
			convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);

		StreamInfo stream = streams[index];
		TextView text = (TextView) convertView.findViewById(android.R.id.text1);
		// Numbering is one-based, so index 0 shows "1.  " followed by that stream's URL.
		text.setText((index + 1) + ".  " + stream.getUrl());
		text.setTag(stream);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public void onClick(View v) {
		Integer tag = (Integer) v.getTag();

		if (toast != null)
			toast.cancel();
	}

	protected StreamInfosAdapter() {
		super(null, 0);
	}

}
