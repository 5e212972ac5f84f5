/*
 * Adapts a list of RecordObject catches to list rows that show the piece count, the weight in
 * grams and the catch date, with an arrow only for catches that have photos. getView reuses a
 * recycled row when the list view passes one and reaches its child views through a ViewHolder
 * stored in the row's tag. It then rebinds every field from the item at that position.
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

public class AdapterCatchDetailList extends BaseAdapter {

	/**
	 * Stored by reference and not copied, so getCount and getView read whatever the caller's list
	 * holds at that moment.
	 */
	private final ArrayList<RecordObject> listItem;
	private final Context context;
	
	public class ViewHolder {
		public TextView tvQuantity;
		public TextView tvCatchWeight;
		public TextView tvCatchTime;
		public ImageView ivArrow;
	}
	
	public AdapterCatchDetailList(Context context, ArrayList<RecordObject> listItem) {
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
		// The position serves as the id, so an id belongs to a slot in the list rather than to a
		// record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView = convertView;
		
		// Inflation and the findViewById lookups happen only for a new row; the holder saved in
		// the tag lets reused rows skip them.
		if (rowView == null) {
		    LayoutInflater inflater = (LayoutInflater) context
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    rowView = inflater.inflate(R.layout.layout_listrow_catch_detail, parent, false);
		    ViewHolder viewHolder = new ViewHolder();
		    
		    viewHolder.tvQuantity = (TextView) rowView.findViewById(R.id.tv_quantity);
		    viewHolder.tvCatchWeight = (TextView) rowView.findViewById(R.id.tv_catch_weight);
		    viewHolder.tvCatchTime = (TextView) rowView.findViewById(R.id.tv_catch_time);
		    viewHolder.ivArrow = (ImageView) rowView.findViewById(R.id.iv_arrow);

		    rowView.setTag(viewHolder);
		   
		}
		
		final ViewHolder holder = (ViewHolder) rowView.getTag();
				
		holder.tvQuantity.setText(String.format("%d db", listItem.get(position).getNumberOfPieces()));
		
		// Allows up to three decimals with grouping: in an English locale, 1234.5678 becomes
		// 1,234.568.
		DecimalFormat df = new DecimalFormat("###,###.###");
		String weight = df.format(listItem.get(position).getWeigth());
		holder.tvCatchWeight.setText(String.format("%s gramm", weight));
		
		holder.tvCatchTime.setText(listItem.get(position).getCatchDate());
		
		// Both branches are needed because a recycled row keeps the visibility set for its
		// previous item; INVISIBLE still reserves the arrow's space in the row.
		if (listItem.get(position).getPhotos().size() == 0) {
			holder.ivArrow.setVisibility(View.INVISIBLE);
		} else {
			holder.ivArrow.setVisibility(View.VISIBLE);
		}
		
		return rowView;
		
	}

}
