/*
 * Binds a list of UseTime entries to rows in a list of per-program usage shares. Each row shows
 * the entry's percent text, its program name and an icon chosen from its type code. The row's
 * position also picks a color from a fixed palette, used for both a swatch and the percent text.
 * Rows are recycled through a ViewHolder stored in each row's tag.
 */
package com.cyralix.link.home.analytics;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyralix.link.R;

import java.util.ArrayList;

public class UseTimePercentAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<UseTime> list;

    /**
     * Palette of color resource ids read as color[position], so getView handles only positions 0
     * to 7 and the list must hold at most eight entries.
     */
    int color[] = {
            R.color.data_analytic_color_a,
            R.color.data_analytic_color_b,
            R.color.data_analytic_color_c,
            R.color.data_analytic_color_d,
            R.color.data_analytic_color_e,
            R.color.data_analytic_color_f,
            R.color.data_analytic_color_g,
            R.color.data_analytic_color_h
    };

    /**
     * Keeps the caller's list itself rather than a copy, so getCount and getView always read its
     * current contents.
     */
    public UseTimePercentAdapter(Context mContext, ArrayList<UseTime> list) {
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
        // The row id is simply its position, so ids are not stable if the list is reordered.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A null view means nothing can be recycled, so a row is inflated and its child lookups
        // are cached in a ViewHolder; otherwise the holder saved in the tag is reused.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_use_time_percent, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.txtPercent.setText(list.get(position).getPercent());
        viewHolder.txtNameOfProgram.setText(list.get(position).getProgramName());
        // setBackgroundResource takes the resource id directly, while the text color below needs
        // the id resolved to an ARGB value.
        viewHolder.view.setBackgroundResource(color[position]);

        // Maps the type code to an icon; 5 and 13 share the music icon and 10 to 12 share the
        // phone icon. Any other code leaves the image as it was, so a recycled row keeps the
        // previous row's icon.
        switch (list.get(position).getType()) {
            case 1:
                viewHolder.imgOfProgram.setImageResource(R.mipmap.btn_menu_mode_quiet_default);
                break;

            case 2:
                viewHolder.imgOfProgram.setImageResource(R.mipmap.btn_menu_mode_traffic_default);
                break;

            case 3:
                viewHolder.imgOfProgram.setImageResource(R.mipmap.btn_menu_mode_quiet_talk_default);
                break;

            case 4:
                viewHolder.imgOfProgram.setImageResource(R.mipmap.btn_menu_mode_noise_talk_default);
                break;

            case 5:
                viewHolder.imgOfProgram.setImageResource(R.mipmap.btn_menu_mode_music_default);
                break;

            case 6:
                viewHolder.imgOfProgram.setImageResource(R.mipmap.btn_menu_mode_wind_default);
                break;

            case 7:
                viewHolder.imgOfProgram.setImageResource(R.mipmap.btn_menu_mode_sport_default);
                break;

            case 8:
                viewHolder.imgOfProgram.setImageResource(R.mipmap.btn_menu_mode_noise_default);
                break;

            case 9:
                viewHolder.imgOfProgram.setImageResource(R.mipmap.btn_menu_mode_general_default);
                break;

            case 10:
            case 11:
            case 12:
                viewHolder.imgOfProgram.setImageResource(R.mipmap.btn_menu_mode_phone_default);
                break;

            case 13:
                viewHolder.imgOfProgram.setImageResource(R.mipmap.btn_menu_mode_music_default);
                break;

            case 14:
                viewHolder.imgOfProgram.setImageResource(R.mipmap.btn_menu_mode_tv_default);
                break;

            case 15:
                viewHolder.imgOfProgram.setImageResource(R.mipmap.btn_menu_mode_car_default);
                break;

            case 16:
                viewHolder.imgOfProgram.setImageResource(R.mipmap.btn_menu_mode_custom_default);
                break;

            default:
                break;
        }
        // ContextCompat.getColor turns the resource id into a color int, because setTextColor
        // would treat a raw id as a color value.
        viewHolder.txtPercent.setTextColor(ContextCompat.getColor(mContext, color[position]));
        return view;
    }

    /**
     * Holds the row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    class ViewHolder {

        LinearLayout llProgramPercent;

        ImageView imgOfProgram;

        TextView txtNameOfProgram;

        TextView txtPercent;

        View view;

        ViewHolder(View view) {
            llProgramPercent = view.findViewById(R.id.llProgramPercent);
            imgOfProgram = view.findViewById(R.id.imgOfProgram);
            txtNameOfProgram = view.findViewById(R.id.txtNameOfProgram);
            txtPercent = view.findViewById(R.id.txtPercent);
            // Fills the swatch field from the child with id view; the constructor parameter of the
            // same name is the whole row.
            this.view = view.findViewById(R.id.view);
        }
    }
}
