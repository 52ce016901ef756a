/*
 * Update details read through getters: version number, change notes, download link and file size,
 * all stored as strings.
 */
package com.valbedor.kingoflove.client.bean;

/**
 * @Description: 版本更新详情
 */
public class UpdateDetailBean {

    //版本号
    private String versionNumber;
    //更新内容
    private String versionContent;
    //下载地址
    private String downloadLink;
    //文件大小(字节)
    private String fileSize;

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getVersionContent() {
        return versionContent;
    }

    public void setVersionContent(String versionContent) {
        this.versionContent = versionContent;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    /**
     * The byte count is a string, so it must be parsed before any arithmetic; it is null when the
     * answer lacks it.
     */
    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
