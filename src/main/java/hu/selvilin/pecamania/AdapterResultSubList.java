/*
 * Shows RecordObject results as rows in the single layout, with the name on the left, a country
 * flag, the fish name in the center and the weight in grams on the right. Rows are recycled
 * through a ViewHolder kept in the row's tag. Every call rebinds all four views, the flag
 * included, so nothing from a previous item stays on a row.
 */
package hu.selvilin.pecamania;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdapterResultSubList extends BaseAdapter {

	private final ArrayList<RecordObject> listItem;
	private final Context context;
	
	public class ViewHolder {
		public TextView tvLeft;
		public TextView tvCenter;
		public TextView tvRight;
		public ImageView ivFlag;
	}
	
	public AdapterResultSubList(Context context, ArrayList<RecordObject> listItem) {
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
		    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.layout_listrow_result_single, parent, false);
		    ViewHolder viewHolder = new ViewHolder();
		    
			viewHolder.tvLeft = (TextView) rowView.findViewById(R.id.tv_left);
		    viewHolder.ivFlag = (ImageView) rowView.findViewById(R.id.iv_flag);
		    viewHolder.tvCenter = (TextView) rowView.findViewById(R.id.tv_center);
		    viewHolder.tvRight = (TextView) rowView.findViewById(R.id.tv_right);

		    rowView.setTag(viewHolder);
		   
		}
		
		final ViewHolder holder = (ViewHolder) rowView.getTag();
				
		holder.tvLeft.setText(listItem.get(position).getName());
		
		// A country that names no drawable in this package gives id 0, and clears the flag of a
		// reused row.
		int flagId = context.getResources().getIdentifier(listItem.get(position).getCountry() , "drawable", context.getPackageName());
		Drawable drawable = flagId == 0 ? null : context.getResources().getDrawable(flagId);
		
		// The null check lets the layout leave out iv_flag; when the flag view is present, it is
		// made visible on every bind.
		if (holder.ivFlag != null) {
			holder.ivFlag.setVisibility(View.VISIBLE);
		    holder.ivFlag.setImageDrawable(drawable);
		}
		
		holder.tvCenter.setText(listItem.get(position).getFishName());
		
		// Allows up to three decimals with grouping: a weight of 850 is shown as "850 gramm".
		DecimalFormat df = new DecimalFormat("###,###.###");
		String weight = df.format(listItem.get(position).getWeigth());
		holder.tvRight.setText(String.format("%s gramm", weight));
		
		return rowView;
		
	}

}
