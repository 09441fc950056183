/*
 * Base for screens that take or pick photos through TakePhoto. The lifecycle hooks forward
 * onCreate, state saving and activity results to the TakePhoto instance ahead of super, so it
 * restores its state and receives camera or album results. When invoke() finds a permission still
 * pending, it keeps the InvokeParam. onRequestPermissionsResult then gives it to
 * PermissionManager, which carries out or drops the held call. The three result callbacks are
 * empty here for subclasses to override.
 */
package com.galmedex.label.Activity.TakePhoto;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

/**
 * A FragmentActivity that hosts TakePhoto: picture results arrive in takeSuccess/takeFail/takeCancel,
 * and every TakePhoto call passes through invoke() for its permission check.
 */
public abstract class MyTakePhotoFragmentActivity extends FragmentActivity implements TakePhoto.TakeResultListener, InvokeListener {

    private TakePhoto takePhoto;
    /**
     * The call held while a permission request is outstanding; it is set only by invoke() on WAIT,
     * read in onRequestPermissionsResult, and not cleared afterwards.
     */
    private InvokeParam invokeParam;

    /** The layout set in onCreate; 0 when the subclass sets its own. */
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // TakePhoto's onCreate runs before super.onCreate and before the layout is set; on a fresh
        // activity this first getTakePhoto() call is what creates the instance.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType permissionResult = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, permissionResult, invokeParam, this);
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Lazily builds the proxy around TakePhotoImpl, with this activity as context and
            // result listener, and also as the permission checker through invoke().
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType permissionResult = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // Only WAIT keeps the call; GRANTED or DENIED results are returned at once without
        // touching the stored InvokeParam.
        if (PermissionManager.TPermissionType.WAIT.equals(permissionResult)) {
            this.invokeParam = invokeParam;
        }
        return permissionResult;
    }
}
