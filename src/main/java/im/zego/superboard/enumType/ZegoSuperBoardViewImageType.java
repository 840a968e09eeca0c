/*
 * Maps each image insertion kind to the integer getImageType returns: Graphic gives 0, Custom
 * gives 1.
 */
package im.zego.superboard.enumType;

/**
 * 插入图片的类型：Graphic 为画板上的图片图形，Custom 为自定义图片工具使用的图片
 */
public enum ZegoSuperBoardViewImageType {
    Graphic(0), Custom(1);

    private final int value;

    ZegoSuperBoardViewImageType(int value) {
        this.value = value;
    }

    public int getImageType() {
        return value;
    }
}
