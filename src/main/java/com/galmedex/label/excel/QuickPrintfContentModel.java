/*
 * Carries one quick-print content record: its id, label name, label and image sizes, file URL,
 * print count, upload time and a few status and ownership numbers. Only some fields have getters,
 * while state, userId, typeId and margin have setters only.
 */
package com.galmedex.label.excel;

public class QuickPrintfContentModel {
    /**
     * Held as a long, like uploadTime, so values beyond int range are kept.
     */
    private long contentId;
    private String labelName;
    /**
     * Label dimensions and image dimensions are separate pairs, each set on its own; nothing here
     * derives one pair from the other.
     */
    private int labelWidth;
    private int labelHeight;
    private int imageWidth;
    private int imageHeight;
    private String fileUrl;
    /**
     * Like every numeric field here, printNum is 0 until set, and labelName and fileUrl start
     * null.
     */
    private int printNum;
    private long uploadTime;
    private int state;
    private int userId;
    private int typeId;
    private int margin;

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public int getLabelWidth() {
        return labelWidth;
    }

    public void setLabelWidth(int labelWidth) {
        this.labelWidth = labelWidth;
    }

    public int getLabelHeight() {
        return labelHeight;
    }

    public void setLabelHeight(int labelHeight) {
        this.labelHeight = labelHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getPrintNum() {
        return printNum;
    }

    public void setPrintNum(int printNum) {
        this.printNum = printNum;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setTypeId(int typeId) { this.typeId = typeId; }

    public void setMargin(int margin) { this.margin = margin; }

    /**
     * Every key in the output carries an sr prefix, and state, userId and typeId are printed,
     * while margin is left out.
     */
    @Override
    public String toString() {
        return "QuickPrintfContentModel{" +
                "id=" + contentId +
                ", srLableName='" + labelName + '\'' +
                ", srLableWidth=" + labelWidth +
                ", srLableHeight=" + labelHeight +
                ", srImageWidth=" + imageWidth +
                ", srImageHeight=" + imageHeight +
                ", srFileUrl='" + fileUrl + '\'' +
                ", srPrintNum=" + printNum +
                ", srUploadTime=" + uploadTime +
                ", srState=" + state +
                userId +
                typeId + '}';
    }
}
