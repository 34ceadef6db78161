/*
 * Abstract holder that binds by position and routes whole-item clicks to subclasses.
 */
package com.jallatec.tongxing.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public abstract void onBindViewHolder(int position);

    public abstract void onItemClick(View view, int position);

    public BaseViewHolder(View itemView) {
        super(itemView);
        // Position is read when the click happens, not captured at bind time.
        itemView.setOnClickListener(v -> onItemClick(v, getAdapterPosition()));
    }
}
