/*
 * Integer identifiers for two product families, the LR-prefixed group and the 433-prefixed group,
 * held as plain constants with no behaviour.
 */
package com.melnevik.gw1smarthome.globalConstant;

public class DeviceTypeClassV1 {
public static final int PRODUCT_ID_LR_CONTROLLER = 1;
public static final int PRODUCT_ID_LR_CTR_CUR_W_0 = 2;
public static final int PRODUCT_ID_LR_CTR_SLIDER_1 = 3;
public static final int PRODUCT_ID_LR_FPLOCK_1 = 4;
public static final int PRODUCT_ID_LR_RELAY_2 = 5;
public static final int PRODUCT_ID_LR_REMOTE_1 = 6;
public static final int PRODUCT_ID_LR_SEN_DOOR_1 = 7;
public static final int PRODUCT_ID_LR_SEN_PIR_3 = 8;
public static final int PRODUCT_ID_LR_SEN_PIR_TOP = 9;
public static final int PRODUCT_ID_LR_SIR_1 = 10;
public static final int PRODUCT_ID_LR_SOC_TRN_1 = 11;
public static final int PRODUCT_ID_LR_SOC_WALL_86 = 12;
public static final int PRODUCT_ID_LR_SWI_DIM_1 = 13;
/**
 * Declaration order is not numeric: this 19 sits between 13 and 14, yet the LR group still covers
 * each integer from 1 to 20 exactly once.
 */
public static final int PRODUCT_ID_LR_SWI_DIM_PERCENT = 19;
public static final int PRODUCT_ID_LR_SWI_POW_B_1 = 14;
public static final int PRODUCT_ID_LR_SWI_POW_B_12 = 15;
public static final int PRODUCT_ID_LR_SWI_POW_B_123 = 16;
public static final int PRODUCT_ID_LR_SWI_SER_86 = 17;
/**
 * SER_86_3 is 20 while SER_86_6 is 18, so a name's numeric suffix does not follow value order.
 */
public static final int PRODUCT_ID_LR_SWI_SER_86_3 = 20;
public static final int PRODUCT_ID_LR_SWI_SER_86_6 = 18;

/**
 * The 433 group is written in hex and spans 0x15 to 0x22, that is 21 to 34, continuing right after
 * the LR group's 20, so no value is shared between the families.
 */
public static final int PRODUCT_ID_433_BEAM_1 = 0x1C;
public static final int PRODUCT_ID_433_CURTAIN_PIR_1 = 0x22;
public static final int PRODUCT_ID_433_DOORBELL_1 = 0x1F;
public static final int PRODUCT_ID_433_GAS_1 = 0x1B;
public static final int PRODUCT_ID_433_GLASS_1 = 0x1A;
public static final int PRODUCT_ID_433_PAT_PIR_1 = 0x20;
public static final int PRODUCT_ID_433_PIR_1 = 0x16;
public static final int PRODUCT_ID_433_REMOTE_1 = 0x1D;
public static final int PRODUCT_ID_433_SEN_DOOR_1 = 0x15;
public static final int PRODUCT_ID_433_SMOKE_1 = 0x17;
public static final int PRODUCT_ID_433_SOS_1 = 0x1E;
public static final int PRODUCT_ID_433_TOP_PIR_1 = 0x21;
public static final int PRODUCT_ID_433_VIB_1 = 0x19;
public static final int PRODUCT_ID_433_WATER_1 = 0x18;
}
