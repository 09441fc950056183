package com.galmedex.label.Utils;

/**
 * 全局配置
 * Folder paths are filled in by MyApplication (initBackgroundTasks) under the storage root
 * packageRoot; they stay null until that has run.
 */
public class AppConfig {

    /**
     * 服务器地址，以"/"结尾
     */
    public static String serverUrl = "https://www.labelvendor.example/app/";

    /**
     * 品牌名称（标题、上传时的应用名称）
     */
    public static String printerName = "Label";

    /**
     * 登录默认账号和提示中的品牌名称
     */
    public static String brandName = "Label";

    /**
     * 经销商/注册码
     */
    public static String registerCode = "";

    public static boolean isDebugMode = false;

    /**
     * 离线模式：先发送尺寸并打印首张
     */
    public static boolean isOfflineMode = false;

    /**
     * 是否压缩（启动时从偏好设置读取）
     */
    public static boolean isCompress = false;

    /**
     * 启动检查时发现已是最新版本，再次检查时提示
     */
    public static boolean isUpdateRequired = false;

    /**
     * 高度修正（0 或 5），保存为 zoom 偏好
     */
    public static int heightOffset = 0;

    /**
     * 更新接口成功时的返回码
     */
    public static int successCode = 200;

    /**
     * 总目录名（外部存储根目录下）
     */
    public static String packageRoot = "GalmedexLabel";

    /**
     * 模板目录
     */
    public static String templateDir;
    /**
     * 日志目录
     */
    public static String crashDir;
    /**
     * 文件目录
     */
    public static String fileDir;
    /**
     * Excel 文件目录
     */
    public static String xlsDirPath;
    /**
     * 临时目录
     */
    public static String tempDir;
    /**
     * 字体目录
     */
    public static String fontDir;
    /**
     * PDF 目录
     */
    public static String PDF_DIR;
    /**
     * 标签编号文件(labelNameNumber)所在目录
     */
    public static String modelCodeDatong;
    /**
     * 分享模板时复制文件的目录
     */
    public static String modelCodeOcom;

    /**
     * startActivityForResult 请求码
     */
    public static int requestCodeAlbum = 3001;
    public static int requestCodeStorage = 3002;
    public static int requestCodeBluetooth = 3003;
    public static int requestCodeCamera = 3004;

    /**
     * 连续打印是否继续（取消时置为 false）
     */
    private static boolean ready = true;

    public static synchronized void setReady(boolean isReady) {
        ready = isReady;
    }

    public static synchronized boolean getReady() {
        return ready;
    }
}
