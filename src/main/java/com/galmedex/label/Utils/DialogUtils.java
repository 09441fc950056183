/*
 * Builds dialogs from any thread. Progress dialogs are made on the main thread by callOnMain,
 * which waits so the caller gets the Dialog back. Confirm, list and alert dialogs are posted
 * through ToastUtils.runOnUiThread, return nothing, and report taps through the callbacks. Each
 * form finds an Activity from the given context through findActivity, or from ActivityStack, and
 * does not show the dialog when none is usable.
 */
package com.galmedex.label.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galmedex.label.MyApplication;
import com.galmedex.label.R;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * 对话框：进度、确认、列表、提示
 * The forms without an Activity show on the top screen (ActivityStack). Every returned Dialog is
 * already shown; the caller only dismisses it. Dialogs are always built on the main thread.
 */
public class DialogUtils {

    /**
     * Bound to the main looper, so a task posted here runs on the UI thread whichever thread
     * called callOnMain.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Receives the two-button outcome; neither method runs when callback is null or when the
     * dialog is dismissed without a button tap.
     */
    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }

    public interface ItemSelectCallback {
        void onSelected(int index);
    }

    // ------------------------------------------------------------------ 进度

    /**
     * 在最上层页面显示进度对话框
     */
    public static Dialog showProgress(String msg) {
        // getTopActivity may return null; findActivity(null) then asks ActivityStack again, and
        // with still no activity the dialog comes back unshown.
        return createProgressDialog(ActivityStack.getInstance().getTopActivity(), msg);
    }

    /**
     * 没有文字的加载对话框
     */
    public static Dialog showLoading() {
        return createProgressDialog(ActivityStack.getInstance().getTopActivity(), null);
    }

    /**
     * 在指定页面显示进度对话框
     */
    public static Dialog showProgressIn(Activity activity, String msg) {
        return createProgressDialog(activity, msg);
    }

    /**
     * 创建并显示进度对话框：文字在 R.id.progress_message，R.id.dialog_tv 默认隐藏（可作取消按钮）
     */
    public static Dialog createProgressDialog(final Context context, final String msg) {
        return callOnMain(new Callable<Dialog>() {
            @Override
            public Dialog call() {
                Activity activity = findActivity(context);
                // Without an activity the dialog is built on a themed application context so the
                // layout can inflate, but canShow(null) is false, so it is returned without being
                // shown.
                Context dialogContext = activity != null ? activity
                        : new ContextThemeWrapper(MyApplication.getInstance(), R.style.AppTheme);
                Dialog dialog = new Dialog(dialogContext);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_progress);
                dialog.setCanceledOnTouchOutside(false);
                TextView message = dialog.findViewById(R.id.progress_message);
                // Null or empty text hides the message view, which is how showLoading gets a
                // dialog with no text line.
                if (msg == null || msg.length() == 0) {
                    message.setVisibility(View.GONE);
                } else {
                    message.setText(msg);
                }
                if (canShow(activity)) {
                    dialog.show();
                }
                return dialog;
            }
        });
    }

    // ------------------------------------------------------------------ 确认

    public static void showConfirm(String msg, ConfirmCallback callback) {
        showConfirmIn(ActivityStack.getInstance().getTopActivity(), msg, callback);
    }

    /**
     * 确定 -> onConfirm，取消 -> onCancel
     */
    public static void showConfirmIn(final Activity activity, final String msg, final ConfirmCallback callback) {
        ToastUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread when the post runs, so an activity that began
                // finishing in between is skipped and the callback never fires.
                if (!canShow(activity)) {
                    return;
                }
                showChoice(activity, msg, R.string.determine, R.string.cancel, callback);
            }
        });
    }

    /**
     * 是否保存修改：保存 -> onConfirm，不保存 -> onCancel
     */
    public static void showSaveDialog(final Context context, final ConfirmCallback callback) {
        ToastUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The context may be any wrapper; findActivity unwraps it to its activity or falls
                // back to the top screen.
                Activity activity = findActivity(context);
                if (!canShow(activity)) {
                    return;
                }
                showChoice(activity, activity.getString(R.string.save_changes_prompt), R.string.save,
                        R.string.no_save, callback);
            }
        });
    }

    /**
     * 两个按钮的对话框：positiveId -> onConfirm，negativeId -> onCancel
     */
    private static void showChoice(Activity activity, String msg, int positiveId, int negativeId,
                                   final ConfirmCallback callback) {
        // Each button dismisses the dialog before calling back, so a callback can open another
        // dialog after this one is gone.
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton(activity.getString(positiveId), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callback != null) callback.onConfirm();
                    }
                })
                .setNegativeButton(activity.getString(negativeId), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callback != null) callback.onCancel();
                    }
                })
                .show();
    }

    // ------------------------------------------------------------------ 列表

    public static void showListDialog(String[] items, String title, ItemSelectCallback callback) {
        showListDialogIn(ActivityStack.getInstance().getTopActivity(), items, title, callback);
    }

    /**
     * 列表选择，onSelected 传入所选位置
     */
    public static void showListDialogIn(final Activity activity, final String[] items, final String title,
                                        final ItemSelectCallback callback) {
        ToastUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!canShow(activity)) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // A null or empty title leaves the list without a title bar.
                if (title != null && title.length() > 0) {
                    builder.setTitle(title);
                }
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // which is the tapped entry's index in items, e.g. 1 for the second entry.
                        if (callback != null) callback.onSelected(which);
                    }
                }).show();
            }
        });
    }

    // ------------------------------------------------------------------ 提示

    public static void showAlert(final String msg) {
        ToastUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = ActivityStack.getInstance().getTopActivity();
                if (!canShow(activity)) {
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setMessage(msg)
                        .setPositiveButton(activity.getString(R.string.determine), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    // ------------------------------------------------------------------ 内部

    private static Activity findActivity(Context context) {
        Context c = context;
        // Unwraps layer by layer until an Activity appears, e.g. a ContextThemeWrapper around an
        // activity yields that activity; the self-base check stops a wrapper whose base is itself
        // from looping forever.
        while (c instanceof android.content.ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            Context base = ((android.content.ContextWrapper) c).getBaseContext();
            if (base == c) break;
            c = base;
        }
        // A context holding no activity, such as the Application, ends here and uses the top
        // screen instead.
        return ActivityStack.getInstance().getTopActivity();
    }

    /**
     * A finishing activity counts as unusable, the same test getTopActivity applies.
     */
    private static boolean canShow(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    private static <T> T callOnMain(Callable<T> callable) {
        try {
            // On the main thread the callable runs directly, since posting and waiting there would
            // block the very thread that must run it.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                return callable.call();
            }
            FutureTask<T> task = new FutureTask<>(callable);
            mainHandler.post(task);
            // Waits at most 10 seconds; a timeout, an interruption or an exception from the
            // callable is rethrown wrapped in a RuntimeException.
            return task.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
