/*
 * Plain holder that the caller fills through setters before an upload; it runs no checks, so any
 * field may be null.
 */
package com.valbedor.kingoflove.client.bean;

import java.io.File;

/**
 * @Description: 上传文件: 表单字段名, 文件, 本地路径
 */
public class FileAllBean {

    private String fileName;
    private File file;
    private String url;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
