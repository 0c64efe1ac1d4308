/*
 * Checks that SsdpParser reads a washer's SERVER header as WasherMachine and keeps a NICKNAME that
 * is not hex exactly as sent.
 */
package com.sec.android.allsharecontrol.da.ssdp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SsdpParserTest {
    @Test
    public void keepsAPlainNicknameThatIsNotHex() {
        SsdpModel model = SsdpParser.parse("SERVER: SSDP,SAMSUNG-WM-Grace\r\nNICKNAME: Laundry\r\n");

        assertEquals(SsdpModel.ApplianceTypeEnum.WasherMachine, model.getApplianceType());
        assertEquals("Laundry", model.getNickName());
    }
}
