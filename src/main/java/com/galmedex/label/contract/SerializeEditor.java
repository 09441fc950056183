/*
 * Contract for an editor that steps back and forward through a serial sequence and restores it. It
 * edits the text, exposes and replaces the SerializeBase behind it, and takes a listener that
 * receives a SerializeBase.
 */
package com.galmedex.label.contract;

import com.galmedex.label.serialize.SerializeBase;

public interface SerializeEditor {

    public void lastSerialize();

    public void nextSerialize();

    public void restoreSerialize();

    public void changText(String serializeNum);

    public SerializeBase getSerializeBase();

    public void setSerializeBase(SerializeBase serializeBase);

    public String getBase();

    public interface SerializeBaseListener{
        void onChanged(SerializeBase serializeBase);
    }

    public void setSerializeBaseChangLister(SerializeBaseListener listener);
    public boolean judgeFormat();

}
