package com.symeza.lihan.common;

/**
 * Adding or reordering constants changes their ordinal() values.
 */
public enum DownloadState {
    DOWNLOADING,//正在下载
    DOWNLOAD_ERROE,//下载失败
    DOWNLOAD_SUCCESS;//下载成功
}
