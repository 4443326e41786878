/*
 * Shows a list of scene names as cards. Each of the first five positions has its own background
 * image, and the last clicked position gets a larger, brighter look with a pressed image. A click
 * vibrates briefly and records the clicked layout position. It then rebinds every row through
 * notifyDataSetChanged, so only that row shows the selected look, and passes the row's bound
 * position to the registered OnSceneItemClickListener. SpacesItemDecoration adds a left gap before
 * each item except the first.
 */
package com.cyralix.link.home.adjust;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyralix.link.R;
import com.cyralix.link.ui.UiUtils;

import java.util.List;

public class SceneRecyclerViewAdapter extends RecyclerView.Adapter<SceneRecyclerViewAdapter.SceneViewHolder> {

    private static final String TAG = SceneRecyclerViewAdapter.class.getSimpleName();

    /**
     * Holds the caller's list by reference, so later changes to it show after a notify.
     */
    private final List<String> sceneList;
    private final Context context;
    OnSceneItemClickListener onSceneItemClickListener;
    boolean hasItemBeenSelected = false;
    /**
     * Defaults to 0, so position 0 is drawn as selected before any click.
     */
    int layoutPositionClicked;

    final Vibrator vibrator;

    public SceneRecyclerViewAdapter(Context context, List<String> originalValues) {
        this.sceneList = originalValues;
        this.context = context;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @NonNull
    @Override
    public SceneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_for_recycleview_scene, parent, false);
        RelativeLayout cardScene = v.findViewById(R.id.cardScene);
        cardScene.setLongClickable(false);
        return new SceneViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final SceneViewHolder holder, int position) {

        holder.txtScene.setText(sceneList.get(position));
        // The tag holds the bound position, and that position is what the click reports to the
        // listener.
        holder.itemView.setTag(position);
        Drawable drawableBackground = null;
        // Positions past 4 get no background change in this block.
        if (position == 0) {
            drawableBackground = context.getDrawable(R.mipmap.btn_frequency_default);
            holder.cardScene.setBackground(drawableBackground);
        } else if (position == 1) {
            drawableBackground = context.getDrawable(R.mipmap.btn_micspatial_default);
            holder.cardScene.setBackground(drawableBackground);
        } else if (position == 2) {
            holder.cardScene.setBackground(context.getDrawable(R.mipmap.btn_noise_redu_default));
        } else if (position == 3) {
            holder.cardScene.setBackground(context.getDrawable(R.mipmap.btn_tinnitus_default));
        } else if (position == 4) {
            holder.cardScene.setBackground(context.getDrawable(R.mipmap.btn_vol_default));
        }

        // setClickListener and setLongClickListener
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Vibrator pattern: wait 10 ms, then vibrate 100 ms; a repeat index of -1 plays it
                // once.
                long[] timings = {10,100};
                int indexInPatter = -1;	//	-1 - don't repeat
                vibrator.vibrate(timings, indexInPatter);
                hasItemBeenSelected = true;
                // The selection is stored before notifyDataSetChanged, so the rebind draws the new
                // row as selected and every other row as normal.
                layoutPositionClicked = holder.getLayoutPosition();
                SceneRecyclerViewAdapter.this.notifyDataSetChanged();
                // The listener must be set before the first click.
                onSceneItemClickListener.onItemClick(holder.itemView, (int) holder.itemView.getTag());
            }
        });

        holder.itemView.setOnLongClickListener(null);

        // Both branches set scale, alpha, margins and background, so a recycled holder never keeps
        // the last row's look. For example, if position 2 was clicked, it is drawn at 1.18 scale,
        // alpha 1 and margins of 30dp left and 42dp bottom with the pressed noise image, while the
        // other rows get 1.0 scale, alpha 0.6, margins of 26dp and 36dp and their default images.
        if (position == layoutPositionClicked) {
            // image background
            holder.cardScene.setScaleX(1.18f);
            holder.cardScene.setScaleY(1.18f);

            // text
            holder.txtScene.setAlpha(1.0f);

            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) holder.txtScene.getLayoutParams();
            layoutParams.setMargins(UiUtils.dp2px(context, 30), 0, 0, UiUtils.dp2px(context, 42));
            holder.txtScene.setLayoutParams(layoutParams);
            if (position == 0) {
                drawableBackground = context.getDrawable(R.mipmap.btn_frequency_pressed);
                holder.cardScene.setBackground(drawableBackground);
            } else if (position == 1) {
                drawableBackground = context.getDrawable(R.mipmap.btn_micspatial_pressed);
                holder.cardScene.setBackground(drawableBackground);
            } else if (position == 2) {
                holder.cardScene.setBackground(context.getDrawable(R.mipmap.btn_noise_redu_pressed));
            } else if (position == 3) {
                holder.cardScene.setBackground(context.getDrawable(R.mipmap.btn_tinnitus_pressed));
            } else if (position == 4) {
                holder.cardScene.setBackground(context.getDrawable(R.mipmap.btn_vol_pressed));
            }
        } else {
            // set the scale to original
            holder.cardScene.setScaleX(1.0f);
            holder.cardScene.setScaleY(1.0f);

            // transform text
            holder.txtScene.setAlpha(0.6f);   // original is 0.6f
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) holder.txtScene.getLayoutParams();
            layoutParams.setMargins(UiUtils.dp2px(context, 26), 0, 0, UiUtils.dp2px(context, 36));
            holder.txtScene.setLayoutParams(layoutParams);

            // set the image to original
            Class clazz = holder.cardScene.getLayoutParams().getClass();
            Log.i(TAG, clazz.getSimpleName());
            int height = holder.cardScene.getLayoutParams().height;
            Log.i(TAG, "height of cardScene : " + height);

            if (position == 0) {
                drawableBackground = context.getDrawable(R.mipmap.btn_frequency_default);
                holder.cardScene.setBackground(drawableBackground);
            } else if (position == 1) {
                drawableBackground = context.getDrawable(R.mipmap.btn_micspatial_default);
                holder.cardScene.setBackground(drawableBackground);
            } else if (position == 2) {
                holder.cardScene.setBackground(context.getDrawable(R.mipmap.btn_noise_redu_default));
            } else if (position == 3) {
                holder.cardScene.setBackground(context.getDrawable(R.mipmap.btn_tinnitus_default));
            } else if (position == 4) {
                holder.cardScene.setBackground(context.getDrawable(R.mipmap.btn_vol_default));
            }
        }
    }

    @Override
    public int getItemCount() {
        return sceneList.size();
    }

    public void setOnSceneItemClickListener(OnSceneItemClickListener onSceneItemClickListener) {
        this.onSceneItemClickListener = onSceneItemClickListener;
    }

    /**
     * Returns null for a null view and wraps layout params that lack margins in a new
     * MarginLayoutParams. With dp set, each value goes through dp2px. The arguments arrive in
     * left, right, top, bottom order and are passed to setMargins as left, top, right, bottom.
     */
    private ViewGroup.LayoutParams setViewMargin(View v, boolean dp, int l, int r, int t, int b) {
        if (v == null) {
            return null;
        }
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        ViewGroup.MarginLayoutParams mlp;
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            mlp = (ViewGroup.MarginLayoutParams) lp;
        } else {
            mlp = new ViewGroup.MarginLayoutParams(lp);
        }

        if (dp) {
            mlp.setMargins(UiUtils.dp2px(context, l),
                    UiUtils.dp2px(context, t),
                    UiUtils.dp2px(context, r),
                    UiUtils.dp2px(context, b));
        } else {
            mlp.setMargins(l, t, r, b);
        }
        v.setLayoutParams(mlp);
        return mlp;
    }

    /**
     * Returns the same list the adapter displays, not a copy.
     */
    public List getItems() {
        return sceneList;
    }

    public interface OnSceneItemClickListener {
        void onItemClick(View v, int position);
    }

    public static class SceneViewHolder extends RecyclerView.ViewHolder {
        public final TextView txtScene;
        public final RelativeLayout cardScene;

        public SceneViewHolder(@NonNull View itemView) {
            super(itemView);
            txtScene = itemView.findViewById(R.id.txtScene);
            cardScene = itemView.findViewById(R.id.cardScene);
        }
    }

    /**
     * Sets only the left offset. For example, with space 10, every item but the one at position 0
     * gets a 10px gap on its left.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            // No left offset for the first item
            if (parent.getChildPosition(view) == 0)
                outRect.left = 0;
        }
    }
}
