/*
 * Whiteboard tools, each value a single bit: Pen is 1, Rect is 8 (1 shifted left by 3) and
 * CustomImage is 512.
 */
package im.zego.superboard.enumType;

/**
 * 白板工具类型，取值与白板 SDK 的工具类型一致
 */
public enum ZegoSuperBoardTool {
    None(0), Pen(1), Text(2), Line(4), Rect(8), Ellipse(16), Selector(32), Eraser(64), Laser(128), Click(256), CustomImage(512);

    private final int value;

    ZegoSuperBoardTool(int value) {
        this.value = value;
    }

    public int getToolType() {
        return value;
    }
}
