/*
 * Lists vehicles for video selection in a RecyclerView. Each row shows the certificate id with the
 * self number, the group name, a vehicle-state icon and a video marker. ViewHolder binds each row
 * from mList, choosing the icon from ParChange.getStateByCarList and the marker from the camera-id
 * string. Icons are loaded with Glide using the context passed to the constructor, and taps go to
 * a listener typed as UnloadDetailListAdapter.OnItemClickListener.
 */
package com.jallatec.tongxing.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallatec.tongxing.R;
import com.jallatec.tongxing.entities.CarListEntities;
import com.jallatec.tongxing.recyclerview.BaseListAdapter;
import com.jallatec.tongxing.recyclerview.BaseViewHolder;
import com.jallatec.tongxing.utils.ParChange;

import java.util.List;

public class VideoListRecyclerAdapter extends BaseListAdapter {

    private List<CarListEntities> mList;
    /**
     * Typed with UnloadDetailListAdapter's listener interface, so setOnItemClickListener takes
     * that type rather than the interface declared at the bottom of this class.
     */
    private UnloadDetailListAdapter.OnItemClickListener mOnItemClickListener;



    public VideoListRecyclerAdapter(List<CarListEntities> list, Context context) {
        mList = list;
        this.context = context;
    }
    @Override
    public int getItemCount() {
        // Returns mList.size() directly, while getDataCount below treats a null list as empty;
        // this method needs a non-null list.
        return mList.size();
    }
    private Context context;
    @Override
    protected int getDataCount() {
        return mList != null ? mList.size() : 0;
    }

    public class ViewHolder extends BaseViewHolder {

        public TextView number_car;
        public TextView self_numbering_name;
        public ImageView selectCarImage;
        public ImageView haveVideo;

        public ViewHolder(View itemView) {
            super(itemView);
            number_car = itemView.findViewById(R.id.number_car_name);
            self_numbering_name = itemView.findViewById(R.id.self_numbering_name);
            selectCarImage = itemView.findViewById(R.id.select_car_image);
            haveVideo = itemView.findViewById(R.id.have_video);
        }

        @Override
        public void onBindViewHolder(int position) {
            CarListEntities carListEntities = mList.get(position);
            // The label is the cert followed by the self number in parentheses, e.g. "A1(9)", with
            // no placeholder when either is missing.
            number_car.setText(carListEntities.getCertId() + "(" + carListEntities.getSelfId() + ")");
            self_numbering_name.setText(carListEntities.getGroupName());

            // State 6 selects car_type3, state 0 selects car_type2, and every other state selects
            // car_type1. The state is computed again for the second test.
            if (ParChange.getStateByCarList(carListEntities) == 6) {
                Glide.with(context)
                        .load(R.mipmap.car_type3)
                        .into(selectCarImage);
            } else if (ParChange.getStateByCarList(carListEntities) == 0) {
                Glide.with(context)
                        .load(R.mipmap.car_type2)
                        .into(selectCarImage);
            } else {
                Glide.with(context)
                        .load(R.mipmap.car_type1)
                        .into(selectCarImage);
            }
            // The marker shows when the camera-id string contains the character "1" anywhere, so
            // "1", "2,1" and "12" all match. Null, empty, or strings without a "1" hide it.
            if(!TextUtils.isEmpty(carListEntities.getCameraids())) {
                if(carListEntities.getCameraids().contains("1")) {
                    haveVideo.setVisibility(View.VISIBLE);
                }else {
                    haveVideo.setVisibility(View.GONE);
                }
            }else{
                haveVideo.setVisibility(View.GONE);
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(parent, viewType);
    }

    private BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so the RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_video_car, parent, false);
        return new ViewHolder(view);
    }

    public void setOnItemClickListener(UnloadDetailListAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
