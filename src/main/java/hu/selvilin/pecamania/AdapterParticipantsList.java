/*
 * Builds participant rows from RecordObject items and chooses the layout for each item. Items with
 * uId 0 become name-only rows in the single result layout; the other items become numbered
 * participant rows with a country flag and a weight in grams. Each call inflates a new row and a
 * new ViewHolder instead of reusing convertView, so a row never carries the other layout. The
 * holder is still stored in the tag and then read back to bind the text and the visibility.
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

public class AdapterParticipantsList extends BaseAdapter {

	private final ArrayList<RecordObject> listItem;
	private final Context context;
	
	public class ViewHolder {
		public TextView tvParticipantName;
		public TextView tvParticipantNumberOfPieces;
		public TextView tvParticipantWeight;
		public ImageView ivFlag;
		public ImageView ivArrow;
	}
	
	public AdapterParticipantsList(Context context, ArrayList<RecordObject> listItem) {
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

		// Starting from null and always inflating means the passed convertView is not used, so
		// each row matches the layout for its own item.
		View rowView = null;
		if (listItem.get(position).getuId() == 0) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.layout_listrow_result_single, parent, false);
		} else {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.layout_listrow_participants, parent, false);
		}
		ViewHolder viewHolder = new ViewHolder();
		
		// Only the uId 0 layout supplies a center field; for participant rows,
		// tvParticipantNumberOfPieces stays null and is never touched.
		if (listItem.get(position).getuId() == 0) {
			viewHolder.tvParticipantName = (TextView) rowView.findViewById(R.id.tv_left);
			viewHolder.tvParticipantNumberOfPieces = (TextView) rowView.findViewById(R.id.tv_center);
			viewHolder.tvParticipantWeight = (TextView) rowView.findViewById(R.id.tv_right);

		} else {
			viewHolder.tvParticipantName = (TextView) rowView.findViewById(R.id.tv_participant_name);
			viewHolder.tvParticipantWeight = (TextView) rowView.findViewById(R.id.tv_paticipant_weight);
		}
	    viewHolder.ivFlag = (ImageView) rowView.findViewById(R.id.iv_flag);
	    viewHolder.ivArrow = (ImageView) rowView.findViewById(R.id.iv_arrow);
	    
		rowView.setTag(viewHolder);
		
		final ViewHolder holder = (ViewHolder) rowView.getTag();
				
		// Header rows keep only the name; the flag, count and weight are all GONE, and the arrow
		// is shown.
		if (	listItem.get(position).getuId() == 0) {
			holder.tvParticipantName.setText(String.format("%s", listItem.get(position).getName()));
			holder.ivFlag.setVisibility(View.GONE);
			holder.tvParticipantNumberOfPieces.setVisibility(View.GONE);
			holder.tvParticipantWeight.setVisibility(View.GONE);
			holder.ivArrow.setVisibility(View.VISIBLE);
			
		} else {
			// The prefix is the zero-based list position, so header rows are counted too: the item
			// at position 3 named "X" reads "3. X".
			holder.tvParticipantName.setText(String.format("%d. %s", position, listItem.get(position).getName()));
			// Flag drawable is looked up by the country code
			int resID = context.getResources().getIdentifier(listItem.get(position).getCountry() , "drawable", context.getPackageName());
			// getIdentifier returns 0 for an unknown name, which shows no flag.
			holder.ivFlag.setImageDrawable(resID == 0 ? null : context.getResources().getDrawable(resID));

			// Allows up to three decimals with grouping: in an English locale, 12345.6 is shown as
			// "12,345.6 gramm".
			DecimalFormat df = new DecimalFormat("###,###.###");
			String weight = df.format(listItem.get(position).getWeigth());
			holder.tvParticipantWeight.setText(String.format("%s gramm", weight));
			holder.ivFlag.setVisibility(View.VISIBLE);
			holder.ivArrow.setVisibility(View.VISIBLE);
			
		}
		
		return rowView;
		
	}

}
