/*
 * One public field naming the file that a new sub view shows.
 */
package im.zego.superboard.model;

/**
 * 创建文件分视图的配置
 */
public class ZegoCreateFileConfig {
    public String fileID;
}
