/*
 * Feeds a ListView with one row per RecordObject, each row showing only the record's name in a
 * single TextView. Rows are recycled: the layout is inflated and its TextView looked up only when
 * Android passes no convertView, and the ViewHolder kept in the view's tag is reused on every
 * later call.
 */
package hu.selvilin.pecamania;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One single-line row per game type, showing its name.
 */
public class AdapterGameTypesList extends BaseAdapter {

	/**
	 * Kept by reference, so rows follow the caller's list, and changes show once the list is
	 * redrawn.
	 */
	private final ArrayList<RecordObject> listItem;
	private final Context context;
	
	public class ViewHolder {
		public TextView tvLeft;
	}
	
	public AdapterGameTypesList(Context context, ArrayList<RecordObject> listItem) {
		this.listItem = listItem;
        this.context = context;
	}
	
	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public Object getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id only names the same record while the list order
		// stays as it is.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView = convertView;
		
		if (rowView == null) {
		    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    rowView = inflater.inflate(R.layout.layout_listrow_single, parent, false);
		    ViewHolder viewHolder = new ViewHolder();
		    viewHolder.tvLeft = (TextView) rowView.findViewById(R.id.tv_left);
		    rowView.setTag(viewHolder);
		}
		
		// The tag is set on every view this method inflates, so a recycled view from this adapter
		// always carries a ViewHolder.
		final ViewHolder holder = (ViewHolder) rowView.getTag();
		holder.tvLeft.setText(listItem.get(position).getName());
		
		return rowView;
		
	}

}
