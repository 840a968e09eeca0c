/*
 * Plain public fields with no initial values, so appID starts at zero and isTestEnv starts false.
 */
package im.zego.superboard.model;

/**
 * 初始化配置，ZegoSuperBoardManager.init 读取这些字段
 */
public class ZegoSuperBoardInitConfig {
    public long appID;
    public String appSign;
    public String token;
    public String userID;
    public boolean isTestEnv;
}
