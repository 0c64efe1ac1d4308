package com.sec.android.allsharecontrol.pc;

/**
 * One file entry with a type, an icon flag, a name with its length, and optional icon bytes.
 * Fields are package-private, so classes in this package can set them without the setters.
 */
public class FileInfo {

    byte   fileType;
    byte   isIconPresent;
    /**
     * fileNameLen is stored apart from fileName, and nothing here keeps the two in agreement.
     */
    int    fileNameLen;
    String fileName;
    int    fileIconSize;

    /**
     * @return the fileType
     */
    public byte getFileType() {
        return fileType;
    }
    /**
     * @param fileType the fileType to set
     */
    public void setFileType(byte fileType) {
        this.fileType = fileType;
    }
    /**
     * @return the isIconPresent
     */
    public byte getIsIconPresent() {
        return isIconPresent;
    }
    /**
     * @param isIconPresent the isIconPresent to set
     */
    public void setIsIconPresent(byte isIconPresent) {
        this.isIconPresent = isIconPresent;
    }
    /**
     * @return the fileNameLen
     */
    public int getFileNameLen() {
        return fileNameLen;
    }
    /**
     * @param fileNameLen the fileNameLen to set
     */
    public void setFileNameLen(int fileNameLen) {
        this.fileNameLen = fileNameLen;
    }
    /**
     * @return the fileName
     */
    public String getFileName() {
        return fileName;
    }
    /**
     * @param fileName the fileName to set
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    /**
     * @return the fileIconSize
     */
    public int getFileIconSize() {
        return fileIconSize;
    }
    /**
     * @param fileIconSize the fileIconSize to set
     */
    public void setFileIconSize(int fileIconSize) {
        this.fileIconSize = fileIconSize;
    }

    /**
     * @return the mIconImage
     */
    public byte[] getmIconImage() {
        // Returns the stored array itself, not a copy, so changes made by the caller show up in
        // this object.
        return mIconImage;
    }
    /**
     * @param mIconImage the mIconImage to set
     */
    public void setmIconImage(byte[] mIconImage) {
        this.mIconImage = mIconImage;
    }
    byte[] mIconImage;

    @Override
    public String toString()
    {
        System.out.println("fileType:" + fileType);
        System.out.println("isIconPresent:" + isIconPresent);
        System.out.println("fileNameLen:" + fileNameLen);
        System.out.println("fileName:" + fileName);
        System.out.println("fileIconSize:" + fileIconSize);
        return super.toString();
    }



}
