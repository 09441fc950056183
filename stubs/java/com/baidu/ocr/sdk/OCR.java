// Stand-in for the Baidu OCR SDK's OCR client (the Android SDK is not served).
// Recognition runs locally: the image is handed to Debian's tesseract ("tesseract IMG stdout -l eng"),
// each non-empty line of its output is one words_result entry. The access token is made locally.
// Listeners are called on the main thread.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OCR {
    private static final OCR instance = new OCR();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile AccessToken accessToken;

    public static OCR getInstance() {
        return instance;
    }

    /**
     * The context is unused in this stub, which succeeds at once; the Baidu SDK reads the app's
     * licence through it and asks Baidu's server for the token.
     */
    public void initAccessToken(final OnResultListener<AccessToken> listener, Context context) {
        final AccessToken token = new AccessToken(UUID.randomUUID().toString());
        accessToken = token;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(token);
            }
        });
    }

    public void recognizeGeneralBasic(final GeneralBasicParams params, final OnResultListener<GeneralResult> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final GeneralResult result = recognize(params);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(result);
                        }
                    });
                } catch (final OCRError error) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(error);
                        }
                    });
                }
            }
        }, "ocr").start();
    }

    private GeneralResult recognize(GeneralBasicParams params) {
        if (accessToken == null) {
            throw new OCRError("Access token is not initialised");
        }
        File image = params.getImageFile();
        if (image == null || !image.isFile()) {
            throw new OCRError("Image file not found: " + image);
        }
        List<String> command = new ArrayList<>();
        command.add("tesseract");
        command.add(image.getAbsolutePath());
        command.add("stdout");
        command.add("-l");
        command.add("eng");
        // In the Baidu service this flag adds a direction field to the result; here it only
        // selects tesseract page segmentation mode 1, automatic with orientation detection, and
        // the result has no direction field.
        if (params.isDetectDirection()) {
            command.add("--psm");
            command.add("1");
        }
        String output;
        String errors;
        int exit;
        try {
            Process process = new ProcessBuilder(command).start();
            process.getOutputStream().close();
            ByteArrayOutputStream err = new ByteArrayOutputStream();
            Thread errReader = drain(process.getErrorStream(), err);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            drain(process.getInputStream(), out).join();
            errReader.join();
            exit = process.waitFor();
            output = new String(out.toByteArray(), "UTF-8");
            errors = new String(err.toByteArray(), "UTF-8");
        } catch (Exception e) {
            throw new OCRError("OCR engine failed: " + e, e);
        }
        if (exit != 0) {
            throw new OCRError("OCR engine failed (" + exit + "): " + errors.trim());
        }
        try {
            List<WordSimple> words = new ArrayList<>();
            JSONArray array = new JSONArray();
            for (String line : output.split("\\r?\\n")) {
                String text = line.trim();
                if (text.isEmpty()) {
                    continue;
                }
                words.add(new WordSimple(text));
                array.put(new JSONObject().put("words", text));
            }
            JSONObject json = new JSONObject();
            json.put("log_id", System.currentTimeMillis());
            json.put("words_result_num", words.size());
            json.put("words_result", array);
            return new GeneralResult(words, json.toString());
        } catch (Exception e) {
            throw new OCRError(e.toString(), e);
        }
    }

    private static Thread drain(final InputStream in, final ByteArrayOutputStream out) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[4096];
                int n;
                try {
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    // the process ended
                }
            }
        });
        thread.start();
        return thread;
    }
}
