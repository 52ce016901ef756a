/*
 * Binds a list of city entries to a RecyclerView, one inflated item_city row per entry showing its
 * name. The list is held by reference, so changes the caller makes to it appear after a notify
 * call. Taps go to the single listener set through setOnItemClickListener.
 */
package com.valbedor.kingoflove.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbedor.kingoflove.R;
import com.valbedor.kingoflove.client.bean.CityBean;

import java.util.List;

/**
 * City list: one name per row; a tap reports the row's position in the list.
 */
public class CityAdapter extends RecyclerView.Adapter<CityAdapter.ViewHolder> {

    private Context context;
    /**
     * This is the caller's own list, not a copy; null is allowed and shows as an empty list.
     */
    private List<CityBean.ResultBean> cityList;
    private OnRecyclerViewItemClickListener onItemClickListener;

    public CityAdapter(Context context, List<CityBean.ResultBean> cityList) {
        this.context = context;
        this.cityList = cityList;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_city, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Assumes the entry at this position is non-null whenever the count is above zero.
        holder.tvCityName.setText(cityList.get(position).getCityName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind time, because rows can
                // move after binding. NO_POSITION means the row is being removed, and such taps
                // are dropped.
                int pos = holder.getAdapterPosition();
                if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cityList == null ? 0 : cityList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCityName;

        ViewHolder(View itemView) {
            super(itemView);
            tvCityName = itemView.findViewById(R.id.tv_city_name);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int postion);
    }
}
