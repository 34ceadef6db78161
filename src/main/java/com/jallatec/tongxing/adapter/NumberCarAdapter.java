/*
 * Shows cars as circles in a RecyclerView, each labelled with its selfid, or its certid when
 * selfid is empty, and colored by car state. A checked car gets a solid background with white
 * text, an unchecked one a state-based text color and background, both taken from ParChange. Taps
 * and long presses on the circle go to an optional OnItemClickListener.
 */
package com.jallatec.tongxing.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.entities.CarListEntities;
import com.jallatec.tongxing.utils.ParChange;

import java.util.List;

public class NumberCarAdapter extends RecyclerView.Adapter<NumberCarAdapter.ViewHolder> {
    private List<CarListEntities> mList;
    /**
     * Optional; while null, taps and long presses do nothing.
     */
    private OnItemClickListener mOnItemClickListener;
    private Context context;


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView number_car;
        public RelativeLayout carCircleRelative;

        public ViewHolder(View view) {
            super(view);
            number_car = view.findViewById(R.id.number_car_name);
            carCircleRelative = view.findViewById(R.id.car_circle_relative);
        }
    }

    public NumberCarAdapter(List<CarListEntities> list, Context context) {
        mList = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_number_car_list, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // carState picks the drawables and colors in both branches below.
        CarListEntities listEntities = mList.get(position);
        int carState = listEntities.getCarState();
        // For example an empty selfid with certid "A1" shows "A1".
        if (!TextUtils.isEmpty(listEntities.getSelfId())) {
            holder.number_car.setText(listEntities.getSelfId());
        } else {
            holder.number_car.setText(listEntities.getCertId());
        }

        // Each branch sets both the background and the text color, so a reused holder never keeps
        // the look of the car it showed before.
        if (listEntities.isChecked()) {
            holder.carCircleRelative.setBackgroundResource(ParChange.newCarSolidState(carState));
            holder.number_car.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            // The state's color resource is resolved through ContextCompat with the adapter's
            // context.
            holder.number_car.setTextColor(ContextCompat.getColor(context, ParChange.newGetColorByCarState(carState)));
            holder.carCircleRelative.setBackgroundResource(ParChange.newGetDrawableByCarState(carState));
        }

        // Reports the position captured at bind time, together with the holder.
        holder.carCircleRelative.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(holder, position);
            }
        });
        holder.carCircleRelative.setOnLongClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onLongClick(holder, position);
            }
            // Returning true consumes the long press, so Android does not also deliver a normal
            // click for it.
            return true;
        });

    }

    @Override
    public int getItemCount() {
        // The count is the list size.
        return mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Implementations must handle both the tap and the long press.
     */
    public interface OnItemClickListener {
        void onItemClick(ViewHolder viewHolder, int position);

        void onLongClick(ViewHolder viewHolder, int position);
    }
}
