/*
 * Receives whether a file is cached, together with an error code.
 */
package im.zego.superboard.callback;

/**
 * 查询文档是否已缓存的回调
 */
public interface IZegoSuperBoardQueryFileCachedListener {
    void onQueryCached(int errorCode, boolean fileCached);
}
