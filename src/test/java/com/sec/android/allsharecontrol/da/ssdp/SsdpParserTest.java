package com.sec.android.allsharecontrol.da.ssdp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SsdpParserTest {
    @Test
    public void parsesAnApplianceNotify() {
        SsdpModel model = SsdpParser.parse("NOTIFY * HTTP/1.1\r\n"
                + "LOCATION: http://127.0.0.4\r\n"
                + "NTS: ssdp:alive\r\n"
                + "SERVER: SSDP,SAMSUNG-AC-JUNGFRAU-1\r\n"
                + "MAC_ADDR: 00:11:22:33:44:55\r\n"
                + "NICKNAME: eab1b0ec8ba4\r\n");

        assertEquals(SsdpModel.ApplianceTypeEnum.Aircon, model.getApplianceType());
        assertEquals("JUNGFRAU", model.getProjectName());
        assertEquals("127.0.0.4", model.getLocation());
        assertEquals("00:11:22:33:44:55", model.getMacAddress());
        assertEquals("\uac70\uc2e4", model.getNickName());
        assertEquals("eab1b0ec8ba4", model.getNickNameHexString());
    }

    @Test
    public void keepsAPlainNicknameThatIsNotHex() {
        SsdpModel model = SsdpParser.parse("SERVER: SSDP,SAMSUNG-WM-Grace\r\nNICKNAME: Laundry\r\n");

        assertEquals(SsdpModel.ApplianceTypeEnum.WasherMachine, model.getApplianceType());
        assertEquals("Laundry", model.getNickName());
    }
}
