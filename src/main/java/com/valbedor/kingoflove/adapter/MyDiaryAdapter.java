/*
 * Fills an AdapterView with diary entries from a list of NotesChildBean, one adapter_my_diary row
 * per entry. getView reuses a recycled row through its tag-held ViewHolder. It loads the diary
 * picture through Glide from a fixed server prefix plus the bean's path, then sets the title and
 * the creation time. Finally it passes the checkStatus code to setStatus, which picks the label,
 * text colour and background. update swaps the backing list and redraws all rows.
 */
package com.valbedor.kingoflove.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.valbedor.kingoflove.R;
import com.valbedor.kingoflove.client.bean.NotesChildBean;

import java.util.List;

/**
 * 我的日记adapter
 *
 */

public class MyDiaryAdapter extends BaseAdapter {

	Context context;
	/**
	 * Held by reference and read by getCount and getView, so it must be non-null.
	 */
	private List<NotesChildBean> notesBeanData;

	public MyDiaryAdapter(Context context, List<NotesChildBean> notesBeanData) {
		this.context = context;
		this.notesBeanData = notesBeanData;
	}

	public void update(List<NotesChildBean> notesBeanData) {
		this.notesBeanData = notesBeanData;
		notifyDataSetChanged();
	}


	@Override
	public Object getItem(int i) {
		// Returns null for every position, so item lookups through the AdapterView yield no bean.
		return null;
	}

	@Override
	public long getItemId(int i) {
		// The position also serves as the id, so ids change whenever the list is reordered or
		// replaced.
		return i;
	}

	@Override
	public int getCount() {
		return notesBeanData.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_my_diary, null);
			viewHolder = new ViewHolder();

			viewHolder.mImageView = convertView.findViewById(R.id.iv_img);
			viewHolder.mTitleTextView = convertView.findViewById(R.id.tv_title);
			viewHolder.mDateTextView = convertView.findViewById(R.id.tv_date);
			viewHolder.mStatusTextView = convertView.findViewById(R.id.tv_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		NotesChildBean notesChildBean = notesBeanData.get(position);
		Glide.with(context)
				.load("http://203.0.113.10/"+notesChildBean.getDiaryImage())
				.into(viewHolder.mImageView);
		viewHolder.mTitleTextView.setText(notesChildBean.getDiaryTitle());
		viewHolder.mDateTextView.setText(notesChildBean.getCreateTime());
		setStatus(viewHolder,notesChildBean.getCheckStatus());

		return convertView;
	}

	/**
	 * ING, RETURN and PASS each get their own label, drawable and colour. Any other code keeps the
	 * defaults set first: the PASS label, the status1 colour and a null background, which clears a
	 * background left on a recycled row. The match is case-sensitive and calls equals on status,
	 * so status must be non-null.
	 */
	@SuppressLint("newApi")
	private void setStatus(ViewHolder viewHolder,String status){
		String statusText = "已发布";
		Drawable background = null;
		//文字颜色
		int tvColor = ContextCompat.getColor(context,R.color.status1);
		if (status.equals("ING")) {
			statusText = "审核中";
			background = ContextCompat.getDrawable(context,R.drawable.shape_status_1);
			tvColor = ContextCompat.getColor(context,R.color.status1);
		}else if (status.equals("RETURN")){
			statusText = "未通过";
			background = ContextCompat.getDrawable(context,R.drawable.shape_status_2);
			tvColor = ContextCompat.getColor(context,R.color.status2);
		}else if(status.equals("PASS")) {
			statusText = "已发布";
			background = ContextCompat.getDrawable(context,R.drawable.shape_status_3);
			tvColor = ContextCompat.getColor(context,R.color.status3);
		}
		viewHolder.mStatusTextView.setText(statusText);
		viewHolder.mStatusTextView.setTextColor(tvColor);
		viewHolder.mStatusTextView.setBackground(background);
	}

	public class ViewHolder {
		RoundedImageView mImageView;
		TextView mTitleTextView;
		TextView mDateTextView;
		TextView mStatusTextView;
	}

}
