/*
 * Shows a short summary of RecordObject items in the single result layout, where each row gives a
 * name, a fish name and a value on the right. That value depends only on the row position:
 * position 1 is shown as a piece count and every other position as a weight in grams, so the order
 * of the list carries meaning. Rows are recycled through a ViewHolder stored in the tag.
 */
package hu.selvilin.pecamania;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdapterResultSummaryList extends BaseAdapter {

	private final ArrayList<RecordObject> listItem;
	private final Context context;
	
	public class ViewHolder {
		public TextView tvLeft;
		public TextView tvCenter;
		public TextView tvRight;
		public ImageView ivArrow;
	}
	
	public AdapterResultSummaryList(Context context, ArrayList<RecordObject> listItem) {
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

		View rowView = convertView;
		
		if (rowView == null) {
		    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.layout_listrow_result_single, parent, false);
		    ViewHolder viewHolder = new ViewHolder();
		    
			viewHolder.tvLeft = (TextView) rowView.findViewById(R.id.tv_left);
		    viewHolder.tvCenter = (TextView) rowView.findViewById(R.id.tv_center);
		    viewHolder.tvRight = (TextView) rowView.findViewById(R.id.tv_right);
		    viewHolder.ivArrow = (ImageView) rowView.findViewById(R.id.iv_arrow);

		    rowView.setTag(viewHolder);
		   
		}
		
		final ViewHolder holder = (ViewHolder) rowView.getTag();
				
		holder.tvLeft.setText(listItem.get(position).getName());

		holder.tvCenter.setText(listItem.get(position).getFishName());
		
		// The second row holds a piece count, the others a weight
		switch (position) {
		case 1:
			// Uses a pattern with no decimals, since getWeigth holds the count for this row: 12
			// shows as "12 db", and a fractional value is rounded half-even.
			DecimalFormat df1 = new DecimalFormat("###,###");
			String weight1 = df1.format(listItem.get(position).getWeigth());
			holder.tvRight.setText(String.format("%s db", weight1));
			break;

		default:
			// Weights keep up to three decimals: in an English locale, 3200.25 is shown as
			// "3,200.25 gramm".
			DecimalFormat df = new DecimalFormat("###,###.###");
			String weight = df.format(listItem.get(position).getWeigth());
			holder.tvRight.setText(String.format("%s gramm", weight));
			break;
		}
		
		// The arrow is hidden on every bind, whether the row is new or recycled.
		holder.ivArrow.setVisibility(View.GONE);
		
		return rowView;
		
	}

}
