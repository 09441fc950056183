/*
 * Wraps the Baidu OCR SDK as one shared instance that holds the application context. initToken
 * asks the SDK for an access token. It sets tokenReady only when a token arrives and shows a toast
 * on error. isTokenReady reports that flag. recognize sends a local image file for general text
 * recognition with direction detection. It hands the callback one string: the raw JSON result on
 * success, or the error message on failure.
 */
package com.galmedex.label.common;

import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;
import com.galmedex.label.R;
import com.galmedex.label.Utils.ToastUtils;

import java.io.File;
import java.util.List;

public class OcrManager {

    private boolean tokenReady = false;

    private OcrManager(){

    }

    public boolean isTokenReady(){
        return this.tokenReady;
    }

    /**
     * Only the first context is kept, as its application context. The error toast in initToken
     * uses it.
     */
    public static OcrManager getInstance(Context context){
        if(OcrManagerHolder.INSTANCE.context == null){
            OcrManagerHolder.INSTANCE.context = context.getApplicationContext();
        }

        return OcrManagerHolder.INSTANCE;
    }

    public void initToken(){

        OCR.getInstance().initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                handleToken(accessToken);
            }
            public void handleToken(AccessToken result) {
                String token = result.getAccessToken();

                // Set once a token arrives; nothing shown here resets it to false.
                tokenReady = true;

            }
            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                ToastUtils.showToast(context, context.getString(R.string.get_token_error));
            }
        }, context);
    }

    private Context context;

    public interface OcrCallback {
        void onResult(String result);
    }
    /**
     * Both paths call callback, so it has to be non-null. Success and failure both arrive as a
     * plain string, so the callback can't tell them apart by type.
     */
    public void recognize(String imgPath, OcrCallback callback){

        // 通用文字识别参数设置
        GeneralBasicParams param = new GeneralBasicParams();
        // Asks the service to detect the text direction, so rotated images can still be read.
        param.setDetectDirection(true);

        // 设置本地图片文件
        param.setImageFile(new File(imgPath));

        // 调用通用文字识别服务
        OCR.getInstance().recognizeGeneralBasic(param, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                handleResult(result);
            }
            public void handleResult(GeneralResult result) {
                StringBuilder sb = new StringBuilder();
                List<WordSimple> wordList = result.getWordList();
                for (WordSimple word : wordList) {
                    sb.append(word.getWords());
                    sb.append("\n");
                }
                callback.onResult(result.getJsonRes());
            }

            @Override
            public void onError(OCRError error) {
                callback.onResult(error.getMessage());

            }
        });
    }

    static class OcrManagerHolder {
        private static OcrManager INSTANCE = new OcrManager();
    }
}
