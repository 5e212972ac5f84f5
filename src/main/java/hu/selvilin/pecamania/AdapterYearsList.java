/*
 * Lists events under year headers, all drawn from one RecordObject list. Items with a nonzero uId
 * are event rows with a date range, a place and a status. Items with uId 0 are header rows that
 * show the year. Each call inflates a new row for the item's kind instead of reusing convertView,
 * and the holder is filled and bound directly.
 */
package hu.selvilin.pecamania;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterYearsList extends BaseAdapter {

	private final ArrayList<RecordObject> listItem;
	private final Context context;
	
	public class ViewHolder {
		public TextView tvDate;
		public TextView tvPlace;
		public TextView tvStatus;
		public TextView tvLeft;
	}
	
	public AdapterYearsList(Context context, ArrayList<RecordObject> listItem) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView = null;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder viewHolder = new ViewHolder();

		// Rows with a uId are events, the others are year headers
		if (listItem.get(position).getuId() != 0) {
			rowView = inflater.inflate(R.layout.layout_listrow_events, parent, false);
		} else {
			rowView = inflater.inflate(R.layout.layout_listrow_single, parent, false);
		}
	    
		// All four ids are looked up in whichever layout was inflated; ids the layout lacks come
		// back as null, so only the fields that belong to this kind of row are written below.
		viewHolder.tvDate = (TextView) rowView.findViewById(R.id.tv_date);
		viewHolder.tvPlace = (TextView) rowView.findViewById(R.id.tv_place);
		viewHolder.tvStatus = (TextView) rowView.findViewById(R.id.tv_status);
		viewHolder.tvLeft = (TextView) rowView.findViewById(R.id.tv_left);
	    
		rowView.setTag(viewHolder);

		
		if (listItem.get(position).getuId() != 0) {
			
			// The two dates are joined with a dash: a from-date A and a to-date B give "A - B".
			viewHolder.tvDate.setText(String.format("%s - %s", listItem.get(position).getDateFrom(), listItem.get(position).getDateTo()));
			viewHolder.tvPlace.setText(listItem.get(position).getPlace());
			
			// Status codes 0 to 4 each map to a fixed label; any other code leaves tvStatus with
			// the text the layout gives it.
			switch (listItem.get(position).getEventStatus()) {
			case 0:
				viewHolder.tvStatus.setText("Frissen felvéve");
				break;
			case 1:
				viewHolder.tvStatus.setText("Látható");
				break;
			case 2:
				viewHolder.tvStatus.setText("Folyamatban");
				break;
			case 3:
				viewHolder.tvStatus.setText("SILENCE");
				break;
			case 4:
				viewHolder.tvStatus.setText("Lezárva");
				break;
			}
			
			// The status is shown only when Config.PrivEvents is above zero; otherwise it is set
			// to GONE and takes no space.
			viewHolder.tvStatus.setVisibility(Config.PrivEvents > 0 ? View.VISIBLE : View.GONE);

		} else {
			// Guarded so that the year is written only when the inflated layout provides tv_left;
			// String.valueOf renders the year as its decimal digits.
			if (viewHolder.tvLeft != null) {
				viewHolder.tvLeft.setText(String.valueOf(listItem.get(position).getYear()));
			}
		}

		return rowView;
		
	}

}
