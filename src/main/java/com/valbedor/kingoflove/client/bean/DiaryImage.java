/*
 * Serializable holder for one image attached to a diary: its order number, the diary it belongs
 * to, its own id and its image path. Being Serializable lets it serialize as part of the list kept
 * in NotesDetailChildBean.
 */
package com.valbedor.kingoflove.client.bean;

import java.io.Serializable;

/**
 * 多张图片
 */
public class DiaryImage implements Serializable {

    /**
     * An order value stored as set. Nothing in this class sorts by it or checks it for duplicates.
     */
    private int sequence;
    private String diaryId;
    private String diaryImagesId;
    private String diaryImage;

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getDiaryId() {
        return diaryId;
    }

    public void setDiaryId(String diaryId) {
        this.diaryId = diaryId;
    }

    public String getDiaryImagesId() {
        return diaryImagesId;
    }

    public void setDiaryImagesId(String diaryImagesId) {
        this.diaryImagesId = diaryImagesId;
    }

    public String getDiaryImage() {
        return diaryImage;
    }

    public void setDiaryImage(String diaryImage) {
        this.diaryImage = diaryImage;
    }
}
