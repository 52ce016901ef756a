/*
 * One page of diary entries with a flag and a message; the entries are NotesChildBean items in
 * data.
 */
package com.valbedor.kingoflove.client.bean;

import java.util.List;

/**
 * @Description: 美食日记列表(一页)
 */
public class NotesBean {

    private boolean stutic;
    private String msg;
    /**
     * Null when the answer has no data key.
     */
    private List<NotesChildBean> data;

    public boolean isStutic() {
        return stutic;
    }

    public void setStutic(boolean stutic) {
        this.stutic = stutic;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<NotesChildBean> getData() {
        return data;
    }

    public void setData(List<NotesChildBean> data) {
        this.data = data;
    }
}
