package com.brateno.unifiedplatform.bean;

/**
 * A file extension (without the dot, lower case) and its MIME type, e.g. "pdf" and
 * "application/pdf".
 */
public class MIMETypeBean {
    public String fileType;
    public String mimeType;

    public MIMETypeBean(String fileType, String mimeType) {
        this.fileType = fileType;
        this.mimeType = mimeType;
    }

    public String getFileType() {
        return fileType;
    }

    public String getMimeType() {
        return mimeType;
    }
}
