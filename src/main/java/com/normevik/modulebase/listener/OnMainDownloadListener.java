package com.normevik.modulebase.listener;

/**
 * Description: 下载记录的结果, with the kind of record asked for
 **/
public interface OnMainDownloadListener {
    void onSuccess(int type);

    void onFailed(int type);
}
