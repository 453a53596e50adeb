package com.brateno.unifiedplatform.bean;

import java.io.Serializable;

/**
 * A local file handed between pages, pickers and uploads. Serializable because it travels in
 * Intent extras; Gson writes it as {"filePath", "fileName", "fileSize"}, and HttpManager reads
 * "filePath" back from that JSON, so the field names must stay.
 */
public class InteractiveFileBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String filePath;
    public String fileName;
    /**
     * Size in bytes as text; callers parse it with Long.parseLong. Empty when unknown.
     */
    public String fileSize;

    public InteractiveFileBean() {
    }

    public InteractiveFileBean(String filePath, String fileName, String fileSize) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }
}
