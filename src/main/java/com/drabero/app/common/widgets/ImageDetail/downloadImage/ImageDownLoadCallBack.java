package com.drabero.app.common.widgets.ImageDetail.downloadImage;

import java.io.File;

/**
 * 图片下载回调接口
 */
public interface ImageDownLoadCallBack {
    /**
     * 下载图片成功
     *
     * @param file
     */
    void onDownLoadSuccess(File file);

    /**
     * 下载图片失败
     */
    void onDownLoadFailed();
}
