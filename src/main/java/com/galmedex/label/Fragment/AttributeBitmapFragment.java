/*
 * Attribute panel for a bitmap label element. It reads the geometric flag, the multiple-print flag
 * and the list of picked image paths from a BitmapControl, and shows them as two switch icons and
 * an image count. It lets the user flip either flag or pick more images through the TakePhoto
 * library. Clicks only change the control, and the icons and count row refresh when the control's
 * change listeners call back. setBackListener dereferences bitmapControl, which only initData
 * assigns, so initData has to run first. Picked images arrive in takeSuccess, and TakePhoto's
 * lifecycle, result and permission callbacks are forwarded to one lazily created TakePhoto
 * instance.
 */
package com.galmedex.label.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.galmedex.label.Control.BitmapControl;
import com.galmedex.label.Control.LabelControl;
import com.galmedex.label.R;
import com.galmedex.label.Utils.ToastUtils;

import java.util.List;

public class AttributeBitmapFragment extends AttributeLabelBaseFragment implements TakePhoto.TakeResultListener, InvokeListener {

    /**
     * Typed view of the base class's controller, set in initData; every listener and callback here
     * reads it.
     */
    private BitmapControl bitmapControl;

    @BindView(R.id.rl_f_bitmap_traction_model)
    RelativeLayout rl_f_bitmap_traction_model;

    @BindView(R.id.rl_f_bitmap_multiple_print)
    RelativeLayout rl_f_bitmap_multiple_print;

    @BindView(R.id.rl_f_bitmap_bitmap_number)
    RelativeLayout rl_f_bitmap_bitmap_number;

    @BindView(R.id.tv_f_bitmap_number)
    TextView tv_f_bitmap_number;

    @BindView(R.id.iv_f_bitmap_traction_model)
    ImageView iv_f_bitmap_traction_model;

    @BindView(R.id.iv_f_bitmap_multiple_print)
    ImageView iv_f_bitmap_multiple_print;

    @BindView(R.id.scroll_view)
    ScrollView scroll_view;

    @Override
    protected void createView() {

        // Inflated with no parent, so the root's layout params are not taken from a container.
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_attribute_bitmap, null, false);
    }

    @Override
    protected void initData() {
        super.initData();

        // controller must be a BitmapControl, or this cast throws ClassCastException.
        bitmapControl = (BitmapControl) controller;
        updateGeometricIcon(bitmapControl.isGeometric());
        updateMultiplePrintView(bitmapControl.isMultiplePrint());
        // Count text is the list size followed by the R.string.zhang text; with three stored paths
        // it reads "3" plus that string.
        tv_f_bitmap_number.setText(bitmapControl.getBitmapPaths().size() + activity.getString(R.string.zhang));
    }

    private void updateGeometricIcon(boolean geometric) {
        if (geometric) {
            iv_f_bitmap_traction_model.setImageResource(R.mipmap.icon_switcher_on);
        } else {
            iv_f_bitmap_traction_model.setImageResource(R.mipmap.icon_switcher_off);
        }
    }

    @Override
    public void takeCancel() {
    }

    @Override
    public void takeSuccess(TResult result) {
        try {
            List<TImage> images = result.getImages();
            List<String> bitmapPaths = bitmapControl.getBitmapPaths();

            for (int i = 0; i < images.size(); i++) {
                TImage image = images.get(i);
                String bitmapPath = image.getCompressPath();
                // Prefers the compressed file, and falls back to the original when the image has
                // no compressed path.
                if (bitmapPath == null) {
                    bitmapPath = image.getOriginalPath();
                }
                bitmapPaths.add(bitmapPath);
            }
            // Count is the list size after appending, e.g. 2 existing plus 3 picked shows 5.
            tv_f_bitmap_number.setText(bitmapPaths.size() + activity.getString(R.string.zhang));
        } catch (Exception e) {
            // Any failure while reading the result only shows the data_error toast and logs the
            // stack trace; paths appended before the failure stay in the list.
            ToastUtils.showToast(activity, getString(R.string.data_error));
            e.printStackTrace();
        }

    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    protected void setBackListener() {
        super.setBackListener();
        rl_f_bitmap_bitmap_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 压缩配置
                int maxSize = 800;
                // Max size is in bytes: 50 * 1024 = 51200, with images capped at 800 pixels.
                int size = 50;
                CompressConfig.Builder builder = new CompressConfig.Builder();
                builder.setMaxSize(size * 1024);
                builder.setMaxPixel(maxSize);
                getTakePhoto().onEnableCompress(builder.create(), true);
                // Limit of 10 applies to one pick; takeSuccess appends, so the stored total can
                // grow past 10 over several picks.
                getTakePhoto().onPickMultiple(10);
            }
        });

        rl_f_bitmap_multiple_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flips the flag on the control; the icon and the count row change when the
                // listener set below is called.
                bitmapControl.setMultiplePrint(!bitmapControl.isMultiplePrint());
            }
        });

        iv_f_bitmap_traction_model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern: the icon updates through the GeometricChangeListener and not here.
                bitmapControl.setGeometric(!bitmapControl.isGeometric());
            }
        });

        bitmapControl.setGeometricChangLister(new LabelControl.GeometricChangeListener() {
            @Override
            public void onGeometricChange(boolean isGeometric) {
                updateGeometricIcon(isGeometric);
            }
        });
        bitmapControl.setPrintBitmapModelChangeLister(new BitmapControl.PrintBitmapModelChangeListener() {
            @Override
            public void onMultiplePrintChanged(boolean multiplePrint) {
                updateMultiplePrintView(multiplePrint);
            }
        });
    }

    /**
     * Count row is visible only in multiple-print mode. When it appears, the scroll view is
     * scrolled to its bottom with fullScroll(FOCUS_DOWN) so the row can be seen.
     */
    private void updateMultiplePrintView(boolean multiplePrint) {
        if (multiplePrint) {
            iv_f_bitmap_multiple_print.setImageResource(R.mipmap.icon_switcher_on);
            rl_f_bitmap_bitmap_number.setVisibility(View.VISIBLE);
            ToastUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scroll_view.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        } else {
            iv_f_bitmap_multiple_print.setImageResource(R.mipmap.icon_switcher_off);
            rl_f_bitmap_bitmap_number.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // First getTakePhoto call creates the TakePhoto instance, which receives the saved bundle
        // before the base fragment's onCreate runs.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    //保存
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets TakePhoto store its own state in the same bundle it reads back in onCreate.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive while the fragment is not attached are dropped, for TakePhoto and
        // for the base class alike.
        if (attached) {
            getTakePhoto().onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /***
     * 动态申请权限的结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the grant results into a TPermissionType. handlePermissionsResult then gets the
        // invokeParam saved by invoke so the pending pick can be resumed.
        PermissionManager.TPermissionType permissionResult = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(getActivity(), permissionResult, invokeParam, this);
    }

    private TakePhoto takePhoto;
    /**
     * Holds the call that was held back while permission was pending; it is set only in invoke.
     */
    private InvokeParam invokeParam;

    /**
     * Created once. TakePhotoImpl is wrapped by TakePhotoInvocationHandler bound to this fragment
     * as InvokeListener, so TakePhoto calls pass through invoke for a permission check.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // 检查权限
        PermissionManager.TPermissionType permissionResult = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // Only a WAIT result keeps the call for onRequestPermissionsResult; any other result is
        // returned without storing it.
        if (PermissionManager.TPermissionType.WAIT.equals(permissionResult)) {
            this.invokeParam = invokeParam;
        }
        return permissionResult;
    }
}
