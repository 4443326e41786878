/*
 * Binds a list of UseTime entries to rows of per-program use time: the program name with its hours
 * and minutes, which the entries already hold as display strings. Rows are recycled through a
 * ViewHolder stored in each row's tag, as in UseTimePercentAdapter.
 */
package com.cyralix.link.home.analytics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyralix.link.R;

import java.util.ArrayList;

public class UseTimeDigitAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<UseTime> list;

    public UseTimeDigitAdapter(Context mContext, ArrayList<UseTime> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_use_time_digit, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.txtNameOfProgram.setText(list.get(position).getProgramName());
        viewHolder.txtHour.setText(list.get(position).getHour());
        viewHolder.txtMinute.setText(list.get(position).getMinute());
        return view;
    }

    class ViewHolder {

        TextView txtNameOfProgram;

        TextView txtHour;

        TextView txtMinute;

        ViewHolder(View view) {
            txtNameOfProgram = view.findViewById(R.id.txtNameOfProgram);
            txtHour = view.findViewById(R.id.txtHour);
            txtMinute = view.findViewById(R.id.txtMinute);
        }
    }
}
