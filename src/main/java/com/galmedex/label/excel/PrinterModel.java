/*
 * Holds the last reported state of a connected printer: paper, power, model and serial numbers,
 * plus place and coordinates. Paper-state changes can raise a toast and a report through
 * PrintManager, and power changes go to a listener on the UI thread.
 */
package com.galmedex.label.excel;

import com.galmedex.label.MyApplication;
import com.galmedex.label.R;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.common.PrintManager;

public class PrinterModel {

    private String paperState = "";
    private String powerState = "100";
    private String modelNumber = "";
    private String serialNumber = "";

    /**
     * A null value is stored silently, and "0" is stored without a toast or a report. Any other
     * value except "18" shows the out_paper toast on every call. A report is sent only when the
     * value differs from the stored one, with type 1 for "18" and 2 otherwise. Example: stored
     * "18" followed by "5" gives a toast and type 2, while a second "5" gives only the toast.
     */
    public void setPaperState(String paperState) {
        if (paperState != null){
            if (paperState.equals("0")){
                this.paperState = paperState;
                return;
            }

            if (!paperState.equals("18")){
                //当前在缺纸
                ToastUtils.showLongToast(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.out_paper));
            }

            if (this.paperState == null || !paperState.equals(this.paperState)){
                int type = 2;
                if (paperState.equals("18")){
                    type = 1;
                }
                PrintManager.getInstance(MyApplication.getInstance()).reportPaperState(type);
            }
        }
        this.paperState = paperState;
    }

    public String getPowerState() {
        return powerState;
    }

    public void setPowerState(final String powerState) {
        this.powerState = powerState;
        if (powerListener != null){
            // The runnable captures the final parameter, so the listener receives this call's
            // value even if another set happens before it runs.
            ToastUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    powerListener.onPowerStateChanged(powerState);
                }
            });
        }
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Paper state is set to null, which skips the toast and the report; the power listener, if
     * present, is told null.
     */
    public void reset(){
        setModelNumber(null);
        setSerialNumber(null);
        setPowerState(null);
        setPaperState(null);
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    private String longitude = "";

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    private String latitude = "";
    private String place = "";
    private Integer paperTypeCode = null;

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    @Override
    public String toString() {
        return "PrinterModel{" +
                "paperState='" + paperState + '\'' +
                ", powerState='" + powerState + '\'' +
                ", modelNumber='" + modelNumber + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                '}';
    }

    private PrinterPowerListener powerListener;

    public interface PrinterPowerListener{
        void onPowerStateChanged(String powerState);
    }
}
