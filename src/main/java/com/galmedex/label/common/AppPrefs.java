/*
 * Reads and writes the app's persistent settings through two private SharedPreferences files.
 * "MHT" holds lasting settings such as printer model, paper size, threshold, language, Bluetooth
 * device and label counts, and "temp" holds scratch strings and the first-open flag. Each getter
 * supplies its own default when a key was never written, and each setter writes with commit, which
 * blocks until the value is on disk. A label serial number lives outside the preferences in a
 * plain file under AppConfig.modelCodeDatong; incrementLabelNumber advances it and buildLabelName
 * reads it back into a display name.
 */
package com.galmedex.label.common;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.galmedex.label.R;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.Utils.ToastUtils;

import java.io.File;
import java.io.IOException;

/**
 * APP偏好性设置类
 */
public class AppPrefs {

    public static boolean getBooleanPref(String key, Context context) {
        // Keys that were never written read as false.
        return getAppPreferences(context).getBoolean(key, false);
    }

    public static void putBooleanPref(String key, Boolean value, Context context) {
        // commit writes synchronously on the calling thread, and its boolean result is ignored
        // here and in every setter below.
        getAppPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static String getStringPref(String key, Context context) {
        return getAppPreferences(context).getString(key,null);
    }

    public static void putStringPref(String key, String value, Context context) {
        getAppPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * 是否是第一次连接蓝牙
     */
    public static boolean isFirstConnectBlue(Context context) {
        // Defaults to true, so a fresh install reports a first connection until
        // markFirstConnectBlueDone stores false.
        return getAppPreferences(context).getBoolean("is_first_connect_blue",true);
    }

    /**
     * 标记为不是第一次连接蓝牙了
     */
    public static void markFirstConnectBlueDone(Context context) {
        getAppPreferences(context).edit().putBoolean("is_first_connect_blue",false).commit();
    }

    /**
     * 获取打印机型号
     */
    public static int getPrinterModel(Context context) {
        // Returns 0 when no model has been stored.
        return getAppPreferences(context).getInt("printer_model_new",0);
    }

    /**
     * 设置打印模型
     */
    public static void setPrinterModel(Context context,int modelId) {
        getAppPreferences(context).edit().putInt("printer_model_new",modelId).commit();
    }

    /**
     * 储存推送信息
     */
    public static void setPushInfo(Context context,String pushInfo){
        getAppPreferences(context).edit().putString("pushInfo",pushInfo).commit();
    }
    /**
     * 获取推送信息
     */
    public static String getPushInfo(Context context){
        return getAppPreferences(context).getString("pushInfo",null);
    }

    /**
     * 获取缩放大小
     */
    public static int getZoom(Context context){
        // Returns -1 when no zoom has been saved.
        return getAppPreferences(context).getInt("zoom",-1);
    }

    /**
     * 设置缩放大小
     */
    public static void setZoom(Context context, int zoom) {
        getAppPreferences(context).edit().putInt("zoom",zoom).commit();
    }

    /**
     * 设置打印纸张的大小
     */
    public static void setPaperSize(Context context, int width, int height) {
        // Width and height go through one editor and one commit, so they are stored together;
        // getPaperSize reads them back in the same order.
        SharedPreferences.Editor editor = getAppPreferences(context).edit();
        editor.putInt("paper_size_w",width);
        editor.putInt("paper_size_h",height);
        editor.commit();
    }

    /**
     * 获取打印纸张的大小
     */
    public static Integer[] getPaperSize(Context context){
        // Index 0 is the width and index 1 the height; with nothing saved the result is {40, 30}.
        Integer[] result = new Integer[2];
        SharedPreferences appPreferences = getAppPreferences(context);
        result[0] = appPreferences.getInt("paper_size_w",40);
        result[1] = appPreferences.getInt("paper_size_h",30);
        return result;
    }


    /**
     * 设置像素黑白点的阀值
     */
    public static void setThreshold(Context context, int threshold) {
        getAppPreferences(context).edit().putInt("threshold", threshold).commit();
    }

    /**
     * 获取像素黑白点的阀值
     */
    public static int getThreshold(Context context) {
        // With nothing stored the threshold is 128.
        return getAppPreferences(context).getInt("threshold", 128);
    }

    /**
     * 获取语言的Id
     */
    public static int getLanguageId(Context context) {
        // The locale's country only picks the default; a languageId saved by setLanguageId takes
        // precedence. With nothing saved, country HK gives 2, CN gives 0 and US gives 1.
        String countrys = context.getResources().getConfiguration().locale.getCountry();
        if(countrys.equals("CN")){//如果是中国
            return  getAppPreferences(context).getInt("languageId", 0);
        } else if (countrys.equals("TW")|| countrys.equals("HK")|| countrys.equals("MO")) {//如果是中国香港、澳门、台湾地区
            return  getAppPreferences(context).getInt("languageId", 2);
        }else {
            return  getAppPreferences(context).getInt("languageId", 1);
        }
    }

    /**
     * 设置语言的Id
     */
    public static void setLanguageId(Context context,int languageId) {
         getAppPreferences(context).edit().putInt("languageId", languageId).commit();
    }

    /**
     * 获取标签的总数量
     */
    public static int getTotal(Context context) {
        return getAppPreferences(context).getInt("total", 0);
    }

    /**
     * 获取标签已使用的数量
     */
    public static int getAlready(Context context) {
        return getAppPreferences(context).getInt("already", 0);
    }

    /**
     * 获取标签剩余的数量
     */
    public static int getSurplus(Context context) {
        return getAppPreferences(context).getInt("surplus", 0);
    }

    /**
     * 记录已打印的数量
     */
    public static void recordPrinted(Context context, int alreadyNumber) {
        // Both counters are read before the single commit below. Printing 3 labels with already 5
        // and surplus 95 stores already 8 and surplus 92; total is left unchanged.
        int already = getAlready(context);
        int surplus = getSurplus(context);

        SharedPreferences.Editor editor = getAppPreferences(context).edit();
        editor.putInt("already", already + alreadyNumber);
        editor.putInt("surplus", surplus - alreadyNumber);
        editor.commit();
    }

    /**
     * 设置标签的数量
     */
    public static void setTotalCount(Context context, int total) {
        // Resets the counts in one commit: already returns to 0 and surplus to the full total, so
        // setTotalCount(context, 200) stores total 200, already 0, surplus 200.
        SharedPreferences.Editor editor = getAppPreferences(context).edit();
        editor.putInt("total", total);
        editor.putInt("already", 0);
        editor.putInt("surplus", total);
        editor.commit();
    }

    /**
     * 设置标签的名称
     */
    public static void setLabelName(Context context, String labelName) {
        getAppPreferences(context).edit().putString("labelName", labelName).commit();
    }

    /**
     * 获取标签的名称
     */
    public static String getLabelName(Context context){
        return getAppPreferences(context).getString("labelName", null);
    }

    /**
     * 设置蓝牙的名称
     */
    public static void setBlueName(Context context, String blueName){
        getAppPreferences(context).edit().putString("blueName", blueName).commit();
    }

    /**
     * 保存当前连接的蓝牙
     */
    public static void saveBlueDevice(Context context, BluetoothDevice blueDevice) {
        // Name and address are saved by two separate commits and read back by getBlueName and
        // getBlueAddress. blueDevice must not be null, since its getters are called directly.
        setBlueName(context,blueDevice.getName());
        setBlueAddress(context,blueDevice.getAddress());
    }


    /**
     * 获取蓝牙的名称
     */
    public static String getBlueName(Context context){
        return getAppPreferences(context).getString("blueName", null);
    }

    /**
     * 构建标签名称
     */
    public static String buildLabelName(Context context) {
        try{
            // The number file sits in AppConfig.modelCodeDatong and holds the counter as UTF-8
            // text.
            File mhtLabelDir = new File(AppConfig.modelCodeDatong);
            File labelNameNumber = new File(AppConfig.modelCodeDatong,"labelNameNumber");
            // When the folder or the file is missing, both are created, the file empty, and
            // R.string.no is returned because there is no number yet.
            if(!mhtLabelDir.exists() || !labelNameNumber.exists()){
                mhtLabelDir.mkdirs();
                labelNameNumber.createNewFile();
                return context.getString(R.string.no);
            }else{
                //检查WRITE_EXTERNAL_STORAGE权限
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Without write permission, and on any IOException, control falls through to
                    // the same R.string.no result. With the file holding 7, the result is the
                    // new_label string followed by _7.
                    String tempStr = org.apache.commons.io.FileUtils.readFileToString(labelNameNumber,"utf8");
                    return context.getString(R.string.new_label) + "_" + tempStr;
                }
            }
        }catch (IOException e){
            e.printStackTrace();
        }
        return context.getString(R.string.no);
    }

    /**
     * 标签的编号加1
     */
    public static void incrementLabelNumber(Context context ){
        try{
            File mhtLabelDir = new File(AppConfig.modelCodeDatong);
            File labelNameNumber = new File(AppConfig.modelCodeDatong,"labelNameNumber");
            // A missing folder or file is created first, so the read below finds an empty file
            // rather than failing.
            if(!mhtLabelDir.exists() || !labelNameNumber.exists()){
                mhtLabelDir.mkdirs();
                labelNameNumber.createNewFile();
            }
            String labelName = org.apache.commons.io.FileUtils.readFileToString(labelNameNumber,"utf8");
            // Only non-empty numeric text is advanced, so 7 becomes 8. Empty or non-numeric
            // content sets the counter to 1, which is also the first number after the file is
            // created.
            if(labelName != null && !labelName.equals("") && ToastUtils.isNumeric(labelName)){
                //如果能转化为数字的
                labelName = (Integer.valueOf(labelName) + 1)+"";
                org.apache.commons.io.FileUtils.writeStringToFile(labelNameNumber,labelName,"utf8");
            }else{
                org.apache.commons.io.FileUtils.writeStringToFile(labelNameNumber,"1","utf8");
            }
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * 设置蓝牙的地址
     */
    public static void setBlueAddress(Context context, String blueAddress) {
        getAppPreferences(context).edit().putString("blueAddress", blueAddress).commit();
    }

    /**
     * 获取蓝牙Mac地址
     */
    public static String getBlueAddress(Context context) {
        return getAppPreferences(context).getString("blueAddress", null);
    }

    /**
     * 设置一键打印的类型
     */
    public static void setFastPrintfType(Context context, int type) {
        getAppPreferences(context).edit().putInt("fast_printf_type", type).commit();
    }

    /**
     * 获取一键打印的类型
     */
    public static int getFastPrintfType(Context context) {
        // With nothing saved the type is PrintManager.MODE_SINGLE, and getFastPrintfNumber gives a
        // count of 1.
        return getAppPreferences(context).getInt("fast_printf_type", PrintManager.MODE_SINGLE);
    }

    /**
     * 一键打印的数量
     */
    public static void setFastPrintfNumber(Context context,int number) {
        getAppPreferences(context).edit().putInt("fast_printf_number", number).commit();
    }

    /**
     * 一键打印的数量
     */
    public static int getFastPrintfNumber(Context context) {
        return getAppPreferences(context).getInt("fast_printf_number", 1);
    }

    /**
     * 一键打印的关键字
     */
    public static void setFastKey(Context context, String key) {
        getAppPreferences(context).edit().putString("fast_key", key).commit();
    }

    public static String getFastKey(Context context) {
        return getAppPreferences(context).getString("fast_key", null);
    }


    public static SharedPreferences getAppPreferences(Context context) {
        // Every setting above shares this private file named MHT; the temporary values below use a
        // separate file named temp.
        return context.getSharedPreferences("MHT", Context.MODE_PRIVATE);
    }
    /**
     * 打印是否经过压缩
     */
    public static boolean isCompress(Context context) {
        // Compression stays on until setCompress stores false.
        return getAppPreferences(context).getBoolean("is_compress", true);
    }

    /**
     * 设置打印经过压缩
     */
    public static void setCompress(Context context, boolean isCompress) {
        getAppPreferences(context).edit().putBoolean("is_compress", isCompress).commit();
    }

    /********************************************************************************
     * 临时存储
     *******************************************************************************/
    public static String getTempString(String key , Context context) {
        // Temporary strings live in the temp file, apart from MHT; keys that were never written
        // read as null.
        return getTempPreferences(context).getString(key,null);
    }

    public static void putTempString(String key , String value,Context context) {
        getTempPreferences(context).edit().putString(key, value).commit();
    }

    private static SharedPreferences getTempPreferences(Context context) {
        return context.getSharedPreferences("temp", Context.MODE_PRIVATE);
    }

    public static String getFirstTimeOpenFlag(Context context) {
        // Returns null until setFirstTimeOpenFlag stores a string; the value is whatever that
        // caller wrote.
        return getTempPreferences(context).getString("AppIsFirstTimeOpen", null);
    }

    public static void setFirstTimeOpenFlag(String str,Context context) {
        getTempPreferences(context).edit().putString("AppIsFirstTimeOpen", str).commit();
    }

}
