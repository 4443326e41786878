/*
 * Turns a list of ProgramEntity items into rows for a list view, each showing the entity's value
 * as text and an icon chosen by its type. A row layout is inflated only when no recycled view is
 * offered, and its child views are cached in a ViewHolder stored as the view's tag so reuse skips
 * the lookups. The list is held by reference, not copied.
 */
package com.cyralix.link.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyralix.link.R;
import com.cyralix.link.db.entities.ProgramEntity;

import java.util.ArrayList;

public class AdaptiveProgramAdapter extends BaseAdapter {
	ArrayList<ProgramEntity> list;
	private Context mContext;

	public AdaptiveProgramAdapter(Context context, ArrayList<ProgramEntity> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift when items are inserted or removed.
		return position;
	}

	class ViewHolder {
		LinearLayout llProgram;
		ImageView ivProgram;
		TextView tvProgram;
		
		ViewHolder(View view){
			llProgram = view.findViewById(R.id.llProgram);
			ivProgram = view.findViewById(R.id.ivProgram);
			tvProgram = view.findViewById(R.id.tvProgram);
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflating with a null parent skips the parent's layout params; the holder is stored as
		// the tag so a recycled view can reuse it.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_adaptive_program, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// An entity with a null value still counts in getCount but its row is hidden rather than
		// removed; returning here leaves the text and icon from whatever row last used this view.
		if(list.get(position).getValue()==null){
			viewHolder.llProgram.setVisibility(View.GONE);
            return convertView;
		}
		// Visibility has to be restored because a recycled view may have been hidden by an earlier
		// null-value row.
		viewHolder.llProgram.setVisibility(View.VISIBLE);
		viewHolder.tvProgram.setText(list.get(position).getValue());
        // Types 1 to 6 each pick a selector drawable; any other type sets no icon, so a recycled
        // row keeps the icon of the item it showed before.
        switch (list.get(position).getType()) {
            case 1:
                viewHolder.ivProgram.setImageResource(R.drawable.selector_btn_menu_mode_quiet);
                break;
            case 2:
                viewHolder.ivProgram.setImageResource(R.drawable.selector_btn_menu_mode_noise);
                break;
            case 3:
                viewHolder.ivProgram.setImageResource(R.drawable.selector_btn_menu_mode_quiet_talk);
                break;
            case 4:
                viewHolder.ivProgram.setImageResource(R.drawable.selector_btn_menu_mode_noise_talk);
                break;
            case 5:
                viewHolder.ivProgram.setImageResource(R.drawable.selector_btn_menu_mode_bluetooth);
                break;
            case 6:
                viewHolder.ivProgram.setImageResource(R.drawable.selector_btn_menu_mode_wind);
                break;
            default:
                break;
        }
		return convertView;
	}
}
