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

    public void reset(){
        setModelNumber(null);
        setSerialNumber(null);
        setPowerState(null);
        setPaperState(null);
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    private String firmware = "";

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    private String hardwareVersion = "";
    private String connectionType = "";
    private Integer paperTypeCode = null;

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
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
