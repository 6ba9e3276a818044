/*
 * Lists Stream entries from an ArrayList as numbered single-line rows in the platform's
 * simple_list_item_1 layout, tagging each row's text view with its Stream. Count and items come
 * straight from the list, and each position doubles as its id.
 */
package cz.pelvalin.cra.core.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cz.pelvalin.cra.core.models.play.Stream;

import java.util.ArrayList;

public class StreamsAdapter extends ArrayAdapter implements View.OnClickListener {
	private Context context;
	private ArrayList<Stream> streams;
	private Toast toast;

	public Stream getStream(int index) {
		return streams.get(index);
	}

	@Override
	public int getCount() {
		return streams.size();
	}

	@Override
	public Object getItem(int index) {
		return getStream(index);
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

		Stream stream = streams.get(index);
		TextView text = (TextView) convertView.findViewById(android.R.id.text1);
		// Numbering is one-based, so index 0 shows "1.  " followed by that stream's resolution.
		text.setText((index + 1) + ".  " + stream.getResolution());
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

	protected StreamsAdapter() {
		super(null, 0);
	}

}
