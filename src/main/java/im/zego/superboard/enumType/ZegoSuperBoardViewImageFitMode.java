/*
 * Background image fit modes, each carrying the integer 0 to 2 that getFitMode returns and
 * setBackgroundImage passes on.
 */
package im.zego.superboard.enumType;

/**
 * 背景图片填充模式
 */
public enum ZegoSuperBoardViewImageFitMode {
    Center(0), Fit(1), Fill(2);

    private final int value;

    ZegoSuperBoardViewImageFitMode(int value) {
        this.value = value;
    }

    public int getFitMode() {
        return value;
    }
}
