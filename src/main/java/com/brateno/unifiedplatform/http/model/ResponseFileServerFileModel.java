/*
 * Plain data holder for a file record from a file server, exposing each public field through a
 * matching getter and setter with no validation or conversion.
 */
package com.brateno.unifiedplatform.http.model;

public class ResponseFileServerFileModel {

    /**
     * The numeric Id is kept separately from the string FileId; nothing here links the two.
     */
    public long Id;
    public String FileId;
    public String FilePath;
    public String ProjectName;
    /**
     * FileName, FileLongName and FileExtension are stored independently; nothing keeps them
     * consistent with each other.
     */
    public String FileName;
    /**
     * Defaults to 0 when never set; the code attaches no unit to it.
     */
    public long FileSize;
    public String FileLongName;
    public String FileExtension;
    /**
     * Kept as the raw string; nothing here parses or checks its format.
     */
    public String CreateDate;

    public String getCreateDate() {
        return CreateDate;
    }

    public String getFileExtension() {
        return FileExtension;
    }

    public String getFileId() {
        return FileId;
    }

    public String getFileLongName() {
        return FileLongName;
    }

    public String getFileName() {
        return FileName;
    }

    public String getFilePath() {
        return FilePath;
    }

    public long getFileSize() {
        return FileSize;
    }

    public long getId() {
        return Id;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public void setCreateDate(String CreateDate) {
        this.CreateDate = CreateDate;
    }

    public void setFileExtension(String FileExtension) {
        this.FileExtension = FileExtension;
    }

    public void setFileId(String FileId) {
        this.FileId = FileId;
    }

    public void setFileLongName(String FileLongName) {
        this.FileLongName = FileLongName;
    }

    public void setFileName(String FileName) {
        this.FileName = FileName;
    }

    public void setFilePath(String FilePath) {
        this.FilePath = FilePath;
    }

    public void setFileSize(long FileSize) {
        this.FileSize = FileSize;
    }

    public void setId(long Id) {
        this.Id = Id;
    }

    public void setProjectName(String ProjectName) {
        this.ProjectName = ProjectName;
    }
}
