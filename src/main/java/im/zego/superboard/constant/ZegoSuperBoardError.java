/*
 * Integer result codes for the super board and its whiteboard, view, graphic, permission, document
 * and bridge operations, plus four string key constants. Success is 0, and every other int
 * constant here is a seven-digit value beginning with 31, sorted into blocks by the banner
 * comments. The callback interfaces report errors as plain ints, so callers compare those ints
 * against these constants. All members are public static final, so the class holds no state and
 * needs no setup or call order.
 */
package im.zego.superboard.constant;

/**
 * Grouping by range only works for the first six banners. The document codes use 3111xxx, 3121xxx
 * and 3131xxx, and the bridge codes use 3112xxx, which fall inside the ranges the banners give for
 * whiteboard, view and graphic errors. For example, 3121001 (file encrypted) lies in 3120000 -
 * 3129999. So match a code against the named constants, not against a range. The bridge codes skip
 * 3112004 and 3112005, and no constant here names them. All values are distinct, so every constant
 * can serve as a case label in a single switch.
 */
public class ZegoSuperBoardError {
    /**
     * This is the only non-error value here. Because these are compile-time int constants, Java
     * copies their values into the calling code, so changing a value here reaches other classes
     * only after they are recompiled. Some names are close but carry different values:
     * ZegoSuperBoardErrorInitFail is 3140001 but ZegoSuperBoardErrorInitFailed is 3131003, and
     * ZegoSuperBoardErrorParamInvalid is 3100002 but ZegoBridgeErrorParamInvalid is 3112002.
     */
    public static final int ZegoSuperBoardSuccess = 0;

    /**
     * -------------------------------------  通用错误 3100000 - 3109999  -------------------------------------
     */
    /**
     * 内部错误
     */
    public static final int ZegoSuperBoardErrorInternal = 3100001;
    /**
     * 参数错误
     */
    public static final int ZegoSuperBoardErrorParamInvalid = 3100002;
    /**
     * 网络超时
     */
    public static final int ZegoSuperBoardErrorNetworkTimeout = 3100003;
    /**
     * 网络断开
     */
    public static final int ZegoSuperBoardErrorNetworkDisconnect = 3100004;
    /**
     * 响应错误
     */
    public static final int ZegoSuperBoardErrorResponse = 3100005;
    /**
     * 本地相同请求过于频繁
     */
    public static final int ZegoSuperBoardErrorRequestTooFrequent = 3100006;
    /**
     * 版本不匹配
     */
    public static final int ZegoSuperBoardErrorVersionMismatch = 3100007;
    /**
     * SDK版本不兼容
     */
    public static final int ZegoSuperBoardErrorExpressIncompatible = 3100008;
    /**
     * 网络错误
     */
    public static final int ZegoSuperBoardErrorRequestFailure = 3100009;
    /**
     * 白板token不存在或无效
     */
    public static final int ZegoSuperBoardErrorWhiteboardTokenInvalid = 3100010;
    /**
     * 文档token不存在或无效
     */
    public static final int ZegoSuperBoardErrorDocsTokenInvalid = 3100011;
    /**
     * 文档sign不存在或无效
     */
    public static final int ZegoSuperBoardErrorDocsSignInvalid = 3100012;

    /**
     * ------------------------------------- 白板相关错误 3110000 - 3119999 -------------------------------------
     */
    /**
     * 未登录房间
     */
    public static final int ZegoSuperBoardErrorNoLoginRoom = 3110001;
    /**
     * 用户不存在
     */
    public static final int ZegoSuperBoardErrorUserNotExist = 3110002;

    /**
     * ------------------------------------- 视图相关错误 3120000 - 3129999 -------------------------------------
     */
    /**
     * 视图不存在
     */
    public static final int ZegoSuperBoardErrorViewNotExist = 3120001;
    /**
     * 视图创建失败
     */
    public static final int ZegoSuperBoardErrorViewCreateFail = 3120002;
    /**
     * 视图修改失败
     */
    public static final int ZegoSuperBoardErrorViewModifyFail = 3120003;
    /**
     * 视图名称超过限制
     */
    public static final int ZegoSuperBoardErrorViewNameLimit = 3120004;
    /**
     * 父视图不存在
     */
    public static final int ZegoSuperBoardErrorViewParentNotExist = 3120005;
    /**
     * 视图个数超过限制
     */
    public static final int ZegoSuperBoardErrorViewNumLimit = 3120006;
    /**
     * 视图动画信令超限
     */
    public static final int ZegoSuperBoardErrorAnimationInfoLimit = 3120007;

    /**
     * ------------------------------------- 图形相关错误 3130000 - 3139999 -------------------------------------
     */
    /**
     * 图形不存在
     */
    public static final int ZegoSuperBoardErrorGraphicNotExist = 3130001;
    /**
     * 图形创建失败
     */
    public static final int ZegoSuperBoardErrorGraphicCreateFail = 3130002;
    /**
     * 图形修改失败
     */
    public static final int ZegoSuperBoardErrorGraphicModifyFail = 3130003;
    /**
     * 不在可绘制图形状态
     */
    public static final int ZegoSuperBoardErrorGraphicUnableDraw = 3130004;
    /**
     * 笔迹信息过大，超过限制
     */
    public static final int ZegoSuperBoardErrorGraphicDataLimit = 3130005;
    /**
     * 图形个数超过限制
     */
    public static final int ZegoSuperBoardErrorGraphicNumLimit = 3130006;
    /**
     * 文字超过长度限制
     */
    public static final int ZegoSuperBoardErrorGraphicTextLimit = 3130007;
    /**
     * 图片大小超过限制
     */
    public static final int ZegoSuperBoardErrorGraphicImageSizeLimit = 3130008;
    /**
     * 图片类型不支持
     */
    public static final int ZegoSuperBoardErrorGraphicImageTypeNotSupport = 3130009;
    /**
     * 图片地址错误
     */
    public static final int ZegoSuperBoardErrorGraphicIllegalAddress = 3130010;
    /**
     * 光标位置超过限制
     */
    public static final int ZegoSuperBoardErrorGraphicCursorOffsetLimit = 3130011;

    /**
     * ------------------------------------- 超级白板相关错误 3140000 - 3149999 -------------------------------------
     */
    /**
     * 超级白板实例初始化失败
     */
    public static final int ZegoSuperBoardErrorInitFail = 3140001;
    /**
     * 获取列表失败
     */
    public static final int ZegoSuperBoardErrorGetListFail = 3140002;
    /**
     * 创建失败
     */
    public static final int ZegoSuperBoardErrorCreateFail = 3140003;
    /**
     * 销毁失败
     */
    public static final int ZegoSuperBoardErrorDestroyFail = 3140004;
    /**
     * 挂载失败
     */
    public static final int ZegoSuperBoardErrorAttachFail = 3140005;
    /**
     * 清除失败
     */
    public static final int ZegoSuperBoardErrorClearFail = 3140006;
    /**
     * 滚页失败
     */
    public static final int ZegoSuperBoardErrorScrollFail = 3140007;
    /**
     * 撤销失败
     */
    public static final int ZegoSuperBoardErrorUndoFail = 3140008;
    /**
     * 重做失败
     */
    public static final int ZegoSuperBoardErrorRedoFail = 3140009;
    /**
     * 指定的日志路径无权限
     */
    public static final int ZegoSuperBoardErrorLogFolderNotAccess = 3140010;
    /**
     * 指定的缓存路径无权限
     */
    public static final int ZegoSuperBoardErrorCacheFolderNotAccess = 3140011;
    /**
     * 切换失败
     */
    public static final int ZegoSuperBoardErrorSwitchFail = 3140012;

    /**
     * ------------------------------------- 白板权限相关错误 3150000 - 3159999 -------------------------------------
     */
    /**
     * 无权限缩放
     */
    public static final int ZegoSuperBoardErrorNoAuthScale = 3150001;
    /**
     * 无权限滚动/切换
     */
    public static final int ZegoSuperBoardErrorNoAuthScroll = 3150002;
    /**
     * 无权限创建图形
     */
    public static final int ZegoSuperBoardErrorNoAuthCreateGraphic = 3150003;
    /**
     * 无权限更新图形
     */
    public static final int ZegoSuperBoardErrorNoAuthUpdateGraphic = 3150004;
    /**
     * 无权限移动图形
     */
    public static final int ZegoSuperBoardErrorNoAuthMoveGraphic = 3150005;
    /**
     * 无权限删除图形
     */
    public static final int ZegoSuperBoardErrorNoAuthDeleteGraphic = 3150006;
    /**
     * 无权限清除图形
     */
    public static final int ZegoSuperBoardErrorNoAuthClearGraphic = 3150007;


    /**
     * ------------------------------------- 文档相关错误 -------------------------------------
     */
    /**
     * 文件不存在
     */
    public static final int ZegoSuperBoardErrorFileNotExist = 3111001;
    /**
     * 上传失败
     */
    public static final int ZegoSuperBoardErrorUploadFailed = 3111002;
    /**
     * 不支持的渲染类型
     */
    public static final int ZegoSuperBoardErrorUnsupportRenderType = 3111003;
    /**
     * 文件加密
     */
    public static final int ZegoSuperBoardErrorFileEncrypt = 3121001;
    /**
     * 文件大小超过限制
     */
    public static final int ZegoSuperBoardErrorFileSizeLimit = 3121002;
    /**
     * 文件页数超过限制
     */
    public static final int ZegoSuperBoardErrorFileSheetLimit = 3121003;
    /**
     * 转换失败
     */
    public static final int ZegoSuperBoardErrorConvertFail = 3121004;
    /**
     * 转换取消
     */
    public static final int ZegoSuperBoardErrorConvertCancel = 3121005;
    /**
     * 文件内容为空
     */
    public static final int ZegoSuperBoardErrorFileContentEmpty = 3121006;
    /**
     * 文件只读
     */
    public static final int ZegoSuperBoardErrorFileReadOnly = 3121007;
    /**
     * 文档元素不支持
     */
    public static final int ZegoSuperBoardErrorConvertElementNotSupported = 3121008;
    /**
     * 文档类型无效
     */
    public static final int ZegoSuperBoardErrorConvertFileTypeInvalid = 3121009;
    /**
     * 文档不安全
     */
    public static final int ZegoSuperBoardErrorConvertFileUnsafe = 3121010;
    /**
     * 文档元素无法导出
     */
    public static final int ZegoSuperBoardErrorConvertElementNotExported = 3121011;
    /**
     * 权限参数错误
     */
    public static final int ZegoSuperBoardErrorAuthParamInvalid = 3131001;
    /**
     * 指定的文件路径无权限
     */
    public static final int ZegoSuperBoardErrorFilePathNotAccess = 3131002;
    /**
     * 文档模块初始化错误
     */
    public static final int ZegoSuperBoardErrorInitFailed = 3131003;
    /**
     * 文档大小不符合限制
     */
    public static final int ZegoSuperBoardErrorSizeInvalid = 3131004;
    /**
     * 磁盘剩余空间不足
     */
    public static final int ZegoSuperBoardErrorFreeSpaceLimit = 3131005;
    /**
     * 当前操作不支持上传
     */
    public static final int ZegoSuperBoardErrorUploadNotSupported = 3131006;
    /**
     * 文档已经上传
     */
    public static final int ZegoSuperBoardErrorUploadDuplicated = 3131007;
    /**
     * 地址为空
     */
    public static final int ZegoSuperBoardErrorEmptyDomain = 3131008;
    /**
     * 重复初始化
     */
    public static final int ZegoSuperBoardErrorDuplicateInit = 3131009;
    /**
     * server远端文件不存在
     */
    public static final int ZegoSuperBoardErrorServerFileNotExist = 3131010;
    /**
     * 指定的文档日志路径无权限
     */
    public static final int ZegoSuperBoardErrorDocLogFolderNotAccess = 3131011;
    /**
     * 指定的文档缓存路径无权限
     */
    public static final int ZegoSuperBoardErrorDocCacheFolderNotAccess = 3131012;
    /**
     * 指定的文档数据路径无权限
     */
    public static final int ZegoSuperBoardErrorDocDataFolderNotAccess = 3131013;
    /**
     * 不支持缓存
     */
    public static final int ZegoSuperBoardErrorCacheNotSupported = 3131014;
    /**
     * 缓存失败
     */
    public static final int ZegoSuperBoardErrorCacheFailed = 3131015;
    /**
     * 上传zip文件不合法
     */
    public static final int ZegoSuperBoardErrorZipFileInvalid = 3131016;
    /**
     * 文档本地H5文件无效
     */
    public static final int ZegoSuperBoardErrorH5FileInvalid = 3131017;
    /**
     * 文档文件损坏
     */
    public static final int ZegoSuperBoardErrorFileCorruption = 3131018;
    /**
     * 文档内容不完整
     */
    public static final int ZegoSuperBoardErrorFileContentIncomplete = 3131019;
    /**
     * 未初始化超级白板
     */
    public static final int ZegoSuperBoardErrorNotInit = 3131020;


    /**
     * ------------------------------------- 白板bridge相关错误 -------------------------------------
     */
    /**
     * 请先初始化成功
     */
    public static final int ZegoBridgeErrorNotReady = 3112001;
    /**
     * 参数无效
     */
    public static final int ZegoBridgeErrorParamInvalid = 3112002;
    /**
     * 记录列表超过限制
     */
    public static final int ZegoBridgeErrorRecordListLimit = 3112003;
    /**
     * H5出现错误
     */
    public static final int ZegoBridgeErrorH5 = 3112006;


    /**
     * These are string keys, not error codes, and they share this class but not its numbering.
     * Their values are lowercase literals: UPLOAD_PERCENT is "upload_percent". Because string
     * comparison is case-sensitive, a lookup by these keys matches only these exact spellings.
     * Like the ints, they are compile-time constants that get copied into callers.
     */
    public static final String UPLOAD_PERCENT = "upload_percent";
    /**
     * Matches UPLOAD_PERCENT up to the "upload_" prefix and differs only in the suffix.
     */
    public static final String UPLOAD_FILEID = "upload_fileid";
    /**
     * Cache counterpart of UPLOAD_PERCENT, with "cache_" in place of "upload_".
     */
    public static final String CACHE_PERCENT = "cache_percent";
    /**
     * The only key here without an upload or cache prefix.
     */
    public static final String REQUEST_SEQ = "request_seq";


}
