/*
 * Sends control messages to a PC as UDP datagrams: the optional MAC bytes, then big-endian ints
 * and, in some forms, extra bytes. createSender must run first. It resolves the target, switches
 * to port 2003 and binds a local socket; without that socket every send is skipped. The send
 * methods differ only in buffer size and trailing fields, and each sends the whole buffer, zero
 * padding included. The class also tracks Alt and Ctrl toggle state for callers.
 */
package com.sec.android.allsharecontrol.pc;

import android.os.Build;
import android.os.Looper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PCMessageSender extends Thread{
	private DatagramSocket 		mUDPsocket = null;
	private InetAddress			serverAddrs = null;
	private byte[]				mMAC = null;
	/**
	 * Destination port on the PC; createSender replaces this default with 2003.
	 */
	private int 				mCIPort = 2020;
	/**
	 * First local port tried; createSender falls back to the next nine.
	 */
	private int 				mClientPort = 2011;
	private String				mServerIP = "127.0.0.1";
	private String 				mDeviceName = null;
	private int	mDeviceType = 0;
	// 2 means UDP
	private int         	mProtocol = 0;

	private boolean mbPressedCtrl = false;
	private boolean mbPressedAlt = false;

	public ExecutorService mExcutor = Executors.newCachedThreadPool();

	public PCMessageSender()
	{
		mDeviceName = Build.MODEL;
	}

	public PCMessageSender(byte[] newMACaddress)
	{
		mMAC = newMACaddress;
	}

	public void createSender(String ipAddr, byte[] newMACaddress, String DeviceName, int deviceType)
	{
		// Always set to UDP here, so the block below always runs.
		mProtocol = 2;
		mDeviceName = DeviceName;
		mServerIP = ipAddr;
		mCIPort = 2003;
		mDeviceType = deviceType;
		setMACAddress(newMACaddress);

		if(mProtocol == 2)
		{
			try {
				// If resolution fails, serverAddrs stays null.
				serverAddrs = InetAddress.getByName(mServerIP);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}

			try {
				mUDPsocket = new DatagramSocket(mClientPort);
			} catch (SocketException e) {
				// client port busy, try the next few ports
				for(int i=mClientPort+1; i<mClientPort+10; ++i)
				{
					try {
						mUDPsocket = new DatagramSocket(i);
					} catch (SocketException e1) {
					}

					if(mUDPsocket != null)
						break;
				}

				// Reached whether or not a fallback port was bound; if all nine fail, mUDPsocket
				// stays null and every send is skipped.
				e.printStackTrace();

				return;
			}
		}
	}

	public void setMACAddress(byte[] newMACaddress)
	{
		mMAC = newMACaddress;
	}

	public void setDeviceName(String deviceName){
		mDeviceName = deviceName;
	}

	public void setDeviceType(int deviceType){
		mDeviceType = deviceType;
	}

	/**
	 * Only runs a message loop on this thread; no sending happens here.
	 */
	public void run()
	{
		Looper.prepare();
		Looper.loop();
	}

	public void destroySender()
	{
		if(mProtocol == 2)
		{
			if(mUDPsocket!=null){
				mUDPsocket.close();
				mUDPsocket=null;
			}
		}
	}

	/**
	 * Layout is the MAC bytes, then what, arg1, arg2 and obj as 4-byte big-endian ints; a 6-byte
	 * MAC gives 22 bytes of data in a 64-byte datagram.
	 */
	public void sendMessage (int what, int arg1, int arg2, int obj)
	{
		ByteBuffer buf;
		buf = ByteBuffer.allocate(64);

		if(mMAC != null)
			buf.put(mMAC);

		buf.putInt(what);
		buf.putInt(arg1);
		buf.putInt(arg2);
		buf.putInt(obj);
		// flip does not shrink the backing array, so all 64 bytes are sent.
		buf.flip();

		if(mUDPsocket != null)
		{
			DatagramPacket packet = new DatagramPacket(buf.array(), buf.array().length, serverAddrs, mCIPort);

			try {
				mUDPsocket.send(packet);
			} catch (IOException e) {
				e.printStackTrace();
			}

			buf.clear();
		}
	}

	/**
	 * extData is encoded with the platform default charset and appended; the buffer grows to 128
	 * bytes only when extData is given, and data past that throws BufferOverflowException.
	 */
	public void sendMessage (int what, int arg1, int arg2, int obj, String extData)
	{
		ByteBuffer buf;

		if(extData != null)
			buf = ByteBuffer.allocate(128);
		else
			buf = ByteBuffer.allocate(64);

		if(mMAC != null)
			buf.put(mMAC);

		buf.putInt(what);
		buf.putInt(arg1);
		buf.putInt(arg2);
		buf.putInt(obj);

		if(extData != null)
			buf.put(extData.getBytes());

		buf.flip();

		if(mUDPsocket != null)
		{
			DatagramPacket packet = new DatagramPacket(buf.array(), buf.array().length, serverAddrs, mCIPort);

			try {
				mUDPsocket.send(packet);
			} catch (IOException e) {
				e.printStackTrace();
			}

			buf.clear();
		}
	}

	/**
	 * Appends the device type, the UTF-8 name length and the name. Any failure there, such as a
	 * null name, is caught, and the packet is sent with whatever was already written.
	 */
	public void sendMessage (int what, int arg1, int arg2)
	{
		ByteBuffer buf;

		buf = ByteBuffer.allocate(64);

		if(mMAC != null)
			buf.put(mMAC);

		buf.putInt(what);
		buf.putInt(arg1);
		buf.putInt(arg2);
		buf.putInt(mDeviceType);

		byte[] name;

		try {
			name = mDeviceName.getBytes("UTF-8");
			buf.putInt(name.length);
			buf.put(name);
		} catch (Exception e) {
			e.printStackTrace();
		}

		buf.flip();

		if(mUDPsocket != null)
		{
			DatagramPacket packet = new DatagramPacket(buf.array(), buf.array().length, serverAddrs, mCIPort);

			try {
				mUDPsocket.send(packet);
			} catch (IOException e) {
				e.printStackTrace();
			}

			buf.clear();
		}
	}

	/**
	 * The third int is always 0. The 544-byte buffer fits a 520-byte path after the 12 bytes of
	 * ints and up to 12 MAC bytes.
	 */
	public void sendApplicationInfo (int what, int arg1, byte[] appPath)
	{
		ByteBuffer buf;

		buf = ByteBuffer.allocate(544);

		if(mMAC != null)
			buf.put(mMAC);

		buf.putInt(what);
		buf.putInt(arg1);
		buf.putInt(0);

		buf.put(appPath);

		buf.flip();

		if(mUDPsocket != null)
		{
			DatagramPacket packet = new DatagramPacket(buf.array(), buf.array().length, serverAddrs, mCIPort);

			try {
				mUDPsocket.send(packet);
			} catch (IOException e) {
				e.printStackTrace();
			}

			buf.clear();
		}
	}

	// key codes 18 (Alt) and 17 (Ctrl) as used on the PC side
	public boolean setToggleKey(int keyCode, boolean status) {
		// Returns false and changes nothing for any other key code.
		boolean result = true;

		if (keyCode == 18)
			mbPressedAlt = status;
		else if (keyCode == 17)
			mbPressedCtrl = status;
		else
			result = false;

		return result;
	}

	/**
	 * Flips the stored state for Alt or Ctrl; other codes are ignored.
	 */
	public void changeToggle(int keyCode) {
		if (keyCode == 18) {
			if (mbPressedAlt)
				mbPressedAlt = false;
			else
				mbPressedAlt = true;
		} else if (keyCode == 17) {
			if (mbPressedCtrl)
				mbPressedCtrl = false;
			else
				mbPressedCtrl = true;
		}
	}

	public boolean IsPressAlt() {
		return mbPressedAlt;
	}

	public boolean IsPressCtrl() {
		return mbPressedCtrl;
	}
}
