/*
 * Builds one row for each RecordObject result, and the item's competition type chooses both the
 * layout and the content. Types below 5 use the double result layout and the others use the single
 * one. Types 1 to 3 show a name, a flag and a weight in grams; type 4 shows a name, a flag and a
 * piece count; any other type leaves the center and right text blank. A new row and ViewHolder are
 * made on every call, and the title always fills the left field.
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

public class AdapterResultsList extends BaseAdapter {

	private final ArrayList<RecordObject> listItem;
	private final Context context;
	
	public class ViewHolder {
		public TextView tvLeft;
		public TextView tvCenter;
		public TextView tvRight;
		public ImageView ivFlag;
	}
	
	public AdapterResultsList(Context context, ArrayList<RecordObject> listItem) {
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
		
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 
			// Type 0 and negative types also get the double layout, because only types 1 to 4 are
			// bound below, so a type 0 row shows the double layout with blank center and right
			// text.
			if (listItem.get(position).getCompetitionType() < 5)
				rowView = inflater.inflate(R.layout.layout_listrow_result_double, parent, false);
			else
				rowView = inflater.inflate(R.layout.layout_listrow_result_single, parent, false);
		    ViewHolder viewHolder = new ViewHolder();
		    
			viewHolder.tvLeft = (TextView) rowView.findViewById(R.id.tv_left);
		    viewHolder.ivFlag = (ImageView) rowView.findViewById(R.id.iv_flag);
		    viewHolder.tvCenter = (TextView) rowView.findViewById(R.id.tv_center);
		    viewHolder.tvRight = (TextView) rowView.findViewById(R.id.tv_right);
		    
		    rowView.setTag(viewHolder);
		    final ViewHolder holder = (ViewHolder) rowView.getTag();
		
		holder.tvLeft.setText(listItem.get(position).getTitle());

		
		DecimalFormat df = new DecimalFormat("###,###.###");
		
		switch (listItem.get(position).getCompetitionType()) {
		case 1:
		case 2:
		case 3:
			holder.tvCenter.setText(listItem.get(position).getName());
			// A country that names no drawable in this package gives id 0, and no flag.
			int flagId = context.getResources().getIdentifier(listItem.get(position).getCountry() , "drawable", context.getPackageName());
			Drawable drawable = flagId == 0 ? null : context.getResources().getDrawable(flagId);
			// The flag is set only when a drawable was found; because the row was just inflated,
			// skipping it leaves no stale flag, and the ivFlag check allows a layout without
			// iv_flag.
			if (drawable != null && holder.ivFlag != null) {
			    holder.ivFlag.setImageDrawable(drawable);
			}

			String weight = df.format(listItem.get(position).getWeigth());
			holder.tvRight.setText(String.format("%s gramm", weight));
			break;
			
		case 4:
			holder.tvCenter.setText(listItem.get(position).getName());
			int flagId1 = context.getResources().getIdentifier(listItem.get(position).getCountry() , "drawable", context.getPackageName());
			Drawable drawable1 = flagId1 == 0 ? null : context.getResources().getDrawable(flagId1);
			if (drawable1 != null && holder.ivFlag != null) {
			    holder.ivFlag.setImageDrawable(drawable1);
			}

			// The count goes through the three-decimal pattern: in an English locale, 1500 pieces
			// is shown as "1,500 db".
			String weight1 = df.format(listItem.get(position).getNumberOfPieces());
			holder.tvRight.setText(String.format("%s db", weight1));
			break;
			
		// Type 0, type 5 and higher types reach this branch and show only the title.
		default:
			holder.tvCenter.setText("");
			holder.tvRight.setText("");
			break;
			
		}
		
		return rowView;
		
	}

}
