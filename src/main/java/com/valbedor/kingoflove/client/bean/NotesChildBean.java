/*
 * One diary entry as the list shows it: ids and text, cover image, author name and picture, time,
 * like count, star level, review status and whether the current user liked it. Only getCheckStatus
 * changes what it returns; every other getter gives the field as stored.
 */
package com.valbedor.kingoflove.client.bean;

/**
 * @Description: 美食日记列表项
 */
public class NotesChildBean {

    private String diaryId;
    private String diaryTitle;
    private String diaryContent;
    //封面图片
    private String diaryImage;
    private String userImages;
    private String username;
    /**
     * Kept as the string the server sent; it is never parsed here.
     */
    private String createTime;
    /**
     * likeCount and diaryLike are independent fields, and a setter on one does not update the
     * other.
     */
    private int likeCount;
    /**
     * No range check is made here; the value reads 0 when absent.
     */
    private int starLevel;
    //审核状态 ING/PASS/RETURN
    private String checkStatus;
    //是否是当前用户所点赞
    private boolean diaryLike;

    public String getDiaryId() {
        return diaryId;
    }

    public void setDiaryId(String diaryId) {
        this.diaryId = diaryId;
    }

    public String getDiaryTitle() {
        return diaryTitle;
    }

    public void setDiaryTitle(String diaryTitle) {
        this.diaryTitle = diaryTitle;
    }

    public String getDiaryContent() {
        return diaryContent;
    }

    public void setDiaryContent(String diaryContent) {
        this.diaryContent = diaryContent;
    }

    public String getDiaryImage() {
        return diaryImage;
    }

    public void setDiaryImage(String diaryImage) {
        this.diaryImage = diaryImage;
    }

    public String getUserImages() {
        return userImages;
    }

    public void setUserImages(String userImages) {
        this.userImages = userImages;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

    /**
     * A null status is returned as "", so callers can call equals on it.
     */
    public String getCheckStatus() {
        // For example, a stored null makes getCheckStatus().equals("PASS") false instead of
        // throwing.
        return checkStatus == null ? "" : checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public boolean isDiaryLike() {
        return diaryLike;
    }

    public void setDiaryLike(boolean diaryLike) {
        this.diaryLike = diaryLike;
    }
}
