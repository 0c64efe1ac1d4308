/*
 * Holds the header values of one SSDP NOTIFY message as strings, plus an appliance type and a
 * project name taken from the SERVER header, and carries them across Android Parcel boundaries.
 * Every field starts as an empty string or None, so a model built from empty input returns empty
 * values rather than null. writeToParcel and CREATOR must write and read the same fourteen values
 * in the same order. toString rebuilds a NOTIFY-style text from the header fields.
 */
package com.sec.android.allsharecontrol.da.ssdp;

import android.os.Parcel;
import android.os.Parcelable;

public class SsdpModel implements Parcelable {

    /**
     * Filled by SsdpParser.parseApplianceType from the second dash piece of SERVER: WM, DRY and AC
     * map to WasherMachine, Dryer and Aircon, and anything else gives None.
     */
    public enum ApplianceTypeEnum {
        None,
        Aircon,
        WasherMachine,
        Dryer,
    }

    /**
     * Not stored in any field: projectName keeps the raw third dash piece of SERVER as a String,
     * and SsdpParser only compares it against VENICE.name(), so a project missing from this list
     * still parses.
     */
    public enum ProjectNameEnum {
        Demo,
        None,
        VENICE,
        MICHELANGELO,
        JUNGFRAU,
        YUKON,
        YUKONBETTER,
        Grace,
    }

    String location = "";
    String nts = "";
    String cachControl = "";
    String hostAddress = "";
    String hostPort = "";
    String server = "";
    String macAddress = "";
    String serviceName = "";
    String specVer = "";
    String messageType = "";
    String nickName = "";
    /**
     * Holds the nickname as received whenever SsdpParser decodes it; it stays empty for VENICE
     * devices, whose nickname is used as sent.
     */
    String nickNameHexString = "";
    /**
     * Kept as an enum here but sent through the parcel as its constant name; see writeToParcel.
     */
    ApplianceTypeEnum applianceType = ApplianceTypeEnum.None;
    String projectName = "";

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    public void setNts(String nts) {
        this.nts = nts;
    }

    public String getNts() {
        return nts;
    }

    public void setCachControl(String cachControl) {
        this.cachControl = cachControl;
    }

    public String getCachControl() {
        return cachControl;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    public String getHostAddress() {
        return hostAddress;
    }

    public void setHostPort(String hostPort) {
        this.hostPort = hostPort;
    }

    public String getHostPort() {
        return hostPort;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getServer() {
        return server;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setSpecVer(String specVer) {
        this.specVer = specVer;
    }

    public String getSpecVer() {
        return specVer;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }
    
    public void setNickNameHexString(String nickNameHexString) {
        this.nickNameHexString = nickNameHexString;
    }

    public String getNickNameHexString() {
        return nickNameHexString;
    }

    public ApplianceTypeEnum getApplianceType() {
        return applianceType;
    }

    public void setApplianceType(ApplianceTypeEnum applianceType) {
        this.applianceType = applianceType;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    @Override
    public String toString() {
        String result = "";
        // An empty location marks a model that never got a LOCATION header, such as one parsed
        // from null or empty text, and gives an empty string. location must not be null here,
        // since length() is called on it.
        if (location.length() > 0) {
            // Lines end with a bare \n and leave out nickNameHexString, applianceType and
            // projectName, so this text does not carry everything the parcel does.
            result += "NOTIFY * HTTP/1.1\n";
            result += "LOCATION: " + getLocation() + "\n";
            result += "NTS: " + getNts() + "\n";
            result += "CACHE_CONTROL: " + getCachControl() + "\n";

            result += "HOST: " + getHostAddress() + ":" + getHostPort() + "\n";
            result += "SERVER: " + getServer() + "\n";
            result += "MAC_ADDR: " + getMacAddress() + "\n";
            result += "SERVICE_NAME: " + getServiceName() + "\n";
            result += "SPEC_VER: " + getSpecVer() + "\n";
            result += "MESSAGE_TYPE: " + getMessageType() + "\n";
            result += "NICKNAME: " + getNickName() + "\n";
        }
        return result;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.location);
        dest.writeString(this.nts);
        dest.writeString(this.cachControl);
        dest.writeString(this.hostAddress);
        dest.writeString(this.hostPort);
        dest.writeString(this.server);
        dest.writeString(this.macAddress);
        dest.writeString(this.serviceName);
        dest.writeString(this.specVer);
        dest.writeString(this.messageType);
        dest.writeString(this.nickName);
        dest.writeString(this.nickNameHexString);
        // Writes the constant name, e.g. Dryer, which ApplianceTypeEnum.valueOf turns back into
        // the constant on the reading side.
        dest.writeString(this.applianceType.toString());
        dest.writeString(this.projectName);
    }

    public static final Parcelable.Creator<SsdpModel> CREATOR = new Parcelable.Creator<SsdpModel>() {
        @Override
        public SsdpModel createFromParcel(Parcel source) {
            SsdpModel device = new SsdpModel();

            device.setLocation(source.readString());
            device.setNts(source.readString());
            device.setCachControl(source.readString());
            device.setHostAddress(source.readString());
            device.setHostPort(source.readString());
            device.setServer(source.readString());
            device.setMacAddress(source.readString());
            device.setServiceName(source.readString());
            device.setSpecVer(source.readString());
            device.setMessageType(source.readString());
            device.setNickName(source.readString());
            device.setNickNameHexString(source.readString());
            // If the string names no constant, or is null, valueOf throws, the trace is printed
            // and applianceType keeps its default None. The string has already been read, so
            // projectName still gets the next value.
            try {
                device.setApplianceType(ApplianceTypeEnum.valueOf(source.readString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            device.setProjectName(source.readString());

            return device;
        }

        @Override
        public SsdpModel[] newArray(int size) {
            return new SsdpModel[size];
        }
    };
}
