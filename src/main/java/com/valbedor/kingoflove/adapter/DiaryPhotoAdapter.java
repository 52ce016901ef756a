/*
 * Feeds the diary photo cells plus one trailing add-photo cell. getCount reports one more than the
 * number of paths. getView treats the position equal to the list size as the add cell: it shows
 * the add icon, hides the delete badge, and hides the icon as well once nine photos are listed.
 * Every other position decodes its path through BitmapUtils and shows a 96 by 96 thumbnail with a
 * delete badge. Tapping a badge passes that cell's position to the OnDeleteListener.
 * updateImageList swaps in a new list and redraws.
 */
package com.valbedor.kingoflove.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valbedor.kingoflove.R;
import com.valbedor.kingoflove.util.BitmapUtils;

import java.util.List;

/**
 * 日记图片adapter，末尾一项为添加图片
 *
 */
public class DiaryPhotoAdapter extends BaseAdapter {

    Context mContext;
    List<String> imageList;

    private OnDeleteListener mOnDeleteListener;

    public DiaryPhotoAdapter(Context mContext, List<String> imageList){
        this.mContext = mContext;
        this.imageList = imageList;
    }

    public void updateImageList(List<String> imageList) {
        this.imageList = imageList;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getCount() {
        // One extra cell for adding a photo: 3 paths give 4 cells, with positions 0 to 2 for
        // photos and 3 for the add cell.
        return imageList.size() + 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // A new row is inflated only when no recycled view is offered. Otherwise the
            // ViewHolder stored in the tag is reused, which saves the findViewById lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_diary_photo, null);
            viewHolder = new ViewHolder();

            viewHolder.mImageView = convertView.findViewById(R.id.imageView_picture);
            viewHolder.mDelImageView = convertView.findViewById(R.id.imageView_del);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (position == imageList.size()) {
            //选择图片
            viewHolder.mDelImageView.setVisibility(View.GONE);
            viewHolder.mImageView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.add_photo));
            // Position equals the list size here. With 9 photos the add cell sits at position 9
            // and is hidden; with 8 photos it sits at 8 and stays visible.
            if (position >= 9) {
                //最多9张图
                viewHolder.mImageView.setVisibility(View.GONE);
            }else {
                // Needed because a recycled view may have been hidden while it showed the add cell
                // of a full list.
                viewHolder.mImageView.setVisibility(View.VISIBLE);
            }
        } else {
            //展示图片
            viewHolder.mDelImageView.setVisibility(View.VISIBLE);
            //根据path获取bitmap
            Bitmap bm = BitmapUtils.getScaleBitmap(mContext, imageList.get(position));
            //统一处理成宽高为96像素的缩略图
            Bitmap bitmap = ThumbnailUtils.extractThumbnail(bm, 96, 96);
            viewHolder.mImageView.setImageBitmap(bitmap);
        }

        // Set again on every getView call so that the captured position belongs to this cell, not
        // to the cell the recycled view showed before.
        viewHolder.mDelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除
                if (mOnDeleteListener != null) {
                    mOnDeleteListener.delete(position);
                }
            }
        });

        return convertView;
    }


    public class ViewHolder{
        ImageView mImageView;
        ImageView mDelImageView;
    }

    public interface OnDeleteListener{
        void delete(int pos);
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        mOnDeleteListener = onDeleteListener;
    }
}
