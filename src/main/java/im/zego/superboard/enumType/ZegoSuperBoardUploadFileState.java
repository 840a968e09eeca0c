/*
 * The upload and conversion states of a file.
 */
package im.zego.superboard.enumType;

/**
 * 文档上传状态
 */
public enum ZegoSuperBoardUploadFileState {
    Upload, Convert
}
