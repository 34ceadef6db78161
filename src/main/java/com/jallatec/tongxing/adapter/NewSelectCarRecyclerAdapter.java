/*
 * Shows cars in a RecyclerView for selection, each row with certid, selfid and an image that
 * reflects the checked state. The list can be replaced with onDataSetChanged, which redraws all
 * rows. Taps on the image are passed, with the holder and position, to an optional
 * OnItemClickListener.
 */
package com.jallatec.tongxing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jallatec.tongxing.R;
import com.jallatec.tongxing.entities.CarListEntities;

import java.util.List;

public class NewSelectCarRecyclerAdapter extends RecyclerView.Adapter<NewSelectCarRecyclerAdapter.ViewHolder> {
    private List<CarListEntities> mList;
    /**
     * Optional; while null, taps on the image do nothing.
     */
    private OnItemClickListener mOnItemClickListener;
    private Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView number_car;
        public TextView self_numbering_name;
        public ImageView selectCarImage;

        public ViewHolder(View view) {
            super(view);
            number_car = view.findViewById(R.id.number_car_name);
            self_numbering_name = view.findViewById(R.id.self_numbering_name);
            selectCarImage = view.findViewById(R.id.select_car_image);

        }
    }

    public interface OnItemClickListener {
        /**
         * Gets the tapped row's holder, so the receiver can reach its views, plus its position.
         */
        void onItemClick(ViewHolder viewHolder, int position);
    }

    /**
     * Replaces the list reference and redraws every row from it.
     */
    public void onDataSetChanged(List<CarListEntities> newDatas) {
        mList = newDatas;
        notifyDataSetChanged();
    }

    public NewSelectCarRecyclerAdapter(List<CarListEntities> list, Context context) {
        mList = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_car_recyclerlist, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        CarListEntities listEntities = mList.get(position);
        holder.number_car.setText(listEntities.getCertId());
        holder.self_numbering_name.setText(listEntities.getSelfId());
        // The checked flag picks one of two mipmap images, loaded by Glide into the row's image
        // view.
        if (listEntities.isChecked()) {
            Glide.with(context).load(R.mipmap.license_plate_bgs).into(holder.selectCarImage);
        } else {
            Glide.with(context).load(R.mipmap.license_plate_bg).into(holder.selectCarImage);
        }

        // A new listener is set on every bind, replacing the one from the holder's earlier row,
        // and it reports the position this row was bound at.
        holder.selectCarImage.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(holder, position);
            }
        });
    }


    @Override
    public int getItemCount() {
        // Counts the current list, including one set through onDataSetChanged.
        return mList.size();
    }

    /**
     * Can be set after binding, since the click lambda reads the field when the tap happens.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
