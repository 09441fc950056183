/*
 * Sends HTTP calls through one shared OkHttpClient and hands each outcome back through a Handler
 * created on the thread that first asked for the instance. getInstance stores the application
 * context and that Handler on first use. request turns a JSON object of fields and a JSON array of
 * file entries into a multipart POST, or a GET when neither adds a part; uploadFile and the two
 * short request overloads all feed into it. A response whose JSON code is -1 logs the user out
 * before the callback runs, and downloadFile streams a body to a path while posting progress.
 */
package com.galmedex.label.common;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.galmedex.label.Utils.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求封装
 */
public class HttpManager {
    /**
     * Built once in the constructor and shared by every call, so the timeouts, cookies and request
     * limit apply to all of them.
     */
    OkHttpClient httpClient = null;

    /**
     * Set by the first getInstance call; callbacks from enqueued calls are posted through it.
     */
    private Handler mainHandler = null;

    private Context context;

    private HttpManager() {
        Dispatcher dispatcher = new Dispatcher();
        // At most 10 calls run at once; further enqueued calls wait in the dispatcher's queue.
        dispatcher.setMaxRequests(10);
        // Connect timeout is 10 s and read timeout 30 s. The cookie jar keeps cookies in a map
        // keyed only by host, held in memory for the life of the process, so they are gone after a
        // restart.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                ///设置cookie管理
                .cookieJar(new CookieJar() {

                    // 这里模拟了一份数据库或内存用来保存Cookie
                    private final HashMap<String, List<Cookie>> cookies = new HashMap<>();

                    // A save for a key is merged with that key's earlier cookies: a cookie of the
                    // same name is replaced, the others are kept.
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        // New cookies go first, and each old one is appended only when no new
                        // cookie shares its name. If a and b are stored and a response sets b
                        // again, the host then holds the new b and the old a.
                        List<Cookie> merged = new ArrayList<>(cookies);
                        for (Cookie old : loadForRequest(url)) {
                            boolean replaced = false;
                            for (Cookie cookie : cookies) {
                                replaced |= cookie.name().equals(old.name());
                            }
                            if (!replaced) {
                                merged.add(old);
                            }
                        }
                        this.cookies.put(url.host(), merged);
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        // A host with no saved cookies gets an empty list, which also lets
                        // saveFromResponse loop over it without a null check.
                        List<Cookie> cookie = this.cookies.get(url.host());
                        return cookie == null ? new ArrayList<Cookie>() : cookie;
                    }
                })
                .dispatcher(dispatcher)
                .build();
    }

    //单例
    static class InstanceHolder {
        /**
         * Created when InstanceHolder is first used; class initialization runs this once and is
         * thread-safe.
         */
        private static HttpManager instance = new HttpManager();
    }

    public static HttpManager getInstance(Context context) {
        // Only the first call stores a context and creates the Handler, and later contexts are
        // ignored. new Handler() binds to the calling thread's Looper, so that first call must
        // come from a thread with a Looper, normally the main thread.
        if (InstanceHolder.instance.context == null) {
            InstanceHolder.instance.context = context.getApplicationContext();
            InstanceHolder.instance.mainHandler = new Handler();
        }
        return InstanceHolder.instance;
    }

    public void uploadFile(final String url, final String renewalTemp, final String fileName, final String path, RequestCallback callback) {
        try {
            JSONObject json = new JSONObject();
            // Sends renewalTemp as a plain field and the file at path as a part named temp with
            // the given file name.
            json.put("renewalTemp", renewalTemp);

            JSONArray jsonArray = new JSONArray();

            JSONObject jsonTemp = new JSONObject();
            jsonTemp.put("name", "temp");
            jsonTemp.put("fileName", fileName);
            jsonTemp.put("path", path);
            jsonArray.put(jsonTemp);
            request(url, json, jsonArray, callback);
        } catch (Exception e) {
            // A failure while building the JSON reaches onFailure directly on the calling thread,
            // not through mainHandler.
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    public void request(final String url, final JSONObject json, JSONArray files, final RequestCallback callback) {
        try {
            if (AppConfig.isDebugMode) {
                Log.e("url", "我是url:" + url + "，我是参数：" + json != null ? "" : json.toString());
            }

            String callUrl = url;
            // Any url starting with http, including https, is used as given. Anything else is
            // appended to AppConfig.serverUrl, so relative paths must fit how serverUrl ends.
            if (!url.startsWith("http")) {
                callUrl = AppConfig.serverUrl + url;
            }
            Request.Builder request = new Request.Builder().url(callUrl);

            boolean hasBody = false;
            MultipartBody.Builder bodyBuilder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);

            //是否有文件上传
            if (files != null && files.length() > 0) {
                // Each entry needs name, fileName and path strings, or getString throws and the
                // outer catch reports a failure. Entries whose path does not exist are skipped
                // without notice.
                for (int i = 0; i < files.length(); i++) {
                    JSONObject obj = files.getJSONObject(i);
                    String name = obj.getString("name");
                    String fileName = obj.getString("fileName");
                    String path = obj.getString("path");
                    File file = new File(path);
                    if (file.exists()) {
                        bodyBuilder.addFormDataPart(name, fileName, RequestBody.create(MediaType.parse("application/octet-stream"), file));
                        hasBody = true;
                    }
                }
            }

            //是否有基本的键值对
            if (json != null) {
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Each value is sent as its string form, so numbers and booleans become text
                    // fields.
                    String value = json.getString(key);
                    bodyBuilder.addFormDataPart(key, value);
                    hasBody = true;
                }
            }

            // Without any part the builder keeps its default GET, so request(url, callback) sends
            // a bare GET.
            if (hasBody) {
                request.post(bodyBuilder.build());
            }

            Call call = httpClient.newCall(request.build());
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Network errors and timeouts arrive on an OkHttp thread; the callback is
                    // moved to mainHandler's thread.
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure();
                            }
                        });
                    }
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // string() reads the whole body. The HTTP status is not consulted: any
                    // non-empty body counts as a success and an empty one as a failure.
                    final String body = response.body().string();
                    if (body != null && !body.equals("")) {
                        if (callback != null) {
                            try {
                                // A JSON body with code -1 logs out through LoginManager on this
                                // background thread before onSuccess is posted. A body that is not
                                // JSON or lacks code is still passed to onSuccess.
                                JSONObject jsonBody = new JSONObject(body);
                                int code = jsonBody.getInt("code");
                                if (code == -1) {
                                    LoginManager.getInstance(context).logout(false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(body);
                                }
                            });
                        }
                    } else {
                        if (callback != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure();
                                }
                            });
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Errors thrown while building the request, such as a malformed file entry, are
            // reported through mainHandler just like network failures.
            e.printStackTrace();
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure();
                    }
                });
            }
        }
    }

    /**
     * Unlike request, the callback is required here. Every callback is posted through
     * mainHandler.
     */
    public void downloadFile(String url, final String path, final DownloadCallback callback) {
        Request request = new Request.Builder().url(url).build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // An error status such as 404 is a failed download, not a file.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is the declared body size used for the percentage.
                    long total = response.body().contentLength();
                    File file = new File(path);
                    // An existing file is not appended to, because the FileOutputStream opened
                    // below truncates it.
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // For a 4096-byte body, the first 2048-byte read gives 50 and the last
                        // gives 100. One progress callback is posted per read, so a large body
                        // queues many posts on the handler's thread.
                        final int progress = (int) (sum * 1.0f / total * 100);
                        // 下载中
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(progress);
                            }
                        });
                    }
                    // onComplete is posted only after every byte is written and flushed.
                    fos.flush();
                    // 下载完成
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete();
                        }
                    });
                } catch (Exception e) {
                    // Covers a failed HTTP status, a failed read or write, and any other exception
                    // thrown above.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure();
                        }
                    });
                } finally {
                    // Both streams are closed even after a failure, and errors from close are
                    // swallowed so they cannot replace the callback already posted.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }


    public void request(String url, JSONObject json, RequestCallback callback) {
        // Sends form fields only, with no file parts.
        request(url, json, null, callback);
    }

    public void request(String url, RequestCallback callback) {
        request(url, null, callback);
    }

    public interface RequestCallback {
        /**
         * When called from request, both methods run on mainHandler's thread.
         */
        void onFailure();

        void onSuccess(String result);
    }

    public interface DownloadCallback {
        void onComplete();

        void onProgress(int progress);

        void onFailure();
    }
}
