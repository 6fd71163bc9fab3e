/*
 * Four resolution labels for downloads, declared as plain constants without fields.
 */
package cn.mellelio.ui.downloadyoutube.core;

/**
 * 视频下载分辨率介绍
 */
public enum ResolutionNote {
    HD,

    MHD,

    LHD,

    XLHD
}
