/*
 * Plain mutable holder whose defaults are an empty image path, a zero hotspot offset and a fresh
 * title style.
 */
package im.zego.superboard.model;

/**
 * 自定义光标属性
 */
public class ZegoSuperBoardCursorAttribute {
    /**
     * 光标图片地址
     */
    public String url = "";
    /**
     * 光标热点相对于图片左上角的偏移
     */
    public int offsetX = 0;
    public int offsetY = 0;
    /**
     * 光标旁昵称的样式
     */
    public ZegoSuperBoardCursorTitleStyle titleStyle = new ZegoSuperBoardCursorTitleStyle();
}
