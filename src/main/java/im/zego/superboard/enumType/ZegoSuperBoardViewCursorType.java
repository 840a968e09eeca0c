/*
 * Customisable cursor types; Pen is the only one.
 */
package im.zego.superboard.enumType;

/**
 * 自定义光标类型
 */
public enum ZegoSuperBoardViewCursorType {
    Pen
}
