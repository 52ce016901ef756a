/*
 * Serializable holder for the full detail of one diary: counts, rating, text, author and shop
 * fields, its list of images, and its review state. The accessors only store and return values,
 * except getCheckStatus, which turns a null status into an empty string. The image list is held by
 * reference, so changes to the list passed to setDiaryImages show up through getDiaryImages.
 */
package com.valbedor.kingoflove.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 日记详情child
 */
public class NotesDetailChildBean implements Serializable{

    private int likeCount;
    /**
     * An int star count stored as set, with no range check here.
     */
    private int starLevel;
    private String createTime;
    private String diaryContent;
    private String diaryId;
    private String userImages;
    private String username;
    private String shopsName;
    private String shopsAddress;
    /**
     * Its elements are DiaryImage, which is also Serializable. For the whole bean to serialize,
     * the List implementation passed in must be Serializable as well.
     */
    private List<DiaryImage> diaryImages;
    private String diaryTitle;
    //审核状态
    private String checkStatus;
    //是否是当前用户所点赞
    private boolean diaryLike;

    public int getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isDiaryLike() {
        return diaryLike;
    }

    public void setDiaryLike(boolean diaryLike) {
        this.diaryLike = diaryLike;
    }

    public String getDiaryTitle() {
        return diaryTitle;
    }

    public void setDiaryTitle(String diaryTitle) {
        this.diaryTitle = diaryTitle;
    }

    public String getShopsAddress() {
        return shopsAddress;
    }

    public void setShopsAddress(String shopsAddress) {
        this.shopsAddress = shopsAddress;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDiaryId() {
        return diaryId;
    }

    public void setDiaryId(String diaryId) {
        this.diaryId = diaryId;
    }

    public String getUserImages() {
        return userImages;
    }

    public void setUserImages(String userImages) {
        this.userImages = userImages;
    }

    public String getDiaryContent() {
        return diaryContent;
    }

    public void setDiaryContent(String diaryContent) {
        this.diaryContent = diaryContent;
    }

    public String getShopsName() {
        return shopsName;
    }

    public void setShopsName(String shopsName) {
        this.shopsName = shopsName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<DiaryImage> getDiaryImages() {
        return diaryImages;
    }

    public void setDiaryImages(List<DiaryImage> diaryImages) {
        this.diaryImages = diaryImages;
    }

    /**
     * A null status becomes an empty string, so callers can call equals on the result without a
     * null check. As a result, an empty status and an unset one look the same to callers.
     */
    public String getCheckStatus() {
        return checkStatus == null ? "" : checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

}
