/*
 * Wraps the whiteboard SDK and the docs SDK behind one process-wide singleton that starts both,
 * merges their init results and routes board, file and tool calls to them. init configures both
 * SDKs and starts each without waiting for the other; each completion callback records its own
 * code, and notifyOnInitIfNeeds reports once, after both have finished, building the board view on
 * success. Creating, switching, destroying and listing sub views go through a
 * ZegoSuperBoardManagerImpl that exists only after the whiteboard SDK initialized with code 0, and
 * the code of a follow-up automatic switch can replace the create or destroy code. Upload, cache
 * and tool methods forward to the SDK singletons. unInit logs out, drops the impl and view and
 * resets all init flags so init can run again.
 */
package im.zego.superboard;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.zego.superboard.callback.IZegoSuperBoardApiCalledCallback;
import im.zego.superboard.callback.IZegoSuperBoardCacheFileListener;
import im.zego.superboard.callback.IZegoSuperBoardCreateCallback;
import im.zego.superboard.callback.IZegoSuperBoardDestroyCallback;
import im.zego.superboard.callback.IZegoSuperBoardInitCallback;
import im.zego.superboard.callback.IZegoSuperBoardManagerListener;
import im.zego.superboard.callback.IZegoSuperBoardQueryFileCachedListener;
import im.zego.superboard.callback.IZegoSuperBoardQueryListCallback;
import im.zego.superboard.callback.IZegoSuperBoardSwitchCallback;
import im.zego.superboard.callback.IZegoSuperBoardUploadFileListener;
import im.zego.superboard.constant.ZegoSuperBoardError;
import im.zego.superboard.constant.ZegoSuperBoardErrorCodeUtil;
import im.zego.superboard.enumType.ZegoSuperBoardRenderType;
import im.zego.superboard.enumType.ZegoSuperBoardTool;
import im.zego.superboard.model.ZegoCreateFileConfig;
import im.zego.superboard.model.ZegoCreateWhiteboardConfig;
import im.zego.superboard.model.ZegoSuperBoardInitConfig;
import im.zego.superboard.model.ZegoSuperBoardSubViewModel;
import im.zego.superboard.model.ZegoUploadCustomH5Config;
import im.zego.superboard.utils.ZegoSuperBoardLogger;
import im.zego.superboard.utils.ZegoSuperBoardUtils;
import im.zego.zegodocs.ZegoDocsViewConfig;
import im.zego.zegodocs.ZegoDocsViewCustomH5Config;
import im.zego.zegodocs.ZegoDocsViewManager;
import im.zego.zegowhiteboard.ZegoWhiteboardConfig;
import im.zego.zegowhiteboard.ZegoWhiteboardManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;

/**
 * All fields below are shared by every caller of getInstance and are written both by public
 * methods and by the two SDK init callbacks.
 */
public class ZegoSuperBoardManager {

    private final String TAG = "ZegoSuperBoardManager";

    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static final ZegoSuperBoardManager superBoardManager = new ZegoSuperBoardManager();

    private ZegoSuperBoardManager() {
    }

    public static ZegoSuperBoardManager getInstance() {
        return superBoardManager;
    }

    /**
     * Set at the start of init and cleared by unInit. getCustomizedConfig needs it for the default
     * log and cache paths, and notifyOnInitIfNeeds needs it to build the board view.
     */
    private Application application = null;

    /**
     * Each finish flag and its code is written only by that SDK's init callback; a code of 0 means
     * success, and unInit resets both pairs to false and 0.
     */
    private boolean isWhiteboardInitFinish = false;
    private int whiteboardInitCode = 0;
    private boolean isDocsInitFinish = false;
    private int docsInitCode = 0;
    /**
     * Makes sure the init callback fires at most once per init, even though both SDK callbacks
     * call notifyOnInitIfNeeds.
     */
    private boolean hasOnInitNotified = false;
    /**
     * True only when both SDK codes were 0 at the last notification; unInit sets it back to false.
     */
    private boolean hasInitSucc = false;
    /**
     * Built once, on the first successful init while enableBoardView is true; it stays across
     * later inits until unInit sets it to null.
     */
    private ZegoSuperBoardView superBoardView = null;
    /**
     * Read when init completes and inside the create and destroy callbacks, so
     * enableSuperBoardView must run before init to stop the view from being built; turning it off
     * later does not remove a built view.
     */
    private boolean enableBoardView = true;

    /**
     * Copied into each new impl right after it is created; nothing in this class changes it.
     */
    private boolean isAutoSwitch = true;

    /**
     * Null until the whiteboard SDK reports code 0, and null again after unInit. Most forwarding
     * methods check it, but the cursor and token methods dereference it directly, so they need a
     * successful init.
     */
    private ZegoSuperBoardManagerImpl zegoSuperBoardManagerImpl = null;

    /**
     * Holds every value passed to setCustomizedConfig; init reads logPath, cachePath and appToken
     * from it.
     */
    private final HashMap<String, String> customizedConfigMap = new HashMap<>();

    public void init(Application application, ZegoSuperBoardInitConfig initConfig, final IZegoSuperBoardInitCallback callback) {
        ZegoSuperBoardLogger.i("KEY_MANAGER", "init()", 114, String.format("super version:%s whiteboard version:%s, docs version:%s", getSDKVersion(), ZegoWhiteboardManager.getInstance().getVersion(), ZegoDocsViewManager.getInstance().getVersion()));
        // Reset so that a new init, after unInit or otherwise, waits for both SDKs' new results
        // and notifies its own callback.
        this.hasOnInitNotified = false;
        this.isWhiteboardInitFinish = false;
        this.isDocsInitFinish = false;
        // Must be stored before the getCustomizedConfig calls below, because the default log and
        // cache paths are built from this application's external files folder.
        this.application = application;

        String logPath = this.getCustomizedConfig("logPath");
        String cachePath = this.getCustomizedConfig("cachePath");
        String appToken = this.getCustomizedConfig("appToken");
        if (TextUtils.isEmpty(appToken)) {
            appToken = null;
        }

        String wbCachePath = "";
        String docsCachePath = "";
        // Splits one cache root into a folder per SDK. Example: "/x/cache/" already ends with the
        // separator, giving "/x/cache/zegowhiteboard" and "/x/cache/zegodocs"; "/x/cache" gets a
        // separator added and gives the same paths. An empty root leaves both empty.
        if (!cachePath.isEmpty()) {
            String pathSeparator = cachePath.endsWith(File.separator) ? "" : File.separator;
            wbCachePath = cachePath + pathSeparator + "zegowhiteboard";
            docsCachePath = cachePath + pathSeparator + "zegodocs";
        }

        ZegoWhiteboardConfig wbConfig = new ZegoWhiteboardConfig();
        wbConfig.setLogPath(logPath);
        // With an empty path no cache folder is set, so the whiteboard config keeps its own
        // default.
        if (!wbCachePath.isEmpty()) {
            wbConfig.setCacheFolder(wbCachePath);
        }

        // The config is handed over before init so the whiteboard SDK starts with the log path and
        // cache folder above.
        ZegoWhiteboardManager.getInstance().setConfig(wbConfig);

        ZegoWhiteboardManager.getInstance().init(application, errorCode -> {
            ZegoSuperBoardLogger.i("KEY_MANAGER", "init()", 143, "init Whiteboard SDK, errorCode:" + errorCode);
            isWhiteboardInitFinish = true;
            whiteboardInitCode = errorCode;

            // The impl depends only on the whiteboard result. If the whiteboard returns 0 and the
            // docs SDK returns 5, the impl still exists, but the init callback receives the
            // converted code 5.
            if (errorCode == 0) {
                zegoSuperBoardManagerImpl = new ZegoSuperBoardManagerImpl(application);
                zegoSuperBoardManagerImpl.setAutoSwitch(isAutoSwitch);
                // Registered here because the impl is created only now; unInit removes it again
                // before dropping the impl.
                zegoSuperBoardManagerImpl.setInternalWhiteboardManagerListener();
            }

            // Both SDK callbacks end here, and only the one that finishes second passes the
            // both-finished check.
            notifyOnInitIfNeeds(callback);
        });

        ZegoDocsViewConfig docsConfig = new ZegoDocsViewConfig();
        docsConfig.setAppID(initConfig.appID);
        docsConfig.setAppSign(initConfig.appSign);
        docsConfig.setToken(initConfig.token);
        docsConfig.setLogFolder(logPath);
        docsConfig.setUserID(initConfig.userID);
        docsConfig.setTestEnv(initConfig.isTestEnv);
        // For these two app IDs only, the docs SDK gets an extra customized config before its init
        // starts.
        if (docsConfig.getAppID() == 1484763131L || docsConfig.getAppID() == 1100697004L) {
            ZegoDocsViewManager.getInstance().setCustomizedConfig("set_alpha_env", "true");
        }

        if (!docsCachePath.isEmpty()) {
            docsConfig.setCacheFolder(docsCachePath);
        }
        ZegoDocsViewManager.getInstance().init(application, docsConfig, errorCode -> {
            ZegoSuperBoardLogger.i("KEY_MANAGER", "init()", 168, "init Docs SDK, errorCode:" + errorCode);
            isDocsInitFinish = true;
            docsInitCode = errorCode;
            notifyOnInitIfNeeds(callback);
        });
    }

    /**
     * The combined code prefers the whiteboard result. Example: whiteboard 3 and docs 0 gives 3;
     * whiteboard 0 and docs 7 gives 7; both 0 gives 0, which counts as success.
     */
    private void notifyOnInitIfNeeds(final IZegoSuperBoardInitCallback callback) {
        boolean isInitCompleteFinish = this.isWhiteboardInitFinish && this.isDocsInitFinish;
        if (isInitCompleteFinish && !this.hasOnInitNotified) {
            int retErrorCode = this.whiteboardInitCode != 0 ? this.whiteboardInitCode : this.docsInitCode;
            hasInitSucc = (retErrorCode == 0);
            // The null check keeps a view built by an earlier init instead of replacing it.
            if (hasInitSucc && this.enableBoardView && null == this.superBoardView) {
                this.superBoardView = new ZegoSuperBoardView(application);
            }
            callback.onInit(ZegoSuperBoardErrorCodeUtil.convertCode(retErrorCode));
            // Set after the callback runs; a later call for the same init then skips notification.
            this.hasOnInitNotified = true;
        }
    }

    public void unInit() {
        ZegoSuperBoardLogger.i("KEY_MANAGER", "unInit()", 199, "");
        // Runs first so the impl and board view, which still exist here, get their room-logout
        // notice before they are dropped.
        clear();

        if (zegoSuperBoardManagerImpl != null) {
            zegoSuperBoardManagerImpl.clearInternalWhiteboardManagerListener();
            zegoSuperBoardManagerImpl.clearSuperBoardViewList();
            zegoSuperBoardManagerImpl = null;
        }

        // The whiteboard SDK is cleared and then uninitialized, and each SDK's flag and code are
        // reset right after its uninit so a new init waits for fresh results from both.
        ZegoWhiteboardManager.getInstance().clear();
        ZegoWhiteboardManager.getInstance().uninit();
        isWhiteboardInitFinish = false;
        whiteboardInitCode = 0;
        ZegoDocsViewManager.getInstance().uninit();
        isDocsInitFinish = false;
        docsInitCode = 0;

        hasOnInitNotified = false;
        hasInitSucc = false;
        superBoardView = null;
        application = null;
    }

    /**
     * Only affects init completion and the create and destroy callbacks that run after this call;
     * see the field comment for ordering.
     */
    public void enableSuperBoardView(boolean enable) {
        ZegoSuperBoardLogger.i("KEY_MANAGER", "enableSuperBoardView()", 232, "enable=" + enable);
        this.enableBoardView = enable;
    }

    @Nullable
    public ZegoSuperBoardView getSuperBoardView() {
        return superBoardView;
    }

    /**
     * Package-private room hook that forwards the login to the impl and the board view, each only
     * if it exists.
     */
    void onLoginRoom() {
        ZegoSuperBoardLogger.i("KEY_MANAGER", "onLoginRoom()", 266, "");
        if (zegoSuperBoardManagerImpl != null) {
            zegoSuperBoardManagerImpl.didLoginRoom();
        }

        if (superBoardView != null) {
            this.superBoardView.didLoginRoom();
        }
    }

    /**
     * Called by clear and so by unInit, as well as from inside the package.
     */
    void onLogoutRoom() {
        ZegoSuperBoardLogger.i("KEY_MANAGER", "onLogoutRoom()", 276, "");
        if (zegoSuperBoardManagerImpl != null) {
            zegoSuperBoardManagerImpl.didLogoutRoom();
        }

        if (superBoardView != null) {
            this.superBoardView.didLogoutRoom();
        }
    }

    /**
     * Without an impl the listener is dropped and only an error is logged, so this must run after
     * init reports success.
     */
    public void setManagerListener(IZegoSuperBoardManagerListener listener) {
        if (this.zegoSuperBoardManagerImpl != null) {
            this.zegoSuperBoardManagerImpl.setSuperBoardManagerListener(listener);
        } else {
            ZegoSuperBoardLogger.e("ZegoSuperBoardManager", "setManagerListener", 289, "error, please check Manager has init success");
        }
    }

    /**
     * Logged by init next to the versions of the two wrapped SDKs.
     */
    public String getSDKVersion() {
        return "2.5.0.436";
    }

    /**
     * @deprecated it is no longer recommended to use this interface
     */
    @Deprecated
    public int uploadFile(@NonNull String filePath, ZegoSuperBoardRenderType renderType, @NonNull IZegoSuperBoardUploadFileListener listener) {
        // The returned int comes straight from the docs SDK; the listener gets the docs state and
        // code converted to this wrapper's state and error types.
        return ZegoDocsViewManager.getInstance().uploadFile(filePath, renderType.getRenderType(), (state, errorCode, infoMap) -> {
            listener.onUpload(
                    ZegoSuperBoardUtils.getSuperBoardUploadFileState(state),
                    ZegoSuperBoardErrorCodeUtil.convertCode(errorCode),
                    infoMap);
        });
    }

    /**
     * Same conversion as the path-based overload, but the file is given by a content Uri.
     */
    public int uploadFile(@NonNull Uri uri, ZegoSuperBoardRenderType renderType, @NonNull IZegoSuperBoardUploadFileListener listener) {
        return ZegoDocsViewManager.getInstance().uploadFile(uri, renderType.getRenderType(), (state, errorCode, infoMap) -> {
            listener.onUpload(
                    ZegoSuperBoardUtils.getSuperBoardUploadFileState(state),
                    ZegoSuperBoardErrorCodeUtil.convertCode(errorCode),
                    infoMap);
        });
    }

    /**
     * @deprecated it is no longer recommended to use this interface
     */
    @Deprecated
    public int uploadH5File(@NonNull String filePath, @NonNull ZegoUploadCustomH5Config h5Config, @NonNull IZegoSuperBoardUploadFileListener listener) {
        // Copies the four H5 fields one by one into the docs SDK's own config type before
        // uploading.
        ZegoDocsViewCustomH5Config viewH5Config = new ZegoDocsViewCustomH5Config();
        viewH5Config.width = h5Config.width;
        viewH5Config.height = h5Config.height;
        viewH5Config.pageCount = h5Config.pageCount;
        viewH5Config.thumbnailList = h5Config.thumbnailList;

        return ZegoDocsViewManager.getInstance().uploadH5File(filePath, viewH5Config,
                (state, errorCode, infoMap) -> {
                    listener.onUpload(
                            ZegoSuperBoardUtils.getSuperBoardUploadFileState(state),
                            ZegoSuperBoardErrorCodeUtil.convertCode(errorCode),
                            infoMap);
                });
    }

    /**
     * Uri form of the H5 upload, with the same field copy and conversion.
     */
    public int uploadH5File(@NonNull Uri uri, @NonNull ZegoUploadCustomH5Config h5Config, @NonNull IZegoSuperBoardUploadFileListener listener) {
        ZegoDocsViewCustomH5Config viewH5Config = new ZegoDocsViewCustomH5Config();
        viewH5Config.width = h5Config.width;
        viewH5Config.height = h5Config.height;
        viewH5Config.pageCount = h5Config.pageCount;
        viewH5Config.thumbnailList = h5Config.thumbnailList;

        return ZegoDocsViewManager.getInstance().uploadH5File(uri, viewH5Config,
                (state, errorCode, infoMap) -> {
                    listener.onUpload(
                            ZegoSuperBoardUtils.getSuperBoardUploadFileState(state),
                            ZegoSuperBoardErrorCodeUtil.convertCode(errorCode),
                            infoMap);
                });
    }

    /**
     * The docs SDK's cancel result reaches the listener as a converted error code.
     */
    public void cancelUploadFile(int seq, @NonNull IZegoSuperBoardApiCalledCallback listener) {
        ZegoDocsViewManager.getInstance().cancelUploadFile(seq, errorCode -> listener.onApiCalledResult(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode)));
    }

    /**
     * Caches a file by ID; the listener gets converted states and codes, and the returned int is
     * handed back unchanged from the docs SDK.
     */
    public int cacheFile(@NonNull String fileID, @NonNull IZegoSuperBoardCacheFileListener listener) {
        return ZegoDocsViewManager.getInstance().cacheFile(fileID, (state, errorCode, infoMap) -> {
            listener.onCache(ZegoSuperBoardUtils.getSuperBoardCacheFileState(state), ZegoSuperBoardErrorCodeUtil.convertCode(errorCode), infoMap);
        });
    }

    public void cancelCacheFile(int seq, @NonNull IZegoSuperBoardApiCalledCallback listener) {
        ZegoDocsViewManager.getInstance().cancelCacheFile(seq, errorCode -> listener.onApiCalledResult(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode)));
    }

    /**
     * The listener gets the converted error code and the docs SDK's cached flag unchanged.
     */
    public void queryFileCached(@NonNull String fileID, @NonNull IZegoSuperBoardQueryFileCachedListener listener) {
        ZegoDocsViewManager.getInstance().queryFileCached(fileID, (errorCode, fileCached) -> {
            listener.onQueryCached(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode), fileCached);
        });
    }

    public void setCustomizedConfig(@NonNull String key, @NonNull String value) {
        // the app token is a secret and must not reach the log
        String loggedValue = "appToken".equals(key) ? "***" : value;
        ZegoSuperBoardLogger.i("ZegoSuperBoardManager", "setCustomizedConfig", 480, "key = [" + key + "], value = [" + loggedValue + "]");
        // Stored here and also sent to the docs SDK at once. logPath and cachePath are read only
        // when init runs, so they must be set before init to affect the SDK folders.
        this.customizedConfigMap.put(key, value);
        ZegoDocsViewManager.getInstance().setCustomizedConfig(key, value);
    }

    @NonNull
    public String getCustomizedConfig(@NonNull String key) {
        // Never returns null: a missing key gives "". logPath and cachePath get a default only
        // while an application is set, so before the first init or after unInit they also give ""
        // when unset.
        String value = this.customizedConfigMap.get(key);
        if ("logPath".equals(key)) {
            // 默认生成：`${filePath}/zegologs`
            if (null == value && null != application) {
                // The external files folder can be null, in which case the default path is "" and
                // init sets no cache folder.
                File ex = application.getExternalFilesDir(null);
                if (ex != null) {
                    String filePath = ex.getAbsolutePath();
                    return filePath + File.separator + "zegologs";
                } else {
                    return "";
                }
            }
        } else if ("cachePath".equals(key)) {
            // 默认生成：`${filePath}/zegodocs/cache`
            if (null == value && null != application) {
                File ex = application.getExternalFilesDir(null);
                if (ex != null) {
                    String filePath = ex.getAbsolutePath();
                    return filePath + File.separator + "zegodocs" + File.separator + "cache";
                } else {
                    return "";
                }
            }
        }

        // Reached for every other key, and for logPath or cachePath when a value was stored or no
        // application is set.
        return null == value ? "" : value;
    }

    /**
     * Only logs out the impl and board view; unlike unInit it keeps both SDKs initialized and the
     * impl alive.
     */
    public void clear() {
        ZegoSuperBoardLogger.i("ZegoSuperBoardManager", "clear()", 527, "");
        onLogoutRoom();
    }

    /**
     * Clears the cache folders of both SDKs, docs first.
     */
    public void clearCache() {
        ZegoSuperBoardLogger.i("ZegoSuperBoardManager", "clearCache()", 537, "");
        ZegoDocsViewManager.getInstance().clearCacheFolder();
        ZegoWhiteboardManager.getInstance().clearCacheFolder();
    }


    public ZegoSuperBoardTool getToolType() {
        // Reads the whiteboard SDK's current tool and converts it to this wrapper's tool type.
        return ZegoSuperBoardUtils.getSuperBoardTool(ZegoWhiteboardManager.getInstance().getToolType());
    }

    public void setToolType(ZegoSuperBoardTool tool) {
        ZegoSuperBoardLogger.i("ZegoSuperBoardManager", "setToolType()", 567, "tool = [" + tool + "]");

        // The tool reaches the whiteboard SDK only when a board view and a current sub view both
        // exist; otherwise the call does nothing beyond the log.
        if (this.superBoardView != null) {
            ZegoSuperBoardSubView currentSubView = this.superBoardView.getCurrentSuperBoardSubView();
            if (currentSubView != null) {
                // 设置为Click模式时，web文档不允许缩放
                if (tool == ZegoSuperBoardTool.Click) {
                    // Click disables docs scaling when the current sub view is shown by a web view
                    // and enables it otherwise.
                    currentSubView.setDocsScaleEnable(!currentSubView.isDisplayedByWebView());
                } else if (tool == ZegoSuperBoardTool.Text) {
                    // Text is applied as Selector, and inputText(null) is called on the current
                    // sub view; getToolType afterwards reports whatever the SDK maps Selector to.
                    tool = ZegoSuperBoardTool.Selector;
                    currentSubView.inputText(null);
                } else if (tool == ZegoSuperBoardTool.Eraser) {
                    // Clears the current selection before the eraser is applied; the clear result
                    // is ignored.
                    currentSubView.clearSelected(errorCode -> {
                    });
                }

                // Receives the possibly rewritten tool, so Text arrives here as Selector.
                ZegoWhiteboardManager.getInstance().setToolType(tool.getToolType());
            }
        }
    }

    /**
     * The font, brush, text and scale settings below forward directly to the whiteboard SDK with
     * no init check in this class.
     */
    public void setCustomFontFromAsset(String regularAssetPath, String boldAssetPath) {
        ZegoWhiteboardManager.getInstance().setCustomFontFromAsset(regularAssetPath, boldAssetPath);
    }

    public boolean isFontBold() {
        return ZegoWhiteboardManager.getInstance().isFontBold();
    }

    public void setFontBold(boolean bold) {
        ZegoWhiteboardManager.getInstance().setFontBold(bold);
    }

    public void setFontItalic(boolean italic) {
        ZegoWhiteboardManager.getInstance().setFontItalic(italic);
    }

    public boolean isFontItalic() {
        return ZegoWhiteboardManager.getInstance().isFontItalic();
    }

    public void setBrushColor(int color) {
        ZegoWhiteboardManager.getInstance().setBrushColor(color);
    }

    public int getBrushColor() {
        return ZegoWhiteboardManager.getInstance().getBrushColor();
    }

    public int getFontSize() {
        return ZegoWhiteboardManager.getInstance().getFontSize();
    }

    public void setFontSize(int size) {
        ZegoWhiteboardManager.getInstance().setFontSize(size);
    }

    public void setBrushSize(int width) {
        ZegoWhiteboardManager.getInstance().setBrushSize(width);
    }

    public int getBrushSize() {
        return ZegoWhiteboardManager.getInstance().getBrushSize();
    }

    public String getCustomText() {
        return ZegoWhiteboardManager.getInstance().getCustomText();
    }

    public void setCustomText(@NonNull String text) {
        ZegoWhiteboardManager.getInstance().setCustomText(text);
    }

    public void enableSyncScale(boolean enable) {
        ZegoWhiteboardManager.getInstance().enableSyncScale(enable);
    }

    public boolean isEnableSyncScale() {
        return ZegoWhiteboardManager.getInstance().isEnableSyncScale();
    }

    public void enableResponseScale(boolean enable) {
        ZegoWhiteboardManager.getInstance().enableResponseScale(enable);
    }

    public boolean isEnableResponseScale() {
        return ZegoWhiteboardManager.getInstance().isEnableResponseScale();
    }

    public void enableHandwriting(boolean enable) {
        ZegoWhiteboardManager.getInstance().enableHandwriting(enable);
    }

    public boolean isHandwritingEnabled() {
        return ZegoWhiteboardManager.getInstance().isHandwritingEnabled();
    }

    /**
     * Returns an empty new list, not null, when there is no impl.
     */
    public List<ZegoSuperBoardSubViewModel> getSuperBoardSubViewModelList() {
        if (this.zegoSuperBoardManagerImpl != null) {
            return this.zegoSuperBoardManagerImpl.getSuperBoardSubViewModelList();
        } else {
            ZegoSuperBoardLogger.e("ZegoSuperBoardManager", "getSuperBoardSubViewModelList", 893, "error, please check Manager has init success");
            return new ArrayList<>();
        }
    }

    /**
     * Passing a null callback is allowed; every result path checks it first.
     */
    public void createWhiteboardView(ZegoCreateWhiteboardConfig config, final IZegoSuperBoardCreateCallback callback) {
        if (this.zegoSuperBoardManagerImpl != null) {
            zegoSuperBoardManagerImpl.createWhiteboardView(config, new IZegoSuperBoardCreateCallback() {
                @Override
                public void onViewCreated(int errorCode, @Nullable ZegoSuperBoardSubViewModel subViewModel) {
                    // Only with the board view enabled and built is the new sub view switched in.
                    // The caller then gets the switch's error code, not the create code, and only
                    // after the switch completes.
                    if (enableBoardView && errorCode == 0 && null != superBoardView) {
                        // 自动切换
                        ZegoSuperBoardManager.this.superBoardView.switchSuperBoardSubView(subViewModel.uniqueID, new IZegoSuperBoardSwitchCallback() {
                            @Override
                            public void onViewSwitched(int errorCode) {
                                if (callback != null) {
                                    // This errorCode is the switch result and shadows the create
                                    // code, which was 0 to reach this branch.
                                    callback.onViewCreated(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode), subViewModel);
                                }
                            }
                        });
                    } else {
                        if (callback != null) {
                            callback.onViewCreated(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode), subViewModel);
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                // Without an impl the callback is called at once with the not-init error and a
                // null model, before the error is logged.
                callback.onViewCreated(ZegoSuperBoardError.ZegoSuperBoardErrorNotInit, null);
            }
            ZegoSuperBoardLogger.e("ZegoSuperBoardManager", "createWhiteboardView", 929, "error, please check Manager has init success");
        }
    }

    /**
     * Only config.fileID is passed on to the impl.
     */
    public void createFileView(ZegoCreateFileConfig config, final IZegoSuperBoardCreateCallback callback) {
        if (this.zegoSuperBoardManagerImpl != null) {
            zegoSuperBoardManagerImpl.createFileView(config.fileID, (errorCode, subViewModel) -> {
                // Same rule as createWhiteboardView: on success with the board view enabled and
                // built, the reported code is that of the automatic switch.
                if (enableBoardView && errorCode == 0 && null != superBoardView) {
                    // 自动切换
                    superBoardView.switchSuperBoardSubView(subViewModel.uniqueID, new IZegoSuperBoardSwitchCallback() {
                        @Override
                        public void onViewSwitched(int errorCode) {
                            if (callback != null) {
                                callback.onViewCreated(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode), subViewModel);
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onViewCreated(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode), subViewModel);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onViewCreated(ZegoSuperBoardError.ZegoSuperBoardErrorNotInit, null);
            }
            ZegoSuperBoardLogger.e("ZegoSuperBoardManager", "createFileView", 961, "error, please check Manager has init success");
        }
    }

    /**
     * Null callback is allowed here too; without an impl it gets the not-init error at once.
     */
    public void destroySuperBoardSubView(String uniqueID, final IZegoSuperBoardDestroyCallback callback) {
        if (this.zegoSuperBoardManagerImpl != null) {
            this.zegoSuperBoardManagerImpl.destroySuperBoardSubView(uniqueID, new IZegoSuperBoardDestroyCallback() {
                @Override
                public void onViewDestroyed(int errorCode) {
                    // After a successful destroy, a built board view switches to the sub view the
                    // impl picks as next. The caller receives that switch's code.
                    if (enableBoardView && errorCode == 0 && null != superBoardView) {
                        // 自动选择下一个可用的view展示
                        checkAndAutoSwitch(new IZegoSuperBoardSwitchCallback() {
                            @Override
                            public void onViewSwitched(int errorCode) {
                                if (callback != null) {
                                    // Reports the switch code; the destroy code was 0 to reach
                                    // this branch.
                                    callback.onViewDestroyed(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode));
                                }
                            }
                        });
                    } else {
                        if (callback != null) {
                            callback.onViewDestroyed(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode));
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onViewDestroyed(ZegoSuperBoardError.ZegoSuperBoardErrorNotInit);
            }
            ZegoSuperBoardLogger.e("ZegoSuperBoardManager", "destroySuperBoardSubView", 997, "error, please check Manager has init success");
        }
    }

    /**
     * Without an impl only an error is logged and the callback is never called.
     */
    public void querySuperBoardSubViewList(IZegoSuperBoardQueryListCallback callback) {
        if (this.zegoSuperBoardManagerImpl != null) {
            this.zegoSuperBoardManagerImpl.querySuperBoardSubViewList(callback);
        } else {
            ZegoSuperBoardLogger.e("ZegoSuperBoardManager", "querySuperBoardSubViewList", 1012, "error, please check Manager has init success");
        }
    }

    /**
     * Package-private entry for switching; with no impl the callback is not called.
     */
    void switchSuperBoardSubView(String uniqueID, IZegoSuperBoardSwitchCallback callback) {
        if (this.zegoSuperBoardManagerImpl != null) {
            this.zegoSuperBoardManagerImpl.switchSuperBoardSubView(uniqueID, callback);
        } else {
            ZegoSuperBoardLogger.e("ZegoSuperBoardManager", "switchSuperBoardSubView", 1020, "error, please check Manager has init success");
        }
    }

    /**
     * Same as the overload above, with a sheet index passed through to the impl.
     */
    void switchSuperBoardSubView(String uniqueID, int sheetIndex, IZegoSuperBoardSwitchCallback callback) {
        if (this.zegoSuperBoardManagerImpl != null) {
            this.zegoSuperBoardManagerImpl.switchSuperBoardSubView(uniqueID, sheetIndex, callback);
        } else {
            ZegoSuperBoardLogger.e("ZegoSuperBoardManager", "switchSuperBoardSubView", 1028, "error, please check Manager has init success");
        }
    }

    /**
     * Silently ignored when no impl exists; nothing is logged.
     */
    void setSuperBoardViewDelegate(IZegoSuperBoardManagerListener delegate) {
        if (this.zegoSuperBoardManagerImpl != null) {
            this.zegoSuperBoardManagerImpl.setStageDelegate(delegate);
        }
    }

    void onInternalError(int errorCode) {
        if (this.zegoSuperBoardManagerImpl != null) {
            this.zegoSuperBoardManagerImpl.onInternalError(errorCode);
        }
    }

    /**
     * Looks up a sub view regardless of enableBoardView, returning null without an impl.
     */
    ZegoSuperBoardSubView getSuperBoardSubViewInner(String uniqueID) {
        if (this.zegoSuperBoardManagerImpl != null) {
            return this.zegoSuperBoardManagerImpl.getSuperBoardSubView(uniqueID);
        }

        return null;
    }

    // MARK: - Super
    public ZegoSuperBoardSubView getSuperBoardSubView(String uniqueID) {
        // Returns a sub view only when the built-in board view is disabled; with it enabled this
        // always returns null.
        if (!this.enableBoardView) {
            return getSuperBoardSubViewInner(uniqueID);
        } else {
            return null;
        }
    }

    /**
     * Returns the same uniqueID and sheet index pair that checkAndAutoSwitch switches to, or null
     * without an impl.
     */
    Pair<String, Integer> getMaxZOrderSubViewInfo() {
        if (this.zegoSuperBoardManagerImpl != null) {
            return this.zegoSuperBoardManagerImpl.getNextSubViewInfo();
        }
        return null;
    }

    /**
     * Needs a non-null impl; the only shown caller runs inside an impl callback and has already
     * checked that the board view exists, so the callback is always passed on there.
     */
    private void checkAndAutoSwitch(IZegoSuperBoardSwitchCallback callback) {
        // 获取优先级最高的subView uniqueID和sheetIndex
        Pair<String, Integer> pair = this.zegoSuperBoardManagerImpl.getNextSubViewInfo();
        if (null != this.superBoardView) {
            this.superBoardView.switchSuperBoardSubView(pair, callback);
        }
    }

    // MARK: - Superboard Cursor
    public void enableCustomCursor(boolean enable) {
        // The cursor methods forward to the impl without a null check, so they need a successful
        // init.
        this.zegoSuperBoardManagerImpl.enableCustomCursor(enable);
    }

    public boolean isCustomCursorEnabled() {
        return this.zegoSuperBoardManagerImpl.isCustomCursorEnabled();
    }

    public void enableRemoteCursorVisible(boolean visible) {
        this.zegoSuperBoardManagerImpl.enableRemoteCursorVisible(visible);
    }

    public boolean isRemoteCursorVisibleEnabled() {
        return this.zegoSuperBoardManagerImpl.isRemoteCursorVisibleEnabled();
    }

    // MARK: - Superboard Other
    public void renewToken(@NonNull String token) {
        // Passes the new token to the impl, which likewise must exist.
        this.zegoSuperBoardManagerImpl.renewToken(token);
    }

    /**
     * Clamps the factor to the range 1 to 10 before both SDKs get the same value. Example: 0.5
     * becomes 1.0, 12.0 becomes 10.0, and 3.0 is kept.
     */
    public void setSuperBoardMaxScaleFactor(Float scaleFactor) {
        if (scaleFactor < 1.0f) {
            scaleFactor = 1.0f;
        } else if (scaleFactor > 10.0f) {
            scaleFactor = 10.0f;
        }

        ZegoDocsViewManager.getInstance().setDocsViewMaxScaleFactor(scaleFactor);
        ZegoWhiteboardManager.getInstance().setWhiteboardMaxScaleFactor(scaleFactor);
    }
}
