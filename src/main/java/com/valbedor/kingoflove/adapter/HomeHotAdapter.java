/*
 * Shows hot goods rows with an image, a name, the current price, the struck-through original price
 * and the distance, and turns taps into listener calls that carry the goods id and distance. Row
 * taps go to onItemClick. The share and bargain buttons share BargainClick, which also passes the
 * row's name, description and image path. After a bargain, upDataList writes the new price into
 * the shared list and redraws only that row.
 */
package com.valbedor.kingoflove.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valbedor.kingoflove.R;
import com.valbedor.kingoflove.client.bean.GoodsBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Hot goods on the home screen. A row tap opens the goods; its share (type 1) and bargain
 * (type 2) buttons go to onBargain.
 */
public class HomeHotAdapter extends RecyclerView.Adapter<HomeHotAdapter.ViewHolder> {

    /**
     * Prints up to two decimals and drops trailing zeros: 10.0 prints "10", 12.50 prints "12.5"
     * and 3.14159 prints "3.14".
     */
    private static final DecimalFormat MONEY = new DecimalFormat("0.##");
    private Context context;
    /**
     * Held by reference, so upDataList changes the caller's own goods objects as well.
     */
    private List<GoodsBean> hotGood;
    private OnRecyclerViewItemClickListener onItemClickListener;

    public HomeHotAdapter(Context context, List<GoodsBean> hotGood) {
        this.context = context;
        this.hotGood = hotGood;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * After a successful bargain: the row at position now costs balanceMoney.
     */
    public void upDataList(int position, double balanceMoney) {
        // An out-of-range position, such as one from a list that has since shrunk, is ignored
        // instead of throwing.
        if (position >= 0 && position < hotGood.size()) {
            hotGood.get(position).setCommodityMoney(balanceMoney);
            notifyItemChanged(position);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_hot, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        GoodsBean goods = hotGood.get(position);
        // The goods' image path is relative and is appended to a fixed server root.
        Glide.with(context).load("http://203.0.113.10/" + goods.getCommodityImages()).into(holder.ivImg);
        holder.tvName.setText(goods.getCommodityName());
        holder.tvPrice.setText("¥" + MONEY.format(goods.getCommodityMoney()));
        holder.tvOriginal.setText("¥" + MONEY.format(goods.getOriginalPrice()));
        // OR-ing keeps the view's other paint flags, and setting the flag again on a recycled row
        // changes nothing.
        holder.tvOriginal.setPaintFlags(holder.tvOriginal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tvDistance.setText(goods.getDistance());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    // Reads the goods at click time, so a row that has moved still reports its
                    // current item.
                    GoodsBean g = hotGood.get(pos);
                    onItemClickListener.onItemClick(pos, g.getCommodityId(), g.getDistance());
                }
            }
        });
        holder.tvShare.setOnClickListener(new BargainClick(holder, 1));
        holder.tvBargain.setOnClickListener(new BargainClick(holder, 2));
    }

    /**
     * A fresh listener is made per button on each bind; only the type field tells the share button
     * from the bargain button.
     */
    private class BargainClick implements View.OnClickListener {
        private final ViewHolder holder;
        private final int type;

        BargainClick(ViewHolder holder, int type) {
            this.holder = holder;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // Same rule as the row tap: the position is current at click time, and taps on rows
            // being removed are dropped.
            int pos = holder.getAdapterPosition();
            if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                GoodsBean g = hotGood.get(pos);
                onItemClickListener.onBargain(pos, g.getCommodityId(), type, g.getDistance(),
                        g.getCommodityName(), g.getCommodityDescribe(), g.getCommodityImages());
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty one.
        return hotGood == null ? 0 : hotGood.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImg;
        TextView tvName, tvPrice, tvOriginal, tvDistance, tvShare, tvBargain;

        ViewHolder(View itemView) {
            super(itemView);
            ivImg = itemView.findViewById(R.id.iv_hot_img);
            tvName = itemView.findViewById(R.id.tv_hot_name);
            tvPrice = itemView.findViewById(R.id.tv_hot_price);
            tvOriginal = itemView.findViewById(R.id.tv_hot_original);
            tvDistance = itemView.findViewById(R.id.tv_hot_distance);
            tvShare = itemView.findViewById(R.id.tv_hot_share);
            tvBargain = itemView.findViewById(R.id.tv_hot_bargain);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(int postion, String commodityId, String distance);

        void onBargain(int postion, String commodityId, int type, String distance, String commodityName, String desc, String commodityImages);
    }
}
