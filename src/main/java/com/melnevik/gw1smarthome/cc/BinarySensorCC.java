/*
 * Exposes binary sensor values: getUICareValue picks this instance's index-0 value, while
 * getValues copies every stored value into a ValueBoolContext.
 */
package com.melnevik.gw1smarthome.cc;

import com.melnevik.gw1smarthome.globalConstant.ValueID;

import java.util.ArrayList;
import java.util.List;

public class BinarySensorCC extends CommandClass {
    static class Index
    {
        static final int BinarySensor = 0;
    }

    @Override
    public ValueID getUICareValue() {
        synchronized(values)
        {
            for(ValueID value:values)
            {
                // Both index and instance must match, so values of other instances are skipped,
                // and null is returned if none belongs to this one.
                if((value.index == Index.BinarySensor) && (value.instance == this.getInstance()))
                {
                    return value;
                }
            }
        }
        return null;
    }

    public List<ValueBoolContext> getValues() {
        List<ValueBoolContext> listValues = new ArrayList<>();
        synchronized (values) {
            for (ValueID vid : values) {
                // There is no index or instance filter here, so values of every instance are
                // included.
                listValues.add(new ValueBoolContext(vid.instance,vid.label,vid.valueBool));
            }
        }
        return listValues;
    }
    @Override
    public int getCommandClassId() {
        return 0x30;
    }
}
