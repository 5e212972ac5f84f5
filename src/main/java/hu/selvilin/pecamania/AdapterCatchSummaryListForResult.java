/*
 * Adapts RecordData items to the same summary row layout that the catch summary uses, showing the
 * fish name, the piece count and the weight in grams. Rows are recycled through a ViewHolder in
 * the row's tag, and the arrow appears only when the item has photos. No header rows are handled
 * here, so the visibility of the three text fields is never changed.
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

public class AdapterCatchSummaryListForResult extends BaseAdapter {

	private final ArrayList<RecordData> listItem;
	private final Context context;
	
	public class ViewHolder {
		public TextView tvFishName;
		public TextView tvQuantity;
		public TextView tvCatchWeight;
		public ImageView ivArrow;
	}
	
	public AdapterCatchSummaryListForResult(Context context, ArrayList<RecordData> listItem) {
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
		    LayoutInflater inflater = (LayoutInflater) context
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    // This is the same layout as the catch summary list, so the view ids looked up below
		    // must exist in that layout.
		    rowView = inflater.inflate(R.layout.layout_listrow_catch_summary, parent, false);
		    ViewHolder viewHolder = new ViewHolder();
		    
		    viewHolder.tvFishName = (TextView) rowView.findViewById(R.id.tv_fish_name);
		    viewHolder.tvQuantity = (TextView) rowView.findViewById(R.id.tv_quantity);
		    viewHolder.tvCatchWeight = (TextView) rowView.findViewById(R.id.tv_catch_weight);
		    viewHolder.ivArrow = (ImageView) rowView.findViewById(R.id.iv_arrow);

		    rowView.setTag(viewHolder);
		   
		}
		
		final ViewHolder holder = (ViewHolder) rowView.getTag();
				
		holder.tvFishName.setText(listItem.get(position).getName().toString());
		holder.tvQuantity.setText(String.format("%d db", listItem.get(position).getNumberOfPieces()));
		
		DecimalFormat df = new DecimalFormat("###,###.###");
		// RecordData supplies its weight through getWeight: in an English locale, 2500 formats as
		// "2,500 gramm".
		String weight = df.format(listItem.get(position).getWeight());
		holder.tvCatchWeight.setText(String.format("%s gramm", weight));
		
		// Both branches are needed because a recycled row keeps the arrow visibility set for its
		// previous item.
		if (listItem.get(position).getPhotos().size() == 0) {
			holder.ivArrow.setVisibility(View.INVISIBLE);
		} else {
			holder.ivArrow.setVisibility(View.VISIBLE);
		}
		
		return rowView;
		
	}

}
