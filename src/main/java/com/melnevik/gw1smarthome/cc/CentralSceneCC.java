/*
 * Reads scene values from the inherited values collection by their fixed index and turns key
 * action codes into text. Each numeric getter returns the first match's valueInt, or 0 when none
 * is stored, so a missing value looks the same as a stored 0. getEvent builds its text from the
 * stored scene ids, while getStringFromIndex works from a key action code alone.
 */
package com.melnevik.gw1smarthome.cc;

import android.content.Context;

import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.global.TsvAppContext;
import com.melnevik.gw1smarthome.globalConstant.ValueID;

import java.util.ArrayList;
import java.util.List;

public class CentralSceneCC extends CommandClass {

    /**
     * Key action codes 0 to 7, which are the inputs getStringFromIndex turns into text.
     */
    public static class KeyActionIndex {
        public static final int CentralScene_KeyAttributes_KeyPressed1time = 0;  ///< !< KeyAttributes 0 Key Pressed 1 time
        public static final int CentralScene_KeyAttributes_KeyReleased = 1;  ///< !< KeyAttributes 1 Key Released
        public static final int CentralScene_KeyAttributes_KeyHeldDown = 2;  ///< !< KeyAttributes 2 Key Held Down
        public static final int CentralScene_KeyAttributes_KeyPressed2times = 3;  ///< !< KeyAttributes 3 Key Pressed 2 times
        public static final int CentralScene_KeyAttributes_KeyPressed3times = 4;  ///< !< KeyAttributes 4 Key Pressed 3 times
        public static final int CentralScene_KeyAttributes_KeyPressed4times = 5;  ///< !< KeyAttributes 5 Key Pressed 4 times
        public static final int CentralScene_KeyAttributes_KeyPressed5times = 6;  ///< !< KeyAttributes 6 Key Pressed 5 times
        public static final int CentralScene_KeyAttributes_reserved = 7;  ///< !< KeyAttributes 7 reserved
    }


    public static class Index {
        public static final int CentralSceneIndex_SceneCount = 0;  ///< !< Number Of Scenes Supported
        public static final int CentralSceneIndex_Scene_KeyAttribute = 1;  ///< !< Scene 1 Key attribute
        public static final int CentralSceneIndex_SceneID = 2;  ///< !< Scene 1 Scene ID
        public static final int CentralSceneIndex_Button = 3;  ///< !< Scene 1 Button
        public static final int CentralSceneIndex_Scenes_Identical = 4;  ///< !< Scenes are Identical
        public static final int CentralSceneIndex_Supported_KeyAttributes_All_Scenes = 5;  ///< !< Supported KeyAttributes for ALL Scenes
        public static final int CentralSceneIndex_Supported_KeyAttributes_Scene_1 = 6;  ///< !< Supported KeyAttributes for Scene 1
        public static final int CentralSceneIndex_Supported_KeyAttributes_Scene_2 = 7;  ///< !< Supported KeyAttributes for Scene 2
        public static final int CentralSceneIndex_Supported_KeyAttributes_Scene_3 = 8;  ///< !< Supported KeyAttributes for Scene 3
        /**
         * Scene number sits at 128, well apart from the 0 to 8 range of the other indexes, and
         * getSceneNumber reads it.
         */
        public static final int CentralSceneIndex_SceneNumber = 128;  ///< !< Scene Number
    }

    public int getSceneCount() {
        synchronized (values) {
            for( ValueID vid : values ) {
                if( vid.index == Index.CentralSceneIndex_SceneCount) {
                    return vid.valueInt;
                }
            }
            return 0;
        }
    }

    public int getSceneNumber() {
        synchronized (values) {
            for( ValueID vid : values ) {
                if( vid.index == Index.CentralSceneIndex_SceneNumber) {
                    return vid.valueInt;
                }
            }
            return 0;
        }
    }

    public int getSceneID() {
        synchronized (values) {
            for( ValueID vid : values ) {
                if( vid.index == Index.CentralSceneIndex_SceneID) {
                    return vid.valueInt;
                }
            }
            return 0;
        }
    }

    public List<String> getSceneKeyActions() {   //事件索引
        synchronized (values) {
            for( ValueID vid : values ) {
                if( vid.index == Index.CentralSceneIndex_Scene_KeyAttribute) {
                    // Returns the stored value's own list, not a copy, so changes the caller makes
                    // alter the stored value, and the caller reads it after the lock is released.
                    return vid.values;
                }
            }
        }
        // Returns a fresh empty list when no key attribute value exists, so callers need no null
        // check.
        return new ArrayList<>();
    }

    public ValueID getValueSceneId() {
        // Delegates to the inherited lookup by index instead of walking values here.
        return getValue(Index.CentralSceneIndex_SceneID);
    }

    public String getEvent() {
        Context context = TsvAppContext.instance();
        String event = "";
        synchronized (values) {
            for( ValueID vid : values ) {
                // Every scene id value is prepended, so the last match comes first. Example: two
                // values with valueByte 3 then 5 give "<label>:5\r\n<label>:3\r\n". This reads
                // valueByte, while getSceneID reads valueInt.
                if( vid.index == Index.CentralSceneIndex_SceneID) {
                    event = context.getString(R.string.scene_id) + ":" + vid.valueByte +"\r\n" + event;
                }
            }
        }
        // Returns an empty string when no scene id value is stored.
        return event;
    }

    public static String getStringFromIndex(int low) {
        // Codes 0 to 6 get English text, while 7 and anything outside 0 to 7 give an empty string.
        // These strings are fixed in the code, unlike getEvent's label, which comes from a string
        // resource.
        switch(low) {
            case KeyActionIndex.CentralScene_KeyAttributes_KeyPressed1time:return "Pressed 1 Time";
            case KeyActionIndex.CentralScene_KeyAttributes_KeyReleased:return "Key Released";
            case KeyActionIndex.CentralScene_KeyAttributes_KeyHeldDown:return "Key Held down";
            case KeyActionIndex.CentralScene_KeyAttributes_KeyPressed2times:return "Pressed 2 Time";
            case KeyActionIndex.CentralScene_KeyAttributes_KeyPressed3times:return "Pressed 3 Time";
            case KeyActionIndex.CentralScene_KeyAttributes_KeyPressed4times:return "Pressed 4 Time";
            case KeyActionIndex.CentralScene_KeyAttributes_KeyPressed5times:return "Pressed 5 Time";
            case KeyActionIndex.CentralScene_KeyAttributes_reserved:return "";
            default: return "";
        }
    }

    @Override
    public int getCommandClassId() {
        return 0x5B;
    }
}
