/*
 * Document types; isExcel checks ELS, and the two H5 types are shown in a web view.
 */
package im.zego.superboard.enumType;

/**
 * 文档类型
 */
public enum ZegoSuperBoardFileType {
    Unknown, PPT, DOC, ELS, PDF, IMG, TXT, PDFAndImages, DynamicPPTH5, CustomH5
}
