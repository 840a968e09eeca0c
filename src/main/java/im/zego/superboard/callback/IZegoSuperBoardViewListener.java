package im.zego.superboard.callback;

/**
 * 白板视图的页码与尺寸变化监听
 */
public interface IZegoSuperBoardViewListener extends IZegoSuperBoardScrollChangedListener, IZegoSuperBoardSizeChangedListener {
}
