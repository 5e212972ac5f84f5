/*
 * Adapts a list of RecordObject items to summary rows that show a fish name, a piece count and a
 * weight in grams. Items with uId 0 are header rows whose count and weight are hidden, so headers
 * and data rows share one list and one layout. Rows are recycled through a ViewHolder kept in each
 * row's tag, and every call rebinds both the text and the visibility.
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

public class AdapterCatchSummaryList extends BaseAdapter {

	private final ArrayList<RecordObject> listItem;
	private final Context context;
	
	public class ViewHolder {
		public TextView tvFishName;
		public TextView tvQuantity;
		public TextView tvCatchWeight;
		public ImageView ivArrow;
	}
	
	public AdapterCatchSummaryList(Context context, ArrayList<RecordObject> listItem) {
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
		
		// Only a new row is inflated and searched for its views; a recycled row brings its holder
		// along in the tag.
		if (rowView == null) {
		    LayoutInflater inflater = (LayoutInflater) context
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    rowView = inflater.inflate(R.layout.layout_listrow_catch_summary, parent, false);
		    ViewHolder viewHolder = new ViewHolder();
		    
		    viewHolder.tvFishName = (TextView) rowView.findViewById(R.id.tv_fish_name);
		    viewHolder.tvQuantity = (TextView) rowView.findViewById(R.id.tv_quantity);
		    viewHolder.tvCatchWeight = (TextView) rowView.findViewById(R.id.tv_catch_weight);
		    viewHolder.ivArrow = (ImageView) rowView.findViewById(R.id.iv_arrow);

		    rowView.setTag(viewHolder);
		   
		}
		
		final ViewHolder holder = (ViewHolder) rowView.getTag();
				
		// Text is bound before visibility is decided, so header rows also receive a formatted
		// count and weight, which are then hidden.
		holder.tvFishName.setText(listItem.get(position).getName().toString());
		holder.tvQuantity.setText(String.format("%d db", listItem.get(position).getNumberOfPieces()));
		
		// Allows up to three decimals with grouping: in an English locale, a weight of 1500 is
		// shown as "1,500 gramm".
		DecimalFormat df = new DecimalFormat("###,###.###");
		String weight = df.format(listItem.get(position).getWeigth());
		holder.tvCatchWeight.setText(String.format("%s gramm", weight));
		
		// Header rows (uId == 0) show only the fish name
		if (listItem.get(position).getuId() == 0) {
			holder.tvQuantity.setVisibility(View.GONE);
			holder.tvCatchWeight.setVisibility(View.GONE);
		} else {
			// Restoring VISIBLE matters because a recycled header row arrives with both fields set
			// to GONE.
			holder.tvQuantity.setVisibility(View.VISIBLE);
			holder.tvCatchWeight.setVisibility(View.VISIBLE);
		}
		
		return rowView;
		
	}

}
