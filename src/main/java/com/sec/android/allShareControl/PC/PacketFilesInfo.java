/*
 * Holds one file-browser response packet as filled by PCMessageListener: the folder path and its
 * length, the total and already-sent file counts, the last-packet flag, the count in this packet
 * and the FileInfo entries read for it. Fields are set one by one in wire order, and entries are
 * appended with addFileInfoList.
 */
package com.sec.android.allsharecontrol.pc;

import java.util.ArrayList;
import java.util.List;

public class PacketFilesInfo {
	
	/**
	 * folder info
	 */
	int folderPathLen;
	String folderPath;
	int totalNumOfFiles;
	int numberOfFilesSentSoFar;
	/**
	 * Kept as the raw byte read from the wire; no meaning is given to its values here.
	 */
	byte isLastPacket;
	int numOfFilesInPacket;

	/**
	 * Starts empty and may hold fewer entries than numOfFilesInPacket; getFileInfoList returns
	 * this live list, not a copy.
	 */
	List<FileInfo> fileInfoList = new ArrayList<FileInfo>();
	
	
	public int getFolderPathLen() {
		return folderPathLen;
	}

	public void setFolderPathLen(int folderPathLen) {
		this.folderPathLen = folderPathLen;
	}

	public String getFolderPath() {
		return folderPath;
	}

	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}

	public int getTotalNumOfFiles() {
		return totalNumOfFiles;
	}

	public void setTotalNumOfFiles(int totalNumOfFiles) {
		this.totalNumOfFiles = totalNumOfFiles;
	}

	public int getNumberOfFilesSentSoFar() {
		return numberOfFilesSentSoFar;
	}

	public void setNumberOfFilesSentSoFar(int numberOfFilesSentSoFar) {
		this.numberOfFilesSentSoFar = numberOfFilesSentSoFar;
	}

	public byte getIsLastPacket() {
		return isLastPacket;
	}

	public void setIsLastPacket(byte isLastPacket) {
		this.isLastPacket = isLastPacket;
	}

	public int getNumOfFilesInPacket() {
		return numOfFilesInPacket;
	}

	public void setNumOfFilesInPacket(int numOfFilesInPacket) {
		this.numOfFilesInPacket = numOfFilesInPacket;
	}

	public List<FileInfo> getFileInfoList() {
		return fileInfoList;
	}

	public void addFileInfoList(FileInfo fileInfo) {
		this.fileInfoList.add(fileInfo);
	}

	
	/**
	 * Prints every field and each entry's toString output to standard output, then returns
	 * Object's default string rather than the printed text.
	 */
	@Override
	public String toString() {
		System.out.println("================START====================");
		System.out.println("folderPathLen:" + folderPathLen);
		System.out.println("folderPath:" + folderPath);
		System.out.println("totalNumOfFiles:" + totalNumOfFiles);
		System.out.println("numberOfFilesSentSoFar:" + numberOfFilesSentSoFar);
		System.out.println("isLastPacket:" + isLastPacket);
		System.out.println("numOfFilesInPacket:" + numOfFilesInPacket);
		for(FileInfo fileInfo : this.fileInfoList){
			fileInfo.toString();
			System.out.println("---------------------------------------");
		}
		System.out.println("=================END==================");
		return super.toString();
	}
	
	

}
