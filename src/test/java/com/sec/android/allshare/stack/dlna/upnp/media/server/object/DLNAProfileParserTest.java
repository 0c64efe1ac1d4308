/*
 * Builds the protocolInfo string for an 800 by 600 JPEG original and reads its MIME type, fourth
 * field and profile name back through the same parser, so building and parsing must agree.
 */
package com.sec.android.allshare.stack.dlna.upnp.media.server.object;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DLNAProfileParserTest {
    @Test
    public void buildsAProtocolInfoWhoseFieldsReadBack() {
        DLNAProfileParser parser = DLNAProfileParser.getParser();

        String protocol = parser.buildProtocol(DLNAProfileParser.MIME_IMAGE_JPEG, 800, 600,
                DLNAProfileParser.PROTOCOL_TYPE_ORIGIN);

        // Four colon-separated fields: transport, network, MIME type, then the DLNA flags, in
        // which this image size gives profile JPEG_MED.
        assertEquals("http-get:*:image/jpeg:DLNA.ORG_PN=JPEG_MED;DLNA.ORG_OP=01;DLNA.ORG_CI=0", protocol);
        assertEquals(DLNAProfileParser.MIME_IMAGE_JPEG, parser.getMimeType(protocol));
        assertEquals("DLNA.ORG_PN=JPEG_MED;DLNA.ORG_OP=01;DLNA.ORG_CI=0", parser.get4thField(protocol));
        assertEquals(DLNAProfileParser.MIME_IMAGE_JPEG, parser.getMimeTypeByPN("JPEG_MED"));
    }
}
