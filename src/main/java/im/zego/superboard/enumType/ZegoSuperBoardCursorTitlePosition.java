/*
 * The cursor title corners; the ordinal is sent to the whiteboard, so their order matters.
 */
package im.zego.superboard.enumType;

/**
 * 光标昵称相对于光标的位置
 */
public enum ZegoSuperBoardCursorTitlePosition {
    LeftTop, RightTop, LeftBottom, RightBottom
}
