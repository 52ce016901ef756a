/*
 * Wraps a success flag and one NotesDetailChildBean. Serializing the whole wrapper requires the
 * child type to be Serializable too, and it is.
 */
package com.valbedor.kingoflove.client.bean;

import java.io.Serializable;

/**
 * 日记详情
 */
public class NotesDetailBean implements Serializable {

    private boolean stutic;
    private NotesDetailChildBean data;

    public boolean isStutic() {
        return stutic;
    }

    public void setStutic(boolean stutic) {
        this.stutic = stutic;
    }

    public NotesDetailChildBean getData() {
        return data;
    }

    public void setData(NotesDetailChildBean data) {
        this.data = data;
    }
}
