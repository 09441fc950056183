/*
 * Label-type edit screen built on BaseItemEditActivity. A confirmed name is posted to the server
 * as a new label type at the clicked row's index, and a confirmed delete posts the row's id for
 * removal. Each request shows a progress dialog and then a toast. A JSON code of 200 counts as
 * success, and any other code shows the server's msg text. Neither path changes the local items
 * list or the adapter.
 */
package com.galmedex.label.Activity.ItemActivity;

import android.app.Dialog;

import com.galmedex.label.R;
import com.galmedex.label.Utils.DialogUtils;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.common.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickPrintfTypeItemEditActivity extends BaseItemEditActivity {

    @Override
    public void onItemNameConfirmed(String itemName, int position) {
        super.onItemNameConfirmed(itemName, position);
        addLabelType(itemName, position);
    }

    @Override
    public void onItemRemoved(int position) {
        // The row's createdTime is used as the server-side label type id; 0 and -1 count as no id,
        // so such rows are not sent for removal. For example, createdTime 0 skips the request,
        // while 1234 sends lbTypeId 1234.
        long typeId = items.get(position).getCreatedTime();
        if (typeId != 0 && typeId != -1) {
            removeLabelType(typeId);
        }

        // The base hook runs as soon as the request has been issued, without waiting for the
        // response, and it is empty in BaseItemEditActivity.
        super.onItemRemoved(position);
    }

    private void addLabelType(final String text, int position) {
        // getAdapterPosition can report RecyclerView.NO_POSITION (-1); that value is clamped, so
        // the server receives index 0 instead.
        if (position < 0) {
            position = 0;
        }

        HttpManager httpManager = HttpManager.getInstance(activityContext);
        JSONObject params = new JSONObject();
        try {
            // Body fields: typeName is the entered text and index is the row position, e.g.
            // {"typeName":"Box","index":2} after pressing add on the third row.
            params.put("typeName", text);
            params.put("index", position);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // The dialog is dismissed in both callbacks, on success and on request failure alike.
        final Dialog dialog = DialogUtils.createProgressDialog(this, activityContext.getString(R.string.adding));
        httpManager.request("saveLbType.user", params, new HttpManager.RequestCallback() {
            @Override
            public void onSuccess(String responseResult) {
                dialog.dismiss();
                try {
                    JSONObject responseJsonObject = new JSONObject(responseResult);
                    // getInt throws JSONException if code is missing or not numeric; that lands in
                    // the catch below, which shows the unknown-error toast.
                    if (responseJsonObject.getInt("code") != 200) {
                        ToastUtils.showToast(responseJsonObject.getString("msg"));
                    } else {
                        ToastUtils.showToast(activityContext.getString(R.string.add_success));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    ToastUtils.showToast(activityContext.getString(R.string.unknown_error));
                }
            }

            @Override
            public void onFailure() {
                dialog.dismiss();
                ToastUtils.showToast(activityContext.getString(R.string.unknown_error));
            }
        });
    }

    private void removeLabelType(Long typeId) {
        HttpManager mHttpManager = HttpManager.getInstance(activityContext);

        JSONObject params = new JSONObject();
        try {
            // typeId is a boxed Long, so it goes into the JSON body as a number.
            params.put("lbTypeId", typeId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Follows the same flow as addLabelType: a progress dialog, then a toast chosen by the
        // code field, where 200 means the delete succeeded.
        final Dialog dialog = DialogUtils.createProgressDialog(this, activityContext.getString(R.string.decreasing));
        mHttpManager.request("/removeLbType.user", params, new HttpManager.RequestCallback() {
            @Override
            public void onSuccess(String responseResult) {
                dialog.dismiss();
                try {
                    JSONObject responseJsonObject = new JSONObject(responseResult);
                    if (responseJsonObject.getInt("code") != 200) {
                        ToastUtils.showToast(responseJsonObject.getString("msg"));
                    } else {
                        ToastUtils.showToast(activityContext.getString(R.string.delete_success));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    ToastUtils.showToast(activityContext.getString(R.string.unknown_error));
                }
            }

            @Override
            public void onFailure() {
                dialog.dismiss();
                ToastUtils.showToast(activityContext.getString(R.string.unknown_error));
            }
        });
    }
}
