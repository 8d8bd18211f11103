package com.melnevik.gw1smarthome.data.node;

public class NodeFactory {
    /**
     * Returns null unless manufacturerId equals "0x0888" exactly. The check is case-sensitive, so
     * "0X0888" also gives null. Callers must handle null.
     */
    public static NodeInfo makeNode(String manufacturerId,String productId) {
        NodeInfo nodeInfo = null;
        int productTpeId = 0;
        if ("0x0888".equals(manufacturerId)) {
            try{
                // Every "0x" is stripped and the rest is parsed as hex. For example, "0x000D"
                // gives 13, which builds an AdjustLightNode. A null or unparsable productId is
                // caught and leaves 0.
                productTpeId  = Integer.parseInt(productId.replace("0x",""),16);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Type 0 and any unlisted type reach default, so nodeInfo stays null.
            switch (productTpeId) {
                case 0x01:
                    nodeInfo = new ControllerNode();
                    nodeInfo.setManufacturerid(manufacturerId);
                    nodeInfo.setProductid(productId);
                    break;
                case 0x02:
                    nodeInfo = new CurtainNode();
                    nodeInfo.setManufacturerid(manufacturerId);
                    nodeInfo.setProductid(productId);
                    break;
                case 0x03:
                    nodeInfo = new PushWindowNode();
                    nodeInfo.setManufacturerid(manufacturerId);
                    nodeInfo.setProductid(productId);
                    break;
                case 0x06:
                case 0x07:
                case 0x08:
                case 0x09:
                    nodeInfo = new SensorNode();
                    nodeInfo.setManufacturerid(manufacturerId);
                    nodeInfo.setProductid(productId);
                    break;
                case 0x04:
                case 0x05:
                case 0x0A:
                case 0x0B:
                case 0x0C:
                case 0x0E:
                case 0x0F:
                case 0x10:
                    nodeInfo = new BinarySwitchNode();
                    nodeInfo.setManufacturerid(manufacturerId);
                    nodeInfo.setProductid(productId);
                    break;
                case 0x11:
                case 0x12:
                case 0x14:
                    nodeInfo = new ControllerNode();
                    nodeInfo.setManufacturerid(manufacturerId);
                    nodeInfo.setProductid(productId);
                    break;
                case 0x0D:
                case 0x13:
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
