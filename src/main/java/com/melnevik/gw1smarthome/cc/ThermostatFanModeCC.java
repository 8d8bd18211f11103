/*
 * Thermostat fan mode command class with a fixed id of 0x44 whose only value of interest sits at
 * index 0. The readers return the current mode translated through LanguageTrans and the list of
 * allowed modes. setFanMode posts the chosen mode name to the global executor, which sends it with
 * NetClient.setValue.
 */
package com.melnevik.gw1smarthome.cc;

import com.melnevik.gw1smarthome.global.TsvAppContext;
import com.melnevik.gw1smarthome.globalConstant.ValueID;
import com.melnevik.gw1smarthome.network.NetClient;
import com.melnevik.gw1smarthome.tools.LanguageTrans;

import java.util.ArrayList;
import java.util.List;

public class ThermostatFanModeCC extends CommandClass {

    @Override
    public ValueID getUICareValue() {
        synchronized (values)
        {
            for (ValueID vid:values)
            {
                if (vid.index== Index.FanMode)
                    return vid;
            }
            return null;
        }
    }
    public String getFanMode()
    {
        synchronized (values){
            for (ValueID value:values) {
                // A null current mode gives an empty string rather than a translation.
                if (value.index==Index.FanMode)
                    return value.valueStr== null?"":LanguageTrans.get(value.valueStr);
            }
            return "";
        }
    }
    public List<String> getFanModes()
    {
        synchronized (values){
            for (ValueID value:values) {
                // Returns the value's own list, not a copy. A new empty list is returned when that
                // list is null or no fan mode value exists.
                if (value.index==Index.FanMode)
                    return value.values== null? new ArrayList<String>():value.values;
            }
        }
        return new ArrayList<>();
    }
    /**
     * modeName is sent unchanged, whereas getFanMode returns translated text.
     */
    public void setFanMode(final String modeName){
        synchronized (values)
        {
            for (final ValueID valueId:values)
            {
                if (valueId.index==Index.FanMode)
                {
                    Runnable r=new Runnable() {
                        @Override
                        public void run() {
                            NetClient.getInstance().setValue(valueId.home_id,valueId.value_id,modeName);
                        }
                    };
                    TsvAppContext.instance().globalExecutorService.execute(r);
                }
            }
        }
    }

    @Override
    public int getCommandClassId() {
        return 0x44;
    }
    public static class Index{
        public static final int FanMode=0x00;
    }
}
