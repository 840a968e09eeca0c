/*
 * Document conversion modes, each carrying the integer that getRenderType returns: 1 for Vector
 * and 2 for DynamicPPTH5.
 */
package im.zego.superboard.enumType;

/**
 * 文档转换方式：Vector 为普通转换，DynamicPPTH5 把 PPTX 转为动态 PPT
 */
public enum ZegoSuperBoardRenderType {
    Vector(1), DynamicPPTH5(2);

    private final int value;

    ZegoSuperBoardRenderType(int value) {
        this.value = value;
    }

    public int getRenderType() {
        return value;
    }
}
