/*
 * Builds, parses and keeps the UPnP protocolInfo strings that describe how media items are served:
 * four colon-separated fields, the last holding a DLNA.ORG_PN profile name or "*". One shared
 * instance holds a fixed MIME-to-type dictionary and an ordered list of protocol strings that
 * starts with 21 entries. buildProtocol appends to this list each new string it builds.
 * getCurrentProtocolInfo, getMimeTypeByPN and isSupportedProtocol all read the same list, so their
 * results depend on what has been built before. Outgoing strings get DLNA.ORG_OP and DLNA.ORG_CI
 * flags from attachAdditionalFlags, but the stored entries never carry those flags.
 */
package com.sec.android.allshare.stack.dlna.upnp.media.server.object;

import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.concurrent.CopyOnWriteArrayList;

public class DLNAProfileParser {

  /**
   * The single instance is created when the class loads, and the constructor is private, so every
   * caller shares one dictionary and one protocol list.
   */
  static DLNAProfileParser parser = new DLNAProfileParser();


  /**
   * The lock only covers returning the reference. It does not guard the calls made later on the
   * returned instance.
   */
  public static synchronized DLNAProfileParser getParser()
  {
    return parser;
  }

  /**
   * These are the file extensions that getPostfixByPostfixEnum returns, one for each POSTFIX_TYPE
   * constant.
   */
  public static final String POSTFIX_JPEG  = ".jpeg";
  public static final String POSTFIX_PNG   = ".png";

  public static final String POSTFIX_3GPP  = ".3gpp";
  public static final String POSTFIX_3GP   = ".3gp";

  public static final String POSTFIX_AAC   = ".aac";
  public static final String POSTFIX_ADTS  = ".adts";
  public static final String POSTFIX_RAW   = ".raw";
  public static final String POSTFIX_LPCM  = ".lpcm";
  public static final String POSTFIX_MP3   = ".mp3";
  public static final String POSTFIX_MP4   = ".mp4";

  public static final String POSTFIX_WMA   = ".wma";

  public static final String POSTFIX_ASF   = ".asf";
  public static final String POSTFIX_WMV   = ".wmv";
  public static final String POSTFIX_AVI   = ".avi";
  public static final String POSTFIX_MPEG  = ".mpeg";
  public static final String POSTFIX_MKV   = ".mkv";
  public static final String POSTFIX_RMVB  = ".rmvb";


  /**
   * This is the link between MIME types and extensions. The dictionary maps a MIME type to one of
   * these constants, and the switch methods turn the constant into an extension or a profile name.
   * No MIME type in the dictionary maps to GP3.
   */
  enum POSTFIX_TYPE {
    JPEG,
    PNG,

    RAW,

    GPP3,
    GP3,

    MP4,
    LPCM,
    MPEG,

    ADTS,

    WMA,

    ASF,
    WMV,
    MP3,
    AVI,
    AAC,
    MKV,
    RMVB
  };


  /**
   * These MIME strings are the exact keys used in mPostfixDictionary and in the protocol list.
   * Lookups are case-sensitive whole-string matches, so a MIME type with parameters or different
   * casing will miss.
   */
  public static final String MIME_IMAGE_JPEG  = "image/jpeg";
  public static final String MIME_IMAGE_PNG   = "image/png";

  public static final String MIME_AUDIO_3GPP  = "audio/3gpp";
  public static final String MIME_AUDIO_ADTS  = "audio/vnd.dlna.adts";
  public static final String MIME_AUDIO_RAW   = "audio/vnd.dolby.dd-raw";
  public static final String MIME_AUDIO_L16   = "audio/L16";
  public static final String MIME_AUDIO_MP4   = "audio/mp4";
  public static final String MIME_AUDIO_MPEG  = "audio/mpeg";
  public static final String MIME_AUDIO_WMA   = "audio/x-ms-wma";
  public static final String MIME_AUDIO_AAC   = "audio/aac";

  public static final String MIME_AUDIO_SONY_OMA = "audio/x-sony-oma";    // SONY AT3 format

  public static final String MIME_VIDEO_3GPP  = "video/3gpp";
  public static final String MIME_VIDEO_MP4   = "video/mp4";
  public static final String MIME_VIDEO_ASF   = "video/x-ms-asf";
  public static final String MIME_VIDEO_WMV   = "video/x-ms-wmv";
  public static final String MIME_VIDEO_AVI   = "video/avi";
  public static final String MIME_VIDEO_WMVIDEO = "video/x-msvideo";
  public static final String MIME_VIDEO_MPEG  = "video/mpeg";
  public static final String MIME_VIDEO_TTS   = "video/vnd.dlna.mpeg-tts";
  public static final String MIME_VIDEO_MKV   = "video/mkv";
  public static final String MIME_VIDEO_MATROSKA = "video/x-matroska";
  public static final String MIME_VIDEO_RMVB  = "video/x-ms-real";
  public static final String MIME_VIDEO_DIVX  = "video/x-divx";             // Not DLNA Standard


  /**
   * These are profile names written after "DLNA.ORG_PN=" in the fourth field. The three
   * Get...PostfixType methods return only a small subset of them.
   */
  public static final String LPCM   = "LPCM";  // DLNA.ORG_PN


  public static final String AMR_3GPP        = "AMR_3GPP";
  public static final String AAC_ADTS        = "AAC_ADTS";
  public static final String AAC_ADTS_320    = "AAC_ADTS_320";

  public static final String AAC_MULT5_ADTS  = "AAC_MULT5_ADTS";
  public static final String AAC_ISO         = "AAC_ISO";
  public static final String AAC_MULT5_ISO   = "AAC_MULT5_ISO";

  public static final String AAC_ISO_320     = "AAC_ISO_320";

  public static final String AAC_LTP_ISO        = "AAC_LTP_ISO";
  public static final String AAC_LTP_MULT5_ISO  = "AAC_LTP_MULT5_ISO";
  public static final String AAC_LTP_MULT7_ISO  = "AAC_LTP_MULT7_ISO";


  public static final String HEAAC_L2_ISO     = "HEAAC_L2_ISO";
  public static final String HEAAC_L2_ISO_320 = "HEAAC_L2_ISO_320";

  public static final String AC3        = "AC3";
  public static final String MP3X       = "MP3X";
  public static final String MP3        = "MP3";
  public static final String AMR_WBPLUS = "AMR_WBplus";

  public static final String ATRAC3PLUS = "ATRAC3plus";
  public static final String BSAC_ISO          = "BSAC_ISO";
  public static final String BSAC_MULT5_ISO    = "BSAC_MULT5_ISO";
  public static final String HEAAC_L2_ADTS     = "HEAAC_L2_ADTS";
  public static final String HEAAC_L2_ADTS_320 = "HEAAC_L2_ADTS_320";
  public static final String HEAAC_MULT5_ADTS  = "HEAAC_MULT5_ADTS";
  public static final String HEAAC_MULT5_ISO   = "HEAAC_MULT5_ISO";
  public static final String HEAAC_L3_ADTS     = "HEAAC_L3_ADTS";
  public static final String HEAAC_L3_ISO      = "HEAAC_L3_ISO";

  public static final String JPEG_LRG         = "JPEG_LRG";
  public static final String JPEG_LRG_ICO     = "JPEG_LRG_ICO";
  public static final String JPEG_MED         = "JPEG_MED";
  public static final String JPEG_SM          = "JPEG_SM";
  public static final String JPEG_SM_ICO      = "JPEG_SM_ICO";
  public static final String JPEG_TN          = "JPEG_TN";
  public static final String MPEG1            = "MPEG1";
  public static final String MPEG_PS_NTSC     = "MPEG_PS_NTSC";
  public static final String MPEG_PS_NTSC_X_AC3 = "MPEG_PS_NTSC_X_AC3";
  public static final String MPEG_PS_PAL      = "MPEG_PS_PAL";


  public static final String PNG_LRG     = "PNG_LRG";
  public static final String PNG_LRG_ICO = "PNG_LRG_ICO";
  public static final String PNG_SM_ICO  = "PNG_SM_ICO";
  public static final String PNG_TN      = "PNG_TN";
  public static final String WMABASE     = "WMABASE";
  public static final String WMAFULL     = "WMAFULL";
  public static final String WMAPRO      = "WMAPRO";
  public static final String WMVHIGH_FULL= "WMVHIGH_FULL";
  public static final String WMVHIGH_PRO = "WMVHIGH_PRO";
  public static final String WMVHM_BASE  = "WMVHM_BASE";
  public static final String WMVMED_BASE = "WMVMED_BASE";
  public static final String WMVMED_FULL = "WMVMED_FULL";
  public static final String WMVMED_PRO  = "WMVMED_PRO";
  public static final String WMVSPLL_BASE= "WMVSPLL_BASE";
  public static final String WMVSPML_BASE= "WMVSPML_BASE";
  public static final String WMVSPML_MP3 = "WMVSPML_MP3";

  public static final String AVC_3GPP_BL_CIF30_AMR_WBPLUS   = "AVC_3GPP_BL_CIF30_AMR_WBplus";
  public static final String AVC_3GPP_BL_CIF15_AMR_WBPLUS   = "AVC_3GPP_BL_CIF15_AMR_WBplus";
  public static final String AVC_3GPP_BL_QCIF15_AMR_WBPLUS  = "AVC_3GPP_BL_QCIF15_AMR_WBplus";
  public static final String MPEG4_H263_3GPP_P0_L10_AMR_WBPLUS = "MPEG4_H263_3GPP_P0_L10_AMR_WBplus";

  public static final String AVC_3GPP_BL_QCIF15_AMR   = "AVC_3GPP_BL_QCIF15_AMR";
  public static final String AVC_3GPP_BL_QCIF15_AAC   = "AVC_3GPP_BL_QCIF15_AAC";
  public static final String AVC_3GPP_BL_QCIF15_AAC_LTP = "AVC_3GPP_BL_QCIF15_AAC_LTP";
  public static final String AVC_3GPP_BL_QCIF15_HEAAC = "AVC_3GPP_BL_QCIF15_HEAAC";
  public static final String AVC_MP4_BL_CIF15_AMR     = "AVC_MP4_BL_CIF15_AMR";
  public static final String AVC_TS_BL_CIF30_AC3_ISO = "AVC_TS_BL_CIF30_AC3_ISO";
  public static final String AVC_TS_BL_CIF30_AC3_T = "AVC_TS_BL_CIF30_AC3_T";
  public static final String AVC_TS_BL_CIF15_BSAC = "AVC_TS_BL_CIF15_BSAC";
  public static final String AVC_TS_BL_CIF15_BSAC_ISO = "AVC_TS_BL_CIF15_BSAC_ISO";
  public static final String AVC_TS_BL_CIF15_BSAC_T = "AVC_TS_BL_CIF15_BSAC_T";
  public static final String AVC_TS_BL_CIF30_MPEG1_L3 = "AVC_TS_BL_CIF30_MPEG1_L3";
  public static final String AVC_TS_BL_CIF30_MPEG1_L3_ISO = "AVC_TS_BL_CIF30_MPEG1_L3_ISO";
  public static final String AVC_TS_BL_CIF30_MPEG1_L3_T = "AVC_TS_BL_CIF30_MPEG1_L3_T";
  public static final String AVC_TS_BL_CIF30_HEAAC_L2 = "AVC_TS_BL_CIF30_HEAAC_L2";
  public static final String AVC_TS_BL_CIF30_HEAAC_L2_ISO = "AVC_TS_BL_CIF30_HEAAC_L2_ISO";
  public static final String AVC_TS_BL_CIF30_HEAAC_L2_T = "AVC_TS_BL_CIF30_HEAAC_L2_T";
  public static final String AVC_TS_BL_CIF30_AAC_LTP = "AVC_TS_BL_CIF30_AAC_LTP";
  public static final String AVC_TS_BL_CIF30_AAC_LTP_ISO = "AVC_TS_BL_CIF30_AAC_LTP_ISO";
  public static final String AVC_TS_BL_CIF30_AAC_LTP_T = "AVC_TS_BL_CIF30_AAC_LTP_T";
  public static final String AVC_TS_BL_CIF30_AAC_LTP_MULT5 = "AVC_TS_BL_CIF30_AAC_LTP_MULT5";
  public static final String AVC_TS_BL_CIF30_AAC_LTP_MULT5_ISO = "AVC_TS_BL_CIF30_AAC_LTP_MULT5_ISO";
  public static final String AVC_TS_BL_CIF30_AAC_LTP_MULT5_T = "AVC_TS_BL_CIF30_AAC_LTP_MULT5_T";
  public static final String AVC_TS_BL_CIF15_AAC_LTP = "AVC_TS_BL_CIF15_AAC_LTP";
  public static final String AVC_TS_BL_CIF15_AAC_LTP_ISO = "AVC_TS_BL_CIF15_AAC_LTP_ISO";
  public static final String AVC_TS_BL_CIF15_AAC_LTP_T = "AVC_TS_BL_CIF15_AAC_LTP_T";
  public static final String AVC_TS_BL_CIF15_AAC_T = "AVC_TS_BL_CIF15_AAC_T";
  public static final String AVC_TS_BL_CIF15_AAC = "AVC_TS_BL_CIF15_AAC";
  public static final String AVC_TS_BL_CIF15_AAC_ISO = "AVC_TS_BL_CIF15_AAC_ISO";

  public static final String AVC_TS_MP_SD_AAC_LTP_MULT7 = "AVC_TS_MP_SD_AAC_LTP_MULT7";
  public static final String AVC_TS_MP_SD_AAC_LTP_MULT7_ISO = "AVC_TS_MP_SD_AAC_LTP_MULT7_ISO";
  public static final String AVC_TS_MP_SD_AAC_LTP_MULT7_T = "AVC_TS_MP_SD_AAC_LTP_MULT7_T";
  public static final String AVC_TS_MP_SD_AAC_LTP_MULT5 = "AVC_TS_MP_SD_AAC_LTP_MULT5";
  public static final String AVC_TS_MP_SD_AAC_LTP_MULT5_ISO = "AVC_TS_MP_SD_AAC_LTP_MULT5_ISO";
  public static final String AVC_TS_MP_SD_AAC_LTP_MULT5_T = "AVC_TS_MP_SD_AAC_LTP_MULT5_T";
  public static final String AVC_TS_MP_SD_AAC_LTP = "AVC_TS_MP_SD_AAC_LTP";
  public static final String AVC_TS_MP_SD_AAC_LTP_ISO = "AVC_TS_MP_SD_AAC_LTP_ISO";
  public static final String AVC_TS_MP_SD_AAC_LTP_T = "AVC_TS_MP_SD_AAC_LTP_T";
  public static final String AVC_TS_MP_SD_AAC_MULT5 = "AVC_TS_MP_SD_AAC_MULT5";
  public static final String AVC_TS_MP_SD_AAC_MULT5_ISO = "AVC_TS_MP_SD_AAC_MULT5_ISO";
  public static final String AVC_TS_MP_SD_AAC_MULT5_T = "AVC_TS_MP_SD_AAC_MULT5_T";
  public static final String AVC_TS_BL_CIF30_AAC_MULT5 = "AVC_TS_BL_CIF30_AAC_MULT5";
  public static final String AVC_TS_BL_CIF30_AAC_MULT5_ISO = "AVC_TS_BL_CIF30_AAC_MULT5_ISO";
  public static final String AVC_TS_BL_CIF30_AAC_MULT5_T = "AVC_TS_BL_CIF30_AAC_MULT5_T";
  public static final String AVC_TS_MP_SD_AC3_ISO = "AVC_TS_MP_SD_AC3_ISO";
  public static final String AVC_TS_MP_SD_AC3_T = "AVC_TS_MP_SD_AC3_T";
  public static final String AVC_TS_MP_SD_BSAC = "AVC_TS_MP_SD_BSAC";
  public static final String AVC_TS_MP_SD_BSAC_ISO = "AVC_TS_MP_SD_BSAC_ISO";
  public static final String AVC_TS_MP_SD_BSAC_T = "AVC_TS_MP_SD_BSAC_T";
  public static final String AVC_TS_MP_SD_MPEG1_L3 = "AVC_TS_MP_SD_MPEG1_L3";
  public static final String AVC_TS_MP_SD_MPEG1_L3_ISO = "AVC_TS_MP_SD_MPEG1_L3_ISO";
  public static final String AVC_TS_MP_SD_MPEG1_L3_T = "AVC_TS_MP_SD_MPEG1_L3_T";
  public static final String AVC_TS_MP_SD_HEAAC_L2 = "AVC_TS_MP_SD_HEAAC_L2";
  public static final String AVC_TS_MP_SD_HEAAC_L2_ISO = "AVC_TS_MP_SD_HEAAC_L2_ISO";
  public static final String AVC_TS_MP_SD_HEAAC_L2_T = "AVC_TS_MP_SD_HEAAC_L2_T";
  public static final String AVC_TS_MP_SD_AC3 = "AVC_TS_MP_SD_AC3";
  public static final String AVC_TS_BL_CIF30_AAC_940 = "AVC_TS_BL_CIF30_AAC_940";
  public static final String AVC_TS_BL_CIF30_AAC_940_ISO = "AVC_TS_BL_CIF30_AAC_940_ISO";
  public static final String AVC_TS_BL_CIF30_AAC_940_T = "AVC_TS_BL_CIF30_AAC_940_T";
  public static final String AVC_TS_BL_CIF15_AAC_540 = "AVC_TS_BL_CIF15_AAC_540";
  public static final String AVC_TS_BL_CIF15_AAC_540_ISO = "AVC_TS_BL_CIF15_AAC_540_ISO";
  public static final String AVC_TS_BL_CIF15_AAC_540_T = "AVC_TS_BL_CIF15_AAC_540_T";
  public static final String AVC_TS_MP_HD_AAC_LTP_MULT7_ISO = "AVC_TS_MP_HD_AAC_LTP_MULT7_ISO";
  public static final String AVC_TS_MP_HD_AAC_LTP_MULT7_T   = "AVC_TS_MP_HD_AAC_LTP_MULT7_T";
  public static final String AVC_TS_MP_HD_AAC_LTP_MULT7     = "AVC_TS_MP_HD_AAC_LTP_MULT7";
  public static final String AVC_TS_MP_HD_AAC_LTP_MULT5     = "AVC_TS_MP_HD_AAC_LTP_MULT5";
  public static final String AVC_TS_MP_HD_AAC_LTP_MULT5_ISO = "AVC_TS_MP_HD_AAC_LTP_MULT5_ISO";
  public static final String AVC_TS_MP_HD_AAC_LTP_MULT5_T   = "AVC_TS_MP_HD_AAC_LTP_MULT5_T";
  public static final String AVC_TS_MP_HD_AAC_LTP    = "AVC_TS_MP_HD_AAC_LTP";
  public static final String AVC_TS_MP_HD_AAC_LTP_ISO   = "AVC_TS_MP_HD_AAC_LTP_ISO";
  public static final String AVC_TS_MP_HD_AAC_LTP_T   = "AVC_TS_MP_HD_AAC_LTP_T";
  public static final String AVC_TS_MP_HD_AAC_MULT5 = "AVC_TS_MP_HD_AAC_MULT5";
  public static final String AVC_TS_MP_HD_AAC_MULT5_ISO = "AVC_TS_MP_HD_AAC_MULT5_ISO";
  public static final String AVC_TS_MP_HD_AAC_MULT5_T   = "AVC_TS_MP_HD_AAC_MULT5_T";
  public static final String AVC_TS_MP_HD_AAC    = "AVC_TS_MP_HD_AAC";
  public static final String AVC_TS_MP_HD_AAC_ISO = "AVC_TS_MP_HD_AAC_ISO";
  public static final String AVC_TS_MP_HD_AAC_T  = "AVC_TS_MP_HD_AAC_T";

  public static final String AVC_TS_MP_HD_HEAAC_L2  = "AVC_TS_MP_HD_HEAAC_L2";
  public static final String AVC_TS_MP_HD_HEAAC_L2_ISO = "AVC_TS_MP_HD_HEAAC_L2_ISO";
  public static final String AVC_TS_MP_HD_HEAAC_L2_T   = "AVC_TS_MP_HD_HEAAC_L2_T";
  public static final String AVC_TS_MP_HD_MPEG1_L3  = "AVC_TS_MP_HD_MPEG1_L3";
  public static final String AVC_TS_MP_HD_MPEG1_L3_ISO = "AVC_TS_MP_HD_MPEG1_L3_ISO";
  public static final String AVC_TS_MP_HD_MPEG1_L3_T = "AVC_TS_MP_HD_MPEG1_L3_T";
  public static final String AVC_TS_MP_HD_AC3       = "AVC_TS_MP_HD_AC3";
  public static final String AVC_TS_MP_HD_AC3_ISO       = "AVC_TS_MP_HD_AC3_ISO";
  public static final String AVC_TS_MP_HD_AC3_T       = "AVC_TS_MP_HD_AC3_T";
  public static final String AVC_TS_BL_CIF30_AC3   = "AVC_TS_BL_CIF30_AC3";
  public static final String AVC_MP4_BL_CIF30_AAC_LTP = "AVC_MP4_BL_CIF30_AAC_LTP";
  public static final String AVC_MP4_MP_SD_ATRAC3PLUS = "AVC_MP4_MP_SD_ATRAC3plus";
  public static final String AVC_MP4_MP_SD_MPEG1_L3   = "AVC_MP4_MP_SD_MPEG1_L3";
  public static final String AVC_MP4_MP_SD_HEAAC_L2 = "AVC_MP4_MP_SD_HEAAC_L2";
  public static final String AVC_MP4_BL_CIF30_AAC_LTP_MULT5 = "AVC_MP4_BL_CIF30_AAC_LTP_MULT5";
  public static final String AVC_MP4_MP_SD_AAC_LTP_MULT5 = "AVC_MP4_MP_SD_AAC_LTP_MULT5";
  public static final String AVC_MP4_MP_SD_AAC_LTP_MULT7 = "AVC_MP4_MP_SD_AAC_LTP_MULT7";
  public static final String AVC_MP4_BL_CIF30_AAC_MULT5   = "AVC_MP4_BL_CIF30_AAC_MULT5";
  public static final String AVC_MP4_BL_CIF30_BSAC = "AVC_MP4_BL_CIF30_BSAC";
  public static final String AVC_MP4_MP_SD_AAC_MULT5 = "AVC_MP4_MP_SD_AAC_MULT5";
  public static final String AVC_MP4_MP_SD_AAC_LTP = "AVC_MP4_MP_SD_AAC_LTP";
  public static final String AVC_MP4_BL_CIF30_BSAC_MULT5 = "AVC_MP4_BL_CIF30_BSAC_MULT5";
  public static final String AVC_MP4_BL_CIF15_BSAC = "AVC_MP4_BL_CIF15_BSAC";
  public static final String AVC_MP4_MP_SD_AC3   = "AVC_MP4_MP_SD_AC3";
  public static final String AVC_MP4_MP_SD_BSAC = "AVC_MP4_MP_SD_BSAC";
  public static final String AVC_MP4_BL_CIF30_MPEG1_L3 = "AVC_MP4_BL_CIF30_MPEG1_L3";
  public static final String AVC_MP4_BL_CIF30_AC3 = "AVC_MP4_BL_CIF30_AC3";
  public static final String AVC_MP4_BL_CIF30_HEAAC_L2   = "AVC_MP4_BL_CIF30_HEAAC_L2";
  public static final String AVC_MP4_BL_L1B_QCIF15_HEAAC = "AVC_MP4_BL_L1B_QCIF15_HEAAC";
  public static final String AVC_MP4_BL_L12_CIF15_HEAAC  = "AVC_MP4_BL_L12_CIF15_HEAAC";
  public static final String AVC_MP4_BL_L2_CIF30_AAC     = "AVC_MP4_BL_L2_CIF30_AAC";
  public static final String AVC_MP4_BL_L3L_SD_AAC       = "AVC_MP4_BL_L3L_SD_AAC";
  public static final String AVC_MP4_BL_L3L_SD_HEAAC     = "AVC_MP4_BL_L3L_SD_HEAAC";
  public static final String AVC_MP4_BL_L3_SD_AAC        = "AVC_MP4_BL_L3_SD_AAC";
  public static final String AVC_MP4_BL_CIF15_AAC_LTP_520 = "AVC_MP4_BL_CIF15_AAC_LTP_520";
  public static final String AVC_MP4_BL_CIF15_AAC_520     = "AVC_MP4_BL_CIF15_AAC_520";
  public static final String AVC_MP4_BL_CIF15_HEAAC      = "AVC_MP4_BL_CIF15_HEAAC";
  public static final String AVC_MP4_BL_CIF15_AAC_LTP    = "AVC_MP4_BL_CIF15_AAC_LTP";
  public static final String AVC_MP4_BL_CIF15_AAC        = "AVC_MP4_BL_CIF15_AAC";


  public static final String MPEG4_P2_MP4_ASP_AAC = "MPEG4_P2_MP4_ASP_AAC";
  public static final String MPEG4_P2_MP4_ASP_ATRAC3PLUS = "MPEG4_P2_MP4_ASP_ATRAC3plus";
  public static final String MPEG4_P2_MP4_SP_VGA_AAC  = "MPEG4_P2_MP4_SP_VGA_AAC";
  public static final String MPEG4_P2_MP4_SP_AAC = "MPEG4_P2_MP4_SP_AAC";
  public static final String MPEG4_P2_MP4_SP_AAC_LTP = "MPEG4_P2_MP4_SP_AAC_LTP";
  public static final String MPEG4_P2_MP4_SP_VGA_HEAAC  = "MPEG4_P2_MP4_SP_VGA_HEAAC";
  public static final String MPEG4_P2_MP4_SP_HEAAC  = "MPEG4_P2_MP4_SP_HEAAC";
  public static final String MPEG4_P2_MP4_ASP_HEAAC_MULT5 = "MPEG4_P2_MP4_ASP_HEAAC_MULT5";
  public static final String MPEG4_P2_MP4_ASP_HEAAC = "MPEG4_P2_MP4_ASP_HEAAC";
  public static final String MPEG4_P2_MP4_ASP_L5_SO_HEAAC_MULT5 = "MPEG4_P2_MP4_ASP_L5_SO_HEAAC_MULT5";
  public static final String MPEG4_P2_MP4_ASP_L4_SO_HEAAC_MULT5 = "MPEG4_P2_MP4_ASP_L4_SO_HEAAC_MULT5";
  public static final String MPEG4_P2_MP4_ASP_L5_SO_HEAAC = "MPEG4_P2_MP4_ASP_L5_SO_HEAAC";
  public static final String MPEG4_P2_MP4_ASP_L4_SO_HEAAC = "MPEG4_P2_MP4_ASP_L4_SO_HEAAC";
  public static final String MPEG4_P2_MP4_ASP_L5_SO_AAC = "MPEG4_P2_MP4_ASP_L5_SO_AAC";
  public static final String MPEG4_P2_MP4_ASP_L4_SO_AAC = "MPEG4_P2_MP4_ASP_L4_SO_AAC";
  public static final String MPEG4_P2_ASF_ASP_L5_SO_G726 = "MPEG4_P2_ASF_ASP_L5_SO_G726";
  public static final String MPEG4_P2_ASF_ASP_L4_SO_G726 = "MPEG4_P2_ASF_ASP_L4_SO_G726";
  public static final String MPEG4_P2_ASF_SP_G726 = "MPEG4_P2_ASF_SP_G726";
  public static final String MPEG4_H263_MP4_P0_L10_AAC_LTP = "MPEG4_H263_MP4_P0_L10_AAC_LTP";
  public static final String MPEG4_H263_MP4_P0_L10_AAC = "MPEG4_H263_MP4_P0_L10_AAC";
  public static final String MPEG4_H263_3GPP_P3_L10_AMR = "MPEG4_H263_3GPP_P3_L10_AMR";
  public static final String MPEG4_P2_3GPP_SP_L0B_AMR = "MPEG4_P2_3GPP_SP_L0B_AMR";
  public static final String MPEG4_P2_3GPP_SP_L0B_AAC = "MPEG4_P2_3GPP_SP_L0B_AAC";
  public static final String MPEG4_P2_MP4_SP_ATRAC3PLUS = "MPEG4_P2_MP4_SP_ATRAC3plus";
  public static final String MPEG4_P2_MP4_SP_L2_AAC = "MPEG4_P2_MP4_SP_L2_AAC";
  public static final String MPEG4_P2_MP4_SP_L2_AMR = "MPEG4_P2_MP4_SP_L2_AMR";

  public static final String MPEG_TS_MP_LL_AAC = "MPEG_TS_MP_LL_AAC";
  public static final String MPEG_TS_MP_LL_AAC_ISO = "MPEG_TS_MP_LL_AAC_ISO";
  public static final String MPEG_TS_MP_LL_AAC_T = "MPEG_TS_MP_LL_AAC_T";  
  
  public static final String MPEG4_P2_TS_ASP_AAC = "MPEG4_P2_TS_ASP_AAC";
  public static final String MPEG4_P2_TS_ASP_AAC_ISO = "MPEG4_P2_TS_ASP_AAC_ISO";
  public static final String MPEG4_P2_TS_ASP_AAC_T = "MPEG4_P2_TS_ASP_AAC_T";
  public static final String MPEG4_P2_TS_ASP_AC3 = "MPEG4_P2_TS_ASP_AC3";
  public static final String MPEG4_P2_TS_ASP_AC3_ISO = "MPEG4_P2_TS_ASP_AC3_ISO";
  public static final String MPEG4_P2_TS_ASP_AC3_T = "MPEG4_P2_TS_ASP_AC3_T";
  public static final String MPEG4_P2_TS_ASP_MPEG1_L3 = "MPEG4_P2_TS_ASP_MPEG1_L3";
  public static final String MPEG4_P2_TS_ASP_MPEG1_L3_ISO = "MPEG4_P2_TS_ASP_MPEG1_L3_ISO";
  public static final String MPEG4_P2_TS_ASP_MPEG1_L3_T = "MPEG4_P2_TS_ASP_MPEG1_L3_T";

  public static final String MPEG_TS_HD_KO_XAC3 = "MPEG_TS_HD_KO_XAC3";
  public static final String MPEG_TS_HD_KO_XAC3_ISO = "MPEG_TS_HD_KO_XAC3_ISO";
  public static final String MPEG_TS_HD_KO_XAC3_T = "MPEG_TS_HD_KO_XAC3_T";  
  public static final String MPEG_TS_HD_KO = "MPEG_TS_HD_KO";
  public static final String MPEG_TS_HD_KO_ISO = "MPEG_TS_HD_KO_ISO";
  public static final String MPEG_TS_HD_KO_T = "MPEG_TS_HD_KO_T";
  public static final String MPEG4_P2_TS_CO_AC3    = "MPEG4_P2_TS_CO_AC3";
  public static final String MPEG4_P2_TS_CO_AC3_ISO  = "MPEG4_P2_TS_CO_AC3_ISO";
  public static final String MPEG4_P2_TS_CO_AC3_T = "MPEG4_P2_TS_CO_AC3_T";
  public static final String MPEG_TS_SD_KO_X_AC3 = "MPEG_TS_SD_KO_X_AC3";
  public static final String MPEG_TS_SD_KO_X_AC3_ISO = "MPEG_TS_SD_KO_X_AC3_ISO";
  public static final String MPEG_TS_SD_KO_XAC3_T = "MPEG_TS_SD_KO_XAC3_T";
  public static final String MPEG_TS_SD_KO = "MPEG_TS_SD_KO";
  public static final String MPEG_TS_SD_KO_ISO = "MPEG_TS_SD_KO_ISO";
  public static final String MPEG_TS_SD_KO_T = "MPEG_TS_SD_KO_T";
  public static final String MPEG_TS_SD_EU = "MPEG_TS_SD_EU";
  public static final String MPEG_TS_SD_EU_ISO = "MPEG_TS_SD_EU_ISO";
  public static final String MPEG_TS_SD_EU_T = "MPEG_TS_SD_EU_T";
  public static final String MPEG4_P2_TS_CO_MPEG2_L2 = "MPEG4_P2_TS_CO_MPEG2_L2";
  public static final String MPEG4_P2_TS_CO_MPEG2_L2_ISO = "MPEG4_P2_TS_CO_MPEG2_L2_ISO";
  public static final String MPEG4_P2_TS_CO_MPEG2_L2_T = "MPEG4_P2_TS_CO_MPEG2_L2_T";
  public static final String MPEG_TS_SD_NA_XAC3    = "MPEG_TS_SD_NA_XAC3";
  public static final String MPEG_TS_SD_NA_XAC3_ISO  = "MPEG_TS_SD_NA_XAC3_ISO";
  public static final String MPEG_TS_SD_NA_XAC3_T  = "MPEG_TS_SD_NA_XAC3_T";
  public static final String MPEG_TS_SD_NA  = "MPEG_TS_SD_NA";
  public static final String MPEG_TS_SD_NA_ISO  = "MPEG_TS_SD_NA_ISO";
  public static final String MPEG_TS_SD_NA_T  = "MPEG_TS_SD_NA_T";
  public static final String MPEG_TS_HD_NA_XAC3  = "MPEG_TS_HD_NA_XAC3";
  public static final String MPEG_TS_HD_NA_XAC3_ISO  = "MPEG_TS_HD_NA_XAC3_ISO";
  public static final String MPEG_TS_HD_NA_XAC3_T  = "MPEG_TS_HD_NA_XAC3_T";
  public static final String MPEG_TS_HD_NA = "MPEG_TS_HD_NA";
  public static final String MPEG_TS_HD_NA_ISO = "MPEG_TS_HD_NA_ISO";
  public static final String MPEG_TS_HD_NA_T = "MPEG_TS_HD_NA_T";
  public static final String MPEG4_P2_TS_SP_AC3    = "MPEG4_P2_TS_SP_AC3";
  public static final String MPEG4_P2_TS_SP_AC3_ISO  = "MPEG4_P2_TS_SP_AC3_ISO";
  public static final String MPEG4_P2_TS_SP_AC3_T = "MPEG4_P2_TS_SP_AC3_T";
  public static final String MPEG_ES_PAL_XAC3 = "MPEG_ES_PAL_XAC3";
  public static final String MPEG_ES_NTSC_XAC3 = "MPEG_ES_NTSC_XAC3";
  public static final String MPEG4_P2_TS_SP_AAC    = "MPEG4_P2_TS_SP_AAC";
  public static final String MPEG4_P2_TS_SP_AAC_ISO  = "MPEG4_P2_TS_SP_AAC_ISO";
  public static final String MPEG4_P2_TS_SP_AAC_T = "MPEG4_P2_TS_SP_AAC_T";
  public static final String MPEG4_P2_TS_SP_MEPG1_L3 = "MPEG4_P2_TS_SP_MEPG1_L3";
  public static final String MPEG4_P2_TS_SP_MPEG1_L3_ISO = "MPEG4_P2_TS_SP_MPEG1_L3_ISO";
  public static final String MPEG4_P2_TS_SP_MPEG1_L3_T = "MPEG4_P2_TS_SP_MPEG1_L3_T";
  public static final String MPEG4_P2_TS_SP_MPEG2_L2 = "MPEG4_P2_TS_SP_MPEG2_L2";
  public static final String MPEG4_P2_TS_SP_MPEG2_L2_ISO = "MPEG4_P2_TS_SP_MPEG2_L2_ISO";
  public static final String MPEG4_P2_TS_SP_MPEG2_L2_T = "MPEG4_P2_TS_SP_MPEG2_L2_T";
  public static final String MPEG_PS_PAL_XAC3 = "MPEG_PS_PAL_XAC3";
  public static final String MPEG_ES_PAL = "MPEG_ES_PAL";
  public static final String MPEG_ES_NTSC = "MPEG_ES_NTSC";

  /**
   * Keyed by full MIME string and filled only in the constructor. Several keys share one type, for
   * example both 3GPP MIME types map to GPP3.
   */
  HashMap<String,POSTFIX_TYPE> mPostfixDictionary = new HashMap<String, POSTFIX_TYPE>();
  /**
   * This list is ordered, and the order matters: getMimeTypeByPN returns the first entry that
   * contains the PN, and addNewSourceProtocol puts entries that carry a profile at the front.
   * Iteration works on a snapshot, so walking the list while buildProtocol adds to it does not
   * throw.
   */
  CopyOnWriteArrayList<String> mProtocols = new CopyOnWriteArrayList<String>();

  /**
   * These values select the DLNA.ORG_CI flag and the thumbnail profile. They are compared with ==,
   * so callers should pass these fields rather than other numbers.
   */
  public static int PROTOCOL_TYPE_ORIGIN = 0;
  public static int PROTOCOL_TYPE_SMALL  = 1;
  public static int PROTOCOL_TYPE_MICRO  = 2;

  private DLNAProfileParser()
  {
    // Not every MIME constant gets an entry. For example, "video/x-msvideo" is missing, so
    // getPostfixByMimetype returns ".tmp" for it and build4thField returns an empty profile for
    // it.
    mPostfixDictionary.put(MIME_IMAGE_JPEG, POSTFIX_TYPE.JPEG);
    mPostfixDictionary.put(MIME_IMAGE_PNG, POSTFIX_TYPE.PNG);
    mPostfixDictionary.put(MIME_AUDIO_RAW, POSTFIX_TYPE.RAW);
    mPostfixDictionary.put(MIME_AUDIO_ADTS, POSTFIX_TYPE.ADTS);
    mPostfixDictionary.put(MIME_VIDEO_ASF, POSTFIX_TYPE.ASF);
    mPostfixDictionary.put(MIME_AUDIO_3GPP, POSTFIX_TYPE.GPP3);
    mPostfixDictionary.put(MIME_VIDEO_3GPP, POSTFIX_TYPE.GPP3);
    mPostfixDictionary.put(MIME_AUDIO_L16, POSTFIX_TYPE.LPCM);
    mPostfixDictionary.put(MIME_AUDIO_MP4, POSTFIX_TYPE.MP4);
    mPostfixDictionary.put(MIME_VIDEO_MP4, POSTFIX_TYPE.MP4);
    mPostfixDictionary.put(MIME_AUDIO_MPEG, POSTFIX_TYPE.MP3);
    mPostfixDictionary.put(MIME_VIDEO_MPEG, POSTFIX_TYPE.MPEG);
    mPostfixDictionary.put(MIME_VIDEO_TTS, POSTFIX_TYPE.MPEG);
    mPostfixDictionary.put(MIME_AUDIO_WMA, POSTFIX_TYPE.WMA);
    mPostfixDictionary.put(MIME_VIDEO_WMV, POSTFIX_TYPE.WMV);
    mPostfixDictionary.put(MIME_VIDEO_AVI, POSTFIX_TYPE.AVI);
    mPostfixDictionary.put(MIME_VIDEO_DIVX, POSTFIX_TYPE.AVI);
    mPostfixDictionary.put(MIME_AUDIO_AAC, POSTFIX_TYPE.AAC);
    mPostfixDictionary.put(MIME_VIDEO_MKV, POSTFIX_TYPE.MKV);
    mPostfixDictionary.put(MIME_VIDEO_MATROSKA, POSTFIX_TYPE.MKV);
    mPostfixDictionary.put(MIME_VIDEO_RMVB, POSTFIX_TYPE.RMVB);

    // Entries that name a profile come before the wildcard entries. Because of this,
    // getMimeTypeByPN and isSupportedProtocol check them first. Nothing in this class removes
    // entries, so the list never drops below these 21.
    mProtocols.add("http-get:*:image/jpeg:DLNA.ORG_PN=JPEG_SM");
    mProtocols.add("http-get:*:image/jpeg:DLNA.ORG_PN=JPEG_MED");
    mProtocols.add("http-get:*:image/jpeg:DLNA.ORG_PN=JPEG_LRG");
    mProtocols.add("http-get:*:audio/mpeg:DLNA.ORG_PN=MP3");
    mProtocols.add("http-get:*:video/mp4:DLNA.ORG_PN=AVC_MP4_BL_CIF15_AAC_520");
    
    mProtocols.add("http-get:*:video/mp4:*");
    mProtocols.add("http-get:*:video/3gpp:*");
    mProtocols.add("http-get:*:video/avi:*");
    mProtocols.add("http-get:*:video/x-ms-wmv:*");
    mProtocols.add("http-get:*:video/x-msvideo:*");
    mProtocols.add("http-get:*:video/x-divx:*");
    mProtocols.add("http-get:*:video/x-ms-asf:*");
    mProtocols.add("http-get:*:video/mkv:*");
    mProtocols.add("http-get:*:video/x-matroska:*");
    mProtocols.add("http-get:*:video/x-ms-real:*");
    
    mProtocols.add("http-get:*:audio/mp4:*");
    mProtocols.add("http-get:*:audio/mpeg:*");
    mProtocols.add("http-get:*:audio/x-ms-wma:*");
    mProtocols.add("http-get:*:audio/3gpp:*");
    
    mProtocols.add("http-get:*:image/jpeg:*");
    mProtocols.add("http-get:*:image/png:*");
  }

  /**
   * Every one of the 17 enum constants has a case here, so the empty-string default is reached
   * only if a constant is added without a matching case. A null argument would throw a
   * NullPointerException from the switch.
   */
  String getPostfixByPostfixEnum(POSTFIX_TYPE type)
  {
    switch(type)
    {
      case JPEG:
        return POSTFIX_JPEG;

      case PNG:
        return POSTFIX_PNG;

      case RAW:
        return POSTFIX_RAW;

      // GPP3 and GP3 give different extensions: ".3gpp" and ".3gp".
      case GPP3:
        return POSTFIX_3GPP;

      case MP4:
        return POSTFIX_MP4;

      case GP3:
        return POSTFIX_3GP;

      case LPCM:
        return POSTFIX_LPCM;

      case MPEG:
        return POSTFIX_MPEG;

      case ADTS:
        return POSTFIX_ADTS;

      case WMA:
        return POSTFIX_WMA;

      case ASF:
        return POSTFIX_ASF;

      case WMV:
        return POSTFIX_WMV;

      case AVI:
        return POSTFIX_AVI;

      case MP3:
        return POSTFIX_MP3;

      case AAC:
        return POSTFIX_AAC;
      case MKV:
        return POSTFIX_MKV;
      case RMVB:
        return POSTFIX_RMVB;

      default:
        break;
    }
    return "";
  }

  /**
   * There are three kinds of result. Null or empty input gives "". A MIME type missing from the
   * dictionary gives ".tmp". A known one gives its extension. For example, "video/x-divx" maps to
   * AVI and returns ".avi".
   */
  public String getPostfixByMimetype(String mime)
  {
    if(mime == null || mime.length() == 0)
      return "";

    POSTFIX_TYPE type = mPostfixDictionary.get(mime);

    if(type == null)
    {
      return ".tmp";
    }

    // This repeats the lookup already held in type. The result is the same because the dictionary
    // is not changed after construction.
    return getPostfixByPostfixEnum(mPostfixDictionary.get(mime));
  }

  /**
   * The class is chosen by a case-sensitive prefix of the MIME string, so "application/ogg" or
   * "Audio/mpeg" falls through to "object.item". build4thField compares against these exact
   * strings, so the two methods must be changed together.
   */
  public String getUPnPClassByMimetype(String mime)
  {
    if(mime == null)
      return "object.item";

    if(mime.startsWith("audio"))
    {
      return "object.item.audioItem.musicTrack";
    }

    if(mime.startsWith("video"))
    {
      return "object.item.videoItem.movie";
    }

    if(mime.startsWith("image"))
    {
      return "object.item.imageItem.photo";
    }

    return "object.item";
  }

  /**
   * Returns the text between the third and fourth colons, or "" when there are fewer than four
   * tokens. For example, "http-get:*:audio/mpeg:DLNA.ORG_PN=MP3;DLNA.ORG_OP=01" gives
   * "DLNA.ORG_PN=MP3;DLNA.ORG_OP=01". Any text after a fifth colon is dropped.
   */
  public String get4thField(String protocol)
  {
    if(protocol == null || protocol.length() == 0)
    {
      return "";
    }

    // StringTokenizer skips empty tokens, so two colons in a row count as one delimiter. An empty
    // field therefore shifts the later fields one place to the left.
    StringTokenizer st = new StringTokenizer(protocol, ":");

    if(st.hasMoreTokens())
      st.nextToken();

    if(st.hasMoreTokens())
      st.nextToken();

    if(st.hasMoreTokens())
      st.nextToken();

    if(st.hasMoreTokens())
    {
      return st.nextToken();
    }
    else
    {
      return "";
    }
  }

  public String getMimeType(String protocol)
  {
    if(protocol == null || protocol.length() == 0)
    {
      return "*/*";
    }

    StringTokenizer st = new StringTokenizer(protocol, ":");

    if(st.hasMoreTokens())
      st.nextToken();

    if(st.hasMoreTokens())
      st.nextToken();

    if(st.hasMoreTokens())
    {
      return st.nextToken();
    }
    else
      return "*/*";
  }

  /**
   * The match is a plain substring test over the whole entry, taken in list order. For example,
   * "MP3" first hits "http-get:*:audio/mpeg:DLNA.ORG_PN=MP3" and returns "audio/mpeg". A shorter
   * PN such as "JPEG" matches the first entry that contains it anywhere. Entries that
   * buildProtocol puts at the front can change which entry wins.
   */
  public String getMimeTypeByPN(String pn)
  {
    if(pn == null || pn.length() == 0)
      return "*/*";

    for(String protocol : mProtocols)
    {
      if(protocol.contains(pn))
      {
        return getMimeType(protocol);
      }
    }

    return "*/*";
  }

  /**
   * These field builders fix the first two fields to "http-get" and "*" for every protocol string
   * this class produces, whatever the input had in those places.
   */
  private String build1stField()
  {
    return "http-get";
  }

  private String bulid2ndField()
  {
    return "*";
  }

  private String build3rdField(String mime)
  {
    return mime;
  }

  /**
   * Returns a profile name, or "" when none applies. The MIME type must be in the dictionary and
   * its UPnP class must lead to a case that knows the type. For example, "video/mp4" gives
   * AVC_MP4_BL_CIF15_AAC_520. But "audio/mp4" gives "", because it maps to MP4 and the music
   * switch has no MP4 case. "video/3gpp" also gives "", because the video switch handles only MP4.
   */
  private String build4thField(String mime, int width, int height, int proto_type)
  {
    String upnpClass = getUPnPClassByMimetype(mime);
    POSTFIX_TYPE type = mPostfixDictionary.get(mime);

    if(type == null)
      return "";

    if(upnpClass.equals("object.item.videoItem.movie"))
    {
      return getVideoPostfixType(type);
    }

    if(upnpClass.equals("object.item.audioItem.musicTrack"))
    {
      return getMusicPostfixType(type);
    }

    if(upnpClass.equals("object.item.imageItem.photo"))
    {
      return getImagePostfixType(width, height, proto_type, type);
    }

    return "";
  }

  private String getImagePostfixType(int width, int height, int proto_type, POSTFIX_TYPE type)
  {
    // an image profile can only be chosen when width and height are known
    if(width == 0 || height == 0)
      return "";

    // For JPEG, the buckets are checked from smallest to largest, and the first one that fits both
    // dimensions wins. For example, 800x600 is too big for 160x160 and 640x480 but fits 1024x768,
    // so it gets JPEG_MED. Anything larger than 4096 on either side gets no profile.
    switch(type)
    {
      case JPEG:
        if (160 >= width && 160 >= height)
        {
          // Only a MICRO request for an image of 160x160 or smaller gets the thumbnail profile.
          // SMALL and ORIGIN requests for the same image get JPEG_SM.
          return proto_type == PROTOCOL_TYPE_MICRO ? JPEG_TN : JPEG_SM;
        }

        if (640 >= width && 480 >= height)
        {
          return JPEG_SM;
        }

        if (1024 >= width && 768 >= height)
        {
          return JPEG_MED;
        }

        if (4096 >= width && 4096 >= height)
        {
          return JPEG_LRG;
        }

        return "";


      // PNG has just two outcomes. PNG_TN is returned for MICRO requests at 160x160 or smaller.
      // PNG_LRG is returned for everything else, including large images and small ones that are
      // not MICRO.
      case PNG:
          if (width > 0 && 160 >= width && height > 0 && 160 >= height)
          {
            return proto_type == PROTOCOL_TYPE_MICRO ? PNG_TN : PNG_LRG;
          }
          else
          {
            return PNG_LRG;
          }
      default:
        break;
    }

    return "";
  }

  /**
   * MP4 is the only video type that gets a profile. Every other video type gets "", which makes
   * buildProtocol write "*" as the fourth field.
   */
  private String getVideoPostfixType(POSTFIX_TYPE type)
  {
    switch(type)
    {
      case MP4:
        return AVC_MP4_BL_CIF15_AAC_520;
      default:
        break;
    }

    return "";
  }

  /**
   * Each supported audio type maps to one fixed profile, regardless of bitrate or channels. For
   * example, "audio/3gpp" gives AAC_ISO_320 and "audio/vnd.dlna.adts" gives AAC_ADTS_320. RAW, AAC
   * and MP4 fall to "".
   */
  private String getMusicPostfixType(POSTFIX_TYPE type)
  {
    switch(type)
    {
      case WMA:
        return WMABASE;

      case GPP3:
        return AAC_ISO_320;

      case MP3:
        return MP3;

      case ADTS:
        return AAC_ADTS_320;

      case LPCM:
        return LPCM;
      default:
        break;
    }

    return "";
  }

  /**
   * Assembles "http-get:*:<mime>:" and then adds either "DLNA.ORG_PN=<profile>" or "*". It records
   * the result in the shared list and returns it with flags attached. For example, ("image/jpeg",
   * 800, 600, PROTOCOL_TYPE_ORIGIN) gives
   * "http-get:*:image/jpeg:DLNA.ORG_PN=JPEG_MED;DLNA.ORG_OP=01;DLNA.ORG_CI=0". The stored entry
   * has no flags.
   */
  public String buildProtocol(String mime, int width, int height, int proto_type)
  {
    StringBuilder sb = new StringBuilder("");
    sb.append(build1stField());
    sb.append(':');
    sb.append(bulid2ndField());
    sb.append(':');
    sb.append(build3rdField(mime));
    sb.append(':');

    String old_protocol;
 
    // The fourth field is computed here and again in the else branch. Both calls give the same
    // result because build4thField only reads the fixed dictionary and its arguments.
    if(build4thField(mime, width, height, proto_type).length() == 0)
    {
      sb.append('*');                         // DLNA.ORG_PN
      old_protocol = sb.toString();
      // A wildcard result goes to the end of the list, behind any profile entries, so it does not
      // shadow them in first-match searches.
      addNewSourceProtocol(old_protocol, false);
    }
    else
    {
      sb.append("DLNA.ORG_PN=" + build4thField(mime, width, height, proto_type));
      old_protocol = sb.toString();
      addNewSourceProtocol(old_protocol, true);
    }

    // Flags are attached only to the returned copy. old_protocol stays without flags, so list
    // entries keep a form that isSupportedProtocol can use as a prefix.
    return attachAdditionalFlags(old_protocol, proto_type);
  }

  /**
   * Skips null, empty and duplicate strings. The duplicate test is an exact string match, so the
   * same protocol with different flags would count as a new entry.
   */
  private void addNewSourceProtocol(String protocol, boolean isRealNewField)
  {
    if(protocol == null || protocol.length() == 0)
    {
      return;
    }

    if(!mProtocols.contains(protocol))
    {
      if(isRealNewField)
        mProtocols.add(0, protocol);
      else
        mProtocols.add(protocol);    // added as the last entry
    }
  }

  /**
   * Rebuilds a protocol string taken from elsewhere into this class's form. It keeps only the MIME
   * type and the profile part of the fourth field, then adds ORIGIN flags. For example,
   * "http-get:*:audio/mpeg:DLNA.ORG_PN=MP3;DLNA.ORG_OP=11" becomes
   * "http-get:*:audio/mpeg:DLNA.ORG_PN=MP3;DLNA.ORG_OP=01;DLNA.ORG_CI=0".
   */
  public String convertToValidateProtocol(String protocol)
  {
    StringBuilder sb = new StringBuilder("");
    sb.append(build1stField());
    sb.append(':');
    sb.append(bulid2ndField());
    sb.append(':');
    sb.append(getMimeType(protocol));
    sb.append(':');
    String four = get4thField(protocol);
    // Remove the additional info after ';'
    {
      // Only text after a ';' past the first character is cut. Stripping the incoming flags first
      // stops attachAdditionalFlags from adding a second set.
      int position = four.indexOf(';');
    
      if(position > 0)
        four = four.substring(0, position);
      
      sb.append(four);
    }

    return attachAdditionalFlags(sb.toString(), PROTOCOL_TYPE_ORIGIN);
  }

  /**
   * Produces the wildcard form "http-get:*:<mime>:*" with no flags attached. For example, any
   * video/mp4 protocol becomes "http-get:*:video/mp4:*", which matches one of the built-in list
   * entries exactly.
   */
  public String convertToValidateProtocolWithout4thField(String protocol)
  {
    StringBuilder sb = new StringBuilder("");
    sb.append(build1stField());
    sb.append(":");
    sb.append(bulid2ndField());
    sb.append(":");
    sb.append(getMimeType(protocol));
    sb.append(":");

    sb.append("*");

    return sb.toString();
  }

  /**
   * Joins every stored entry with commas, in list order, so profile entries added by buildProtocol
   * appear first.
   */
  public String getCurrentProtocolInfo()
  {
    StringBuilder sb = new StringBuilder("");
    for (String protocol : mProtocols) {
      sb.append(protocol);
      sb.append(',');
    }

    // Deleting the last character is safe here because the list always has at least the 21
    // constructor entries, so a trailing comma is always present.
    sb.deleteCharAt(sb.length() - 1);        // delete last comma

    return sb.toString();
  }

  /**
   * This is a prefix test against each stored entry. A flagged string such as
   * "http-get:*:audio/mpeg:DLNA.ORG_PN=MP3;DLNA.ORG_OP=01" matches the stored
   * "...DLNA.ORG_PN=MP3". A wildcard entry such as "http-get:*:video/mp4:*" only matches
   * candidates whose fourth field begins with "*".
   */
  public boolean isSupportedProtocol(String protocol)
  {
    if(protocol == null)
      return false;

    for(String origin_protocol : mProtocols)
    {
      if(protocol.startsWith(origin_protocol))
        return true;
    }

    return false;
  }

  /**
   * The input is expected to carry no flags yet, since the else branch appends them
   * unconditionally. Both buildProtocol and convertToValidateProtocol pass the string without
   * flags.
   */
  public String attachAdditionalFlags(String protocol, int proto_type)
  {
    if(protocol == null)
      return protocol;

    // When the fourth field is the wildcard, the "*" is replaced by "DLNA.ORG_OP=01". For example,
    // "http-get:*:video/avi:*" becomes "http-get:*:video/avi:DLNA.ORG_OP=01".
    if(get4thField(protocol).equals("*"))
    {
      // Image wildcard strings keep the bare "*" and get no flags. The test looks for "jpeg" or
      // "png" anywhere in the string, not only in the MIME field.
      if(protocol.contains("jpeg") || protocol.contains("png"))
      {
        return protocol;
      }

      // Dropping the last character removes the "*". This relies on the wildcard being the final
      // character, which holds for strings built by this class.
      protocol = protocol.substring(0, protocol.length()-1);

      protocol += "DLNA.ORG_OP=01";
    }
    else
    {
      // CI=0 marks the original content. SMALL and MICRO requests both get CI=1, because any value
      // other than PROTOCOL_TYPE_ORIGIN takes this branch.
      if(proto_type == PROTOCOL_TYPE_ORIGIN)
      {
        protocol += ";DLNA.ORG_OP=01;DLNA.ORG_CI=0";
      }
      else
      {
        protocol += ";DLNA.ORG_OP=01;DLNA.ORG_CI=1";
      }
    }

    return protocol;
  }
}
