/*
 * Binds a list of NotesChildBean diary entries to RecyclerView rows inflated from
 * adapter_delicious_food. onCreateViewHolder inflates a row, and ViewHolder looks up its child
 * views once. onBindViewHolder then fills those views from the entry at the given position,
 * loading the diary picture and the author avatar through Glide. The list can be swapped by
 * update, which redraws every row. A click on a row is passed as its position to the listener set
 * through setOnItemClickListener, if there is one.
 */
package com.valbedor.kingoflove.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.valbedor.kingoflove.R;
import com.valbedor.kingoflove.client.bean.NotesChildBean;
import com.valbedor.kingoflove.util.CircleImageView;
import com.valbedor.kingoflove.wxapi.StarRatingView;

import java.util.List;

/**
 * 美食佳作adapter
 *
 */

public class DeliciousFoodAdapter extends RecyclerView.Adapter<DeliciousFoodAdapter.ViewHolder> {

	private Context context;
	/**
	 * Held by reference, not copied, and read directly by getItemCount and onBindViewHolder, so it
	 * must be non-null before the RecyclerView asks for rows.
	 */
	private List<NotesChildBean> notesBeanData;

	private OnItemClickListener onItemClickListener;

	public DeliciousFoodAdapter(Context context,List<NotesChildBean> notesBeanData) {
		this.context = context;
		this.notesBeanData = notesBeanData;
	}

	/**
	 * Replaces the whole list and calls notifyDataSetChanged, so every visible row rebinds with no
	 * per-item change animation.
	 */
	public void update(List<NotesChildBean> notesBeanData) {
		this.notesBeanData = notesBeanData;
		notifyDataSetChanged();
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_delicious_food, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
		NotesChildBean notesChildBean = notesBeanData.get(position);
		// The bean's path is appended to a fixed server prefix by plain string concatenation, with
		// no separator added, so a path of a/b.jpg becomes the prefix followed directly by
		// a/b.jpg.
		Glide.with(context)
				.load("http://203.0.113.10/"+notesChildBean.getDiaryImage())
				.into(holder.mImg);
		Glide.with(context)
				.load("http://203.0.113.10/"+notesChildBean.getUserImages())
				.into(holder.mHead);
		holder.mTitle.setText(notesChildBean.getDiaryTitle());
		holder.mDescription.setText(notesChildBean.getDiaryContent());
		// Selected state drives the look of the like icon and is true exactly when diaryLike is
		// set.
		holder.mCollection.setSelected(notesChildBean.isDiaryLike());
		//收藏
		holder.mCollectionCount.setText(String.valueOf(notesChildBean.getLikeCount()));
		holder.mStar.setRate(notesChildBean.getStarLevel());
		// A new listener is attached on every bind. It reads onItemClickListener only when a click
		// happens, so a listener set after the row was bound still receives the click.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(position);
				}
			}
		});

	}

	@Override
	public int getItemCount() {
		return notesBeanData.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		private RoundedImageView mImg;
		private CircleImageView mHead;
		private TextView mTitle;
		private TextView mDescription;
		private ImageView mCollection;
		private TextView mCollectionCount;
		private StarRatingView mStar;

		public ViewHolder(View itemView) {
			super(itemView);
			mImg = itemView.findViewById(R.id.iv_img);
			mHead = itemView.findViewById(R.id.civ_img);
			mTitle = itemView.findViewById(R.id.tv_title);
			mDescription = itemView.findViewById(R.id.tv_description);
			mCollection = itemView.findViewById(R.id.iv_collection);
			mCollectionCount = itemView.findViewById(R.id.tv_collection);
			mStar = itemView.findViewById(R.id.starRatingView);
		}
	}

	public interface OnItemClickListener {
		void onItemClick(int pos);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
}
