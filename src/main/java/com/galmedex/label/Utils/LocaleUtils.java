/*
 * Turns a stored language number into a Locale and applies it in one of two ways. wrap reads the
 * number from AppPrefs on every call and gives a page a context set to that language.
 * updateResources takes the number as an argument, changes the process default locale and rewrites
 * the given context's own resources. On API 17 and up wrap returns a new configuration context.
 * Below that it changes the context's resources in place and returns the same context.
 */
package com.galmedex.label.Utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.galmedex.label.common.AppPrefs;

import java.util.Locale;

/**
 * 界面语言：语言编号来自 AppPrefs.getLanguageId
 * 0 简体中文, 1 英文, 2 繁体中文, 4 日文, 5 韩文, 6 法文, 7 西班牙文
 */
public class LocaleUtils {

    /**
     * Id 1 and any number not listed, such as 3 or -1, falls through to English.
     */
    private static Locale getLocale(int languageId) {
        switch (languageId) {
            case 0:
                return Locale.SIMPLIFIED_CHINESE;
            case 2:
                return Locale.TRADITIONAL_CHINESE;
            case 4:
                return Locale.JAPANESE;
            case 5:
                return Locale.KOREAN;
            case 6:
                return Locale.FRENCH;
            case 7:
                // Locale has no ready-made Spanish constant, so the locale is built from the
                // language code.
                return new Locale("es");
            case 1:
            default:
                return Locale.ENGLISH;
        }
    }

    /**
     * 返回按所选语言配置的 Context（页面 attachBaseContext 使用）
     */
    public static Context wrap(Context context) {
        if (context == null) return null;
        Locale locale = getLocale(AppPrefs.getLanguageId(context));
        // Works on a copy, so the configuration held by the context's resources is not changed on
        // this path.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        if (Build.VERSION.SDK_INT >= 17) {
            config.setLocale(locale);
            return context.createConfigurationContext(config);
        }
        // On API levels below 17 the shared Resources object is changed in place, so every user of
        // those resources sees the new language.
        config.locale = locale;
        Resources resources = context.getResources();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return context;
    }

    public static Context wrapContext(Context context) {
        return wrap(context);
    }

    public static Context applyLanguage(Context context) {
        return wrap(context);
    }

    /**
     * 修改 context 自身资源的语言（Application 使用）
     */
    public static void updateResources(Context context, int languageId) {
        if (context == null) return;
        Locale locale = getLocale(languageId);
        // Changing the default locale also affects code that formats with Locale.getDefault, such
        // as ToastUtils.formatTime.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.locale = locale;
        if (Build.VERSION.SDK_INT >= 17) {
            config.setLocale(locale);
        }
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
