/*
 * The two caching states a document can be in.
 */
package im.zego.superboard.enumType;

/**
 * 文档缓存状态
 */
public enum ZegoSuperBoardCacheFileState {
    Caching, Cached
}
