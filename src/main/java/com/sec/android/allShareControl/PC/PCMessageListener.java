/*
 * Runs a background thread that listens on a TCP port for messages from a PC and accepts one
 * connection per message. Each message starts with a 12-byte header of three big-endian ints
 * (command, arg1, arg2), which parsePacket turns into a Message. The command and arg1 then decide
 * how much body to read. File-browser responses are parsed into a PacketFilesInfo with no event
 * posted. Application responses carry a 520-byte path plus an icon, are kept in mAppInfoList and
 * are posted to the handler as a list of payload and sender IP, as are all other messages.
 * createListener must run before start, and destroyListener stops the loop and closes the channel.
 */
package com.sec.android.allsharecontrol.pc;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;

public class PCMessageListener extends Thread {
	private static final String TAG = "PCMESSAGE_RECEIVER";
	/**
	 * Three 4-byte big-endian ints: command, then arg1, then arg2.
	 */
	private static final int HDR_LENGTH = 12;
	/**
	 * Chunk size for readBytes; it also caps the starting capacity of its output buffer.
	 */
	private static final int BUFFER_SIZE = 2048;
	private static final int A_CHAR_SIZE = 4;
	/**
	 * Fixed size of the zero-padded path block that follows the header in application responses.
	 */
	private static final int FILEPATH_SIZE = 520;
	private static final int A_INT_SIZE = 4;
	private static final int FILE_NUM_SIZE = 4;

	/**
	 * Rebuilt for every accepted connection but filled only for file-browser responses.
	 */
	private PacketFilesInfo packetFilesInfo;
	private FileInfo fileInfo;

	private ServerSocketChannel mServersSocketChannel = null;
	private Socket mSocket = null;
	private InputStream mInputStream = null;
	private DataInputStream mDataInputStream = null;
	/**
	 * Volatile so that a destroyListener call from another thread stops the run loop on its next
	 * pass.
	 */
	private volatile boolean mbExit = false;
	private int mPort = 0;
	private int nameCount = 0;

	Handler mEventHandler = null;

	/**
	 * Grows by one entry per application response and is cleared by destroyListener;
	 * getAppInfoList hands out this same list, so callers share it with the run thread.
	 */
	private ArrayList<AppIconInfo> mAppInfoList = null;

	/**
	 * Sets the handler and port and tries a first bind; if that bind fails, run retries it on
	 * every pass.
	 */
	void createListener(Handler evtHandler, int port)
	{
		mEventHandler = evtHandler;
		mPort = port;
		mbExit = false;

		mSocket = null;
		mAppInfoList = new ArrayList<AppIconInfo>();

		createServerSocketChannel();
	}

	/**
	 * Synchronized with createServerSocketChannel, and sets mbExit first, so no bind can reopen
	 * the channel after it is closed here.
	 */
	public synchronized void destroyListener()
	{
		mbExit = true;

		try {
			if(mServersSocketChannel != null){
				mServersSocketChannel.close();
				mServersSocketChannel = null;
			}

			if(mAppInfoList != null){
				mAppInfoList.clear();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public ArrayList<AppIconInfo> getAppInfoList()
	{
		return mAppInfoList;
	}

	/**
	 * Polls the non-blocking channel every 200 ms until a client connects, reads exactly one
	 * message, then closes that connection before accepting the next.
	 */
	public void run()
	{
		while (!mbExit) {
			try {
				if(mSocket == null) {
					// the Wi-Fi adapter may not be started yet, so retry creating the channel
					createServerSocketChannel();
					// Copied to a local because destroyListener may null the field between the
					// check and accept.
					ServerSocketChannel serverChannel = mServersSocketChannel;
					// A non-blocking accept returns null at once when no client is waiting.
					SocketChannel socketChannel = (serverChannel != null) ? serverChannel.accept() : null;
					if (socketChannel == null) {
						SystemClock.sleep(200);
						continue;
					}

					mSocket = socketChannel.socket();
					if(mSocket == null)
						continue;
				}
				mInputStream = mSocket.getInputStream();
				mDataInputStream = new DataInputStream(mInputStream);
				packetFilesInfo = new PacketFilesInfo();

				if (mInputStream != null)
				{
					byte[] rcvHdr = new byte[HDR_LENGTH];
					int nSize = 0;
					int tmpByte = 0;

					// One read may return fewer than 12 bytes, so the loop below fetches the rest
					// one byte at a time; at end of stream the unread header bytes stay zero.
					nSize = mDataInputStream.read(rcvHdr);

					if (nSize < HDR_LENGTH)
					{
						if(mDataInputStream == null) {
							continue;
						}
						for ( ; nSize < HDR_LENGTH; ++nSize)
						{
							tmpByte = mDataInputStream.read();
							if(tmpByte == -1) break;
							rcvHdr[nSize] = (byte)tmpByte;
						}
					}

					// Example: header bytes 00 00 00 05, 00 00 00 02, 00 00 01 00 give what 5,
					// arg1 2, arg2 256.
					Message pMsg = parsePacket(rcvHdr);

					// file info list
					if (pMsg.what == PCEventMsg.CONTROLLER_EVENT_APPLICATION_EXT && pMsg.arg1 == PCEventMsg.PCC_FILE_BROWSER_RES) {

						System.out.println("pMsg=>1:" + pMsg.what);
						System.out.println("pMsg=>2:" + pMsg.arg1);
						System.out.println("pMsg=>3:" + pMsg.arg2);

						int fileNum = 0;// : 4byte

						byte[] fileNumByte = new byte[FILE_NUM_SIZE];
						nSize = mDataInputStream.read(fileNumByte);
						if (nSize < FILE_NUM_SIZE) // mean the message had not read done
						{
							for(;nSize<FILE_NUM_SIZE; ++nSize)
							{
								tmpByte = mDataInputStream.read();
								if(tmpByte == -1) break;
								fileNumByte[nSize] = (byte)tmpByte;
							}
						}
						fileNum = byteArrayToInt(fileNumByte);
						System.out.println("FB=>fileNum=>2:" + fileNum);
						// 3.folderPathLen
						int folderPathLen = 0;// : 4byte
						byte[] folderPathLenByte = new byte[A_INT_SIZE];
						// readFully blocks until all 4 bytes arrive and throws EOFException if the
						// stream ends first, which drops the connection in the IOException handler
						// below.
						mDataInputStream.readFully(folderPathLenByte);
						folderPathLen = byteArrayToInt(folderPathLenByte);
						packetFilesInfo.setFolderPathLen(folderPathLen);
						// 4.folderPath
						String folderPath = null;// : folderPathLen byte
						// readBytes may return fewer bytes than asked when the stream ends, so the
						// string is built from the array's real length using the platform default
						// charset.
						byte[] folderPathByte = readBytes(folderPathLen);
						folderPath = new String(folderPathByte, 0, folderPathByte.length);
						packetFilesInfo.setFolderPath(folderPath);
						// 5.totalNumOfFiles
						int totalNumOfFiles = 0;// : 4byte
						byte[] totalNumOfFilesByte = new byte[A_INT_SIZE];
						mDataInputStream.readFully(totalNumOfFilesByte);
						totalNumOfFiles = byteArrayToInt(totalNumOfFilesByte);
						packetFilesInfo.setTotalNumOfFiles(totalNumOfFiles);
						// 6.numberOfFilesSentSoFar
						int numberOfFilesSentSoFar = 0;// : 4byte
						byte[] numberOfFilesSentSoFarByte = new byte[A_INT_SIZE];
						mDataInputStream.readFully(numberOfFilesSentSoFarByte);
						numberOfFilesSentSoFar = byteArrayToInt(numberOfFilesSentSoFarByte);
						packetFilesInfo.setNumberOfFilesSentSoFar(numberOfFilesSentSoFar);
						// 7.isLastPacket
						byte isLastPacket = (byte) 0x00;// : 1 byte
						byte[] isLastPacketByte = new byte[1];
						// A plain one-byte read: at end of stream it returns -1 and the flag stays
						// 0.
						mDataInputStream.read(isLastPacketByte);
						isLastPacket = isLastPacketByte[0];
						packetFilesInfo.setIsLastPacket(isLastPacket);
						// 8.numOfFilesInPacket
						int numOfFilesInPacket = 0;// : 4byte
						byte[] numOfFilesInPacketByte = new byte[A_INT_SIZE];
						mDataInputStream.readFully(numOfFilesInPacketByte);
						numOfFilesInPacket = byteArrayToInt(numOfFilesInPacketByte);
						packetFilesInfo.setNumOfFilesInPacket(numOfFilesInPacket);

						// 9.file struct
						// * fileType
						for (int j = 0; j < numOfFilesInPacket; j++) {
							fileInfo = new FileInfo();

							byte fileType = (byte) 0x00;// : 1 byte
							byte[] fileTypeByte = new byte[1];
							// Stops at end of stream, so the list can end up shorter than
							// numOfFilesInPacket.
							if (mDataInputStream.read(fileTypeByte) == -1)
								break;
							fileType = fileTypeByte[0];
							fileInfo.setFileType(fileType);
							// * isIconPresent
							byte isIconPresent = (byte) 0x00;// : 1 byte
							byte[] isIconPresentByte = new byte[1];
							mDataInputStream.read(isIconPresentByte);
							isIconPresent = isIconPresentByte[0];
							fileInfo.setIsIconPresent(isIconPresent);
							// * name length
							int fileNameLen = 0;// : 4byte
							byte[] fileNameLenByte = new byte[A_INT_SIZE];
							mDataInputStream.readFully(fileNameLenByte);
							fileNameLen = byteArrayToInt(fileNameLenByte);
							fileInfo.setFileNameLen(fileNameLen);
							// * file name
							String fileName = null;// : fileNameLen byte
							byte[] fileNameByte = readBytes(fileNameLen);
							fileName = new String(fileNameByte);
							fileInfo.setFileName(fileName);
							// * icon length
							int fileIconSize = 0;// : 4byte
							byte[] fileIconSizeByte = new byte[A_INT_SIZE];
							mDataInputStream.readFully(fileIconSizeByte);
							fileIconSize = byteArrayToInt(fileIconSizeByte);
							fileInfo.setFileIconSize(fileIconSize);
							// * icon
							byte[] mIconImage = readBytes(fileIconSize);
							fileInfo.setmIconImage(mIconImage);

							packetFilesInfo.addFileInfoList(fileInfo);
						}

						// toString prints the whole packet to standard output; its return value is
						// not used.
						packetFilesInfo.toString();
					}
					// application path followed by its icon
					else if (pMsg.what == PCEventMsg.CONTROLLER_EVENT_APPLICATION && pMsg.arg1 == PCEventMsg.RESPONSE_INFO)
					{
						// The path block is always 520 bytes, with zeros after the path.
						byte[] rcvFilePath = new byte[FILEPATH_SIZE];
						nSize = mDataInputStream.read(rcvFilePath);
						if (nSize < FILEPATH_SIZE) // mean the message had not read done
						{
							for(;nSize<FILEPATH_SIZE; ++nSize)
							{
								tmpByte = mDataInputStream.read();
								if(tmpByte == -1) break;
								rcvFilePath[nSize] = (byte)tmpByte;
							}
						}

						// getPathLen stops at the first zero byte, so a path "C:\a" followed by
						// zeros gives a 4-character string.
						String strFilePath = new String(rcvFilePath, 0, getPathLen(rcvFilePath));

						// In application responses, header arg2 carries the icon size in bytes.
						nSize = pMsg.arg2;
						if (nSize < 0)
							throw new IOException("invalid icon size: " + nSize);
						// The icon grows as its bytes arrive, up to the stated size, not allocated
						// from the header alone.
						byte[] icon = readBytes(nSize);
						AppIconInfo tmpAppInfo = new AppIconInfo(icon.length);
						// The full 520-byte block is stored, padding included, not the trimmed
						// strFilePath.
						tmpAppInfo.setAppPath(rcvFilePath, FILEPATH_SIZE);
						tmpAppInfo.setIcon(icon, 0, icon.length);

						// Added before the event is sent, so a handler calling getAppInfoList
						// already sees this entry.
						mAppInfoList.add(tmpAppInfo);
						// The handler receives a two-element list: the AppIconInfo and the PC's IP
						// address string.
						sendEvent(pMsg.what, pMsg.arg1, pMsg.arg2, tmpAppInfo, mSocket.getInetAddress().getHostAddress());
					}
					else
					{
						// Reads and discards up to 16 more bytes, stopping early at end of stream.
						for(int i = 0; i < 16; ++i)
						{
							tmpByte = mInputStream.read();
							if(tmpByte != -1) continue;
							break;
						}

						// For these messages the payload slot of the posted list holds Integer 0.
						sendEvent(pMsg.what, pMsg.arg1, pMsg.arg2, 0, mSocket.getInetAddress().getHostAddress());
					}

					// Closing a socket's input stream also closes the socket; mSocket is then
					// cleared so the next pass accepts a new client.
					if (mInputStream != null) {
						mInputStream.close();
						mInputStream = null;
					}

					if (mSocket != null) {
						mSocket.close();
						mSocket = null;
					}
				}
			} catch (BindException | ClosedChannelException e) {
				// Rebuilds a closed or unbound channel; once mbExit is set this does nothing and
				// the loop ends.
				createServerSocketChannel();
			} catch (IOException e) {
				e.printStackTrace();
				// The message is lost with its connection; close it and accept the next one.
				if (mSocket != null) {
					try {
						mSocket.close();
					} catch (IOException e1) {
					}
					mSocket = null;
				}
			}
		}
	}

	/**
	 * Opens, binds and sets the channel to non-blocking only when none exists and no exit was
	 * requested. Reuse-address lets the port be rebound right after an earlier channel closed, and
	 * non-blocking mode lets accept in run return null instead of waiting.
	 */
	private synchronized void createServerSocketChannel(){
		try {
			if(mServersSocketChannel == null && !mbExit){
				mServersSocketChannel = ServerSocketChannel.open();
				mServersSocketChannel.socket().setReuseAddress(true);
				mServersSocketChannel.socket().bind(new InetSocketAddress(mPort));

				mServersSocketChannel.configureBlocking(false);
			}

		} catch (IOException e) {
			e.printStackTrace();
			// A channel that could not bind is dropped, so that the next pass tries again.
			if (mServersSocketChannel != null) {
				try {
					mServersSocketChannel.close();
				} catch (IOException e1) {
				}
				mServersSocketChannel = null;
			}
		}
	}

	/**
	 * Reads in chunks of at most 2048 bytes, so memory grows only as data arrives: length 5000
	 * reads 2048, 2048 and 904 when each read fills its request. At end of stream it returns what
	 * it has, and length zero gives an empty array.
	 */
	private byte[] readBytes(int length) throws IOException {
		if (length < 0)
			throw new IOException("invalid length: " + length);

		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, BUFFER_SIZE));
		byte[] buffer = new byte[BUFFER_SIZE];
		int remaining = length;
		while (remaining > 0) {
			int n = mDataInputStream.read(buffer, 0, Math.min(remaining, BUFFER_SIZE));
			if (n == -1)
				break;
			out.write(buffer, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * Counts the bytes before the first zero in the 520-byte block; a block with no zero gives
	 * 520.
	 */
	private int getPathLen(byte[] inputBuffer) {
		int nFileLen = 0;

		for (int i = 0; i < FILEPATH_SIZE; i++) {
			if (inputBuffer[i] != 0)
				nFileLen++;

			if (inputBuffer[i] == 0)
				break;
		}

		return nFileLen;
	}

	/**
	 * Splits the header into three 4-byte groups and decodes each with byteArrayToInt; the array
	 * must hold at least 12 bytes.
	 */
	private Message parsePacket(byte[] packetByteArray)
	{
		Message mMsg = new Message();
		byte[] cmdType = new byte[4];
		byte[] arg1 = new byte[4];
		byte[] arg2 = new byte[4];

		int offset = 0;
		int nCmdType = 0;
		int nArg1 = 0;
		int nArg2 = 0;
		int i = 0;

		for(i=0; i<4; ++i)
		{
			cmdType[i] = packetByteArray[offset];
			++offset;
		}

		nCmdType = byteArrayToInt(cmdType);

		for(i=0; i<4; ++i)
		{
			arg1[i] = packetByteArray[offset];
			++offset;
		}

		nArg1 = byteArrayToInt(arg1);

		for(i=0; i<4; ++i)
		{
			arg2[i] = packetByteArray[offset];
			++offset;
		}

		nArg2 = byteArrayToInt(arg2);

		mMsg.what = nCmdType;
		mMsg.arg1 = nArg1;
		mMsg.arg2 = nArg2;

		return mMsg;
	}

	/**
	 * Sets obj to the list [obj, ipaddress]; if no handler was set, the message is built but never
	 * sent.
	 */
	private void sendEvent(int nMsgType, int arg1, int arg2, Object obj, String ipaddress)
	{
		ArrayList<Object> tempList = new ArrayList<Object>();
		tempList.add(obj);
		tempList.add(ipaddress);

		Message mMsg = Message.obtain();

		mMsg.what = nMsgType;
		mMsg.arg1 = arg1;
		mMsg.arg2 = arg2;
		mMsg.obj = tempList;

		if (mEventHandler != null) {
			mMsg.setTarget(mEventHandler);
			mMsg.sendToTarget();
		}
	}

	/**
	 * Decodes the first four bytes big-endian, masking each with 0xFF to stop sign extension: 00
	 * 00 01 2C gives 300 and FF FF FF FF gives -1.
	 */
	private int byteArrayToInt(byte[] b) {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			int shift = (4 - 1 - i) * 8;
			value += (b[i] & 0xFF) << shift;
		}
		return value;
	}
}
