/*
 * Maps a device's manufacturer and product id strings to the NodeInfo subclass for that product.
 * Each listed product constant selects ControllerNode, CurtainNode, PushWindowNode, SensorNode,
 * BinarySwitchNode or AdjustLightNode. Both id strings are stored on the new node exactly as
 * passed. Any other manufacturer, or a product id not listed, yields null, so callers must check
 * the result.
 */
package com.melnevik.gw1smarthome.data.node;

import com.melnevik.gw1smarthome.globalConstant.DeviceTypeClassV1;

public class NodeFactory {
    public static NodeInfo makeNode(String manufacturerId,String productId) {
        NodeInfo nodeInfo = null;
        int productTypeId = 0;
        // This is an exact, case-sensitive match that includes the prefix; a null manufacturerId
        // is simply unequal, so the method returns null.
        if ("0x0888".equals(manufacturerId)) {
            try{
                // replace strips every "0x" and the rest is read as hex, so "0x0102" gives 0x0102
                // = 258; an uppercase "0X" prefix is not stripped and fails to parse.
                productTypeId  = Integer.parseInt(productId.replace("0x",""),16);
            }catch (Exception e){
                e.printStackTrace();
            }
            switch (productTypeId) {
                case DeviceTypeClassV1.PRODUCT_ID_LR_CONTROLLER:
                    nodeInfo = new ControllerNode();
                    nodeInfo.setManufacturerid(manufacturerId);
                    nodeInfo.setProductid(productId);
                    break;
                case DeviceTypeClassV1.PRODUCT_ID_LR_CTR_CUR_W_0:
                    nodeInfo = new CurtainNode();
                    nodeInfo.setManufacturerid(manufacturerId);
                    nodeInfo.setProductid(productId);
                    break;
                case DeviceTypeClassV1.PRODUCT_ID_LR_CTR_SLIDER_1:
                    nodeInfo = new PushWindowNode();
                    nodeInfo.setManufacturerid(manufacturerId);
                    nodeInfo.setProductid(productId);
                    break;
                case DeviceTypeClassV1.PRODUCT_ID_LR_REMOTE_1:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SEN_DOOR_1:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SEN_PIR_3:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SEN_PIR_TOP:
                    nodeInfo = new SensorNode();
                    nodeInfo.setManufacturerid(manufacturerId);
                    nodeInfo.setProductid(productId);
                    break;
                case DeviceTypeClassV1.PRODUCT_ID_LR_FPLOCK_1:
                case DeviceTypeClassV1.PRODUCT_ID_LR_RELAY_2:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SIR_1:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SOC_TRN_1:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SOC_WALL_86:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_POW_B_1:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_POW_B_12:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_POW_B_123:
                    nodeInfo = new BinarySwitchNode();
                    nodeInfo.setManufacturerid(manufacturerId);
                    nodeInfo.setProductid(productId);
                    break;
                // These product ids also get a ControllerNode, the same class as the controller
                // case.
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_SER_86:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_SER_86_6:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_SER_86_3:
                    nodeInfo = new ControllerNode();
                    nodeInfo.setManufacturerid(manufacturerId);
                    nodeInfo.setProductid(productId);
                    break;
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_DIM_1:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_DIM_PERCENT:
                    nodeInfo = new AdjustLightNode();
                    nodeInfo.setManufacturerid(manufacturerId);
                    nodeInfo.setProductid(productId);
                    break;
                default:
                    break;
            }
        }
        return nodeInfo;
    }
}
