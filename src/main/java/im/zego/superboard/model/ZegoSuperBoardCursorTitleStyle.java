/*
 * Styles the nickname label shown next to a cursor: its text, bold and italic flags, size, colors
 * and position relative to the cursor. Each field is preset, so an unchanged instance is usable as
 * is. Colors are packed ARGB ints, so the default 0xFFFFFFFF is opaque white and equals -1 as a
 * Java int.
 */
package im.zego.superboard.model;

import androidx.annotation.ColorInt;

import im.zego.superboard.enumType.ZegoSuperBoardCursorTitlePosition;

public class ZegoSuperBoardCursorTitleStyle {
    /**
     * 显示昵称，默认值是空
     */
    public String title = "";
    /**
     * 昵称显示内容是否加粗
     */
    public boolean bold = false;
    /**
     * 昵称显示内容是否有斜体
     */
    public boolean italic = false;
    /**
     * 昵称显示内容 size，默认值是 16
     */
    public int size = 16;
    /**
     * 昵称显示内容 color，默认值是 #FFFFFFFF
     */
    public @ColorInt int color = 0xFFFFFFFF;

    /**
     * 昵称显示内容 background color，默认值是 #FF585C62
     */
    public @ColorInt int backgroundColor = 0xFF585C62 ;
    /**
     * 昵称显示相对于光标的位置，默认为光标右上
     */
    public ZegoSuperBoardCursorTitlePosition position = ZegoSuperBoardCursorTitlePosition.RightTop;
}
