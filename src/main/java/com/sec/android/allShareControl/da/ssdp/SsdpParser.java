/*
 * Turns the text of an SSDP NOTIFY message into an SsdpModel. parse splits the message on CRLF,
 * matches each header line by its exact name, and hands the SERVER value to parseApplianceType and
 * parseProjectName, which share the same comma-then-dash split. The project name they return then
 * decides whether the nickname is converted with StringUtil.convertToString. An error on one line
 * is printed and skipped, so the remaining lines still fill the model.
 */
package com.sec.android.allsharecontrol.da.ssdp;

import com.samsung.allsharecontrol.da.util.StringUtil;

public class SsdpParser {
    public static SsdpModel parse(String msg) {
        SsdpModel ssdpModel = new SsdpModel();

        // Null or empty input returns a model holding only default values.
        if (msg == null || msg.length() <= 0) {
            return ssdpModel;
        }

        String[] items = null;
        try {
            items = msg.split("\r\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (String item : items) {
            try {
                // Any line containing NOTIFY anywhere is skipped, not just the request line.
                if (!item.contains("NOTIFY")) {
                    item = item.trim();
                    // Splitting on colon plus space means a value that holds another ": " gives
                    // more than two pieces and is left empty. A line without ": " becomes the
                    // header as a whole.
                    String[] temp = item.split(": ");
                    String header = temp[0].trim();
                    String value = "";
                    if (temp.length == 2) {
                        value = temp[1].trim();
                    }

                    if (header.equals("LOCATION")) {
                        value = value.replace("http://", "");
                        ssdpModel.setLocation(value);
                    } else if (header.equals("NTS")) {
                        ssdpModel.setNts(value);
                    } else if (header.equals("CACHE_CONTROL")) {
                        // Only the underscore spelling CACHE_CONTROL matches, since header names
                        // are compared exactly and case-sensitively.
                        ssdpModel.setCachControl(value);
                    } else if (header.equals("HOST")) {
                        // "host:1900" gives address host and port 1900. Without a colon, temp1[1]
                        // throws after the address is already set, and the catch below leaves
                        // hostPort empty.
                        String[] temp1 = value.split(":");
                        ssdpModel.setHostAddress(temp1[0]);
                        ssdpModel.setHostPort(temp1[1]);
                    } else if (header.equals("SERVER")) {
                        ssdpModel.setServer(value);
                        // Both helpers split this same value again; see the format note in
                        // parseApplianceType.
                        ssdpModel.setApplianceType(parseApplianceType(value));
                        ssdpModel.setProjectName(parseProjectName(value));
                    } else if (header.equals("MAC_ADDR")) {
                        ssdpModel.setMacAddress(value);
                    } else if (header.equals("SERVICE_NAME")) {
                        ssdpModel.setServiceName(value);
                    } else if (header.equals("SPEC_VER")) {
                        ssdpModel.setSpecVer(value);
                    } else if (header.equals("MESSAGE_TYPE")) {
                        ssdpModel.setMessageType(value);
                    } else if (header.equals("NICKNAME")) {
                        ssdpModel.setNickName(value);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        String nickName = ssdpModel.getNickName();
        
        // VENICE devices send a plain nickname; the others send it hex encoded
        if (!SsdpModel.ProjectNameEnum.VENICE.name().equals(ssdpModel.getProjectName())) {
            // When no SERVER value had the expected form, projectName is null or empty, so this
            // branch runs as well. The raw value is kept in nickNameHexString and is replaced by
            // the converted text only when that text is non-empty.
            String NickNameAfterConvert = StringUtil.convertToString(nickName);
            ssdpModel.setNickNameHexString(nickName);
            if (NickNameAfterConvert.length() > 0) {
                ssdpModel.setNickName(NickNameAfterConvert);
            } else {
                ssdpModel.setNickName(nickName);
            }
        }
        
        return ssdpModel;
    }

    public static SsdpModel.ApplianceTypeEnum parseApplianceType(String server) {
        SsdpModel.ApplianceTypeEnum applianceType = SsdpModel.ApplianceTypeEnum.None;
        // server must not be null; an empty value gives None.
        if (server.length() <= 0) {
            applianceType = SsdpModel.ApplianceTypeEnum.None;
        } else if (server.length() > 0) {
            boolean isSecModel = false;
            String model = null;
            // Expected form: "SSDP,SAMSUNG-<type>-<project>"
            String[] temp = server.split(",");
            // Needs exactly one comma and at least three dash pieces, the first being the fixed
            // token checked below. For example, with X equal to that token, "SSDP,X-AC-YUKON"
            // gives model AC and so Aircon.
            if (temp.length == 2 && temp[0].equals("SSDP")) {
                String[] temp2 = temp[1].split("-");
                if (temp2.length >= 3 && temp2[0].equals("SAMSUNG")) {
                    isSecModel = true;
                    model = temp2[1];
                }
            }

            if (isSecModel == false) {
                applianceType = SsdpModel.ApplianceTypeEnum.None;
            } else if (model.equals("WM")) {
                applianceType = SsdpModel.ApplianceTypeEnum.WasherMachine;
            } else if (model.equals("DRY")) {
                applianceType = SsdpModel.ApplianceTypeEnum.Dryer;
            } else if (model.equals("AC")) {
                applianceType = SsdpModel.ApplianceTypeEnum.Aircon;
            } else {
                applianceType = SsdpModel.ApplianceTypeEnum.None;
            }
        }
        return applianceType;
    }

    public static String parseProjectName(String server) {
        String projectName = "";
        if (server.length() <= 0) {
            projectName = "";
        } else if (server.length() > 0) {
            String model = null;
            String[] temp = server.split(",");
            if (temp.length == 2 && temp[0].equals("SSDP")) {
                String[] temp2 = temp[1].split("-");
                if (temp2.length >= 3 && temp2[0].equals("SAMSUNG")) {
                    // Takes the third dash piece and ignores any after it, so "SSDP,X-WM-Grace-2"
                    // gives Grace.
                    model = temp2[2];
                }
            }
            // When the form does not match, model is still null, so a non-empty SERVER value
            // without the expected form returns null rather than an empty string.
            projectName = model;
        }
        return projectName;
    }    
}
