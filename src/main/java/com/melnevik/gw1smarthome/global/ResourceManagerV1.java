/*
 * Resolves device icons as bitmaps or drawables loaded from app asset paths. The static images
 * string holds a JSON array of asset paths ordered from off or 0% up to on or 100%. getOnOffImage,
 * getPercentImage and getSensorImage each pick one entry from that array. The icon builders use
 * that entry, or fall back to the fixed DEFAULT_* paths chosen by product ID when the pick is
 * empty. getDeviceIconByProductId and getAddOrDeleteIconByProductId route a product type ID to the
 * on/off, progress, sensor or central scene builder and wrap the bitmap in a BitmapDrawable, while
 * the getDefault*Icons methods build selectable icon sets from IconHolder entries.
 */
package com.melnevik.gw1smarthome.global;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.data.SelectableIconData;
import com.melnevik.gw1smarthome.globalConstant.DeviceTypeClassV1;
import com.melnevik.gw1smarthome.utils.TsvUtils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class ResourceManagerV1 {
    /**
     * Fallback asset paths used when the stored image list yields nothing. The progress sets come
     * in 0/20/40/60/80/100 steps, matching the buckets in getDeviceProgressIcon.
     */
    public static final String
            DEFAULT_OFF_LIGHT_IMG = "pic/onoff/light_off.png",
            DEFAULT_ON_LIGHT_IMG = "pic/onoff/light_on.png",
            DEFAULT_OFF_DIM_IMG = "pic/progress/dim_light_0.png",
            DEFAULT_ON_DIM_IMG = "pic/progress/dim_light_100.png",
            DEFAULT_OFF_CURTAIN_IMG = "pic/progress/curtain_0.png",
            DEFAULT_ON_CURTAIN_IMG = "pic/progress/curtain_100.png",
            DEFAULT_20_DIM_IMG = "pic/progress/dim_light_20.png",
            DEFAULT_40_DIM_IMG = "pic/progress/dim_light_40.png",
            DEFAULT_60_DIM_IMG = "pic/progress/dim_light_60.png",
            DEFAULT_80_DIM_IMG = "pic/progress/dim_light_80.png",
            DEFAULT_20_CURTAIN_IMG = "pic/progress/curtain_20.png",
            DEFAULT_40_CURTAIN_IMG = "pic/progress/curtain_40.png",
            DEFAULT_60_CURTAIN_IMG = "pic/progress/curtain_60.png",
            DEFAULT_80_CURTAIN_IMG = "pic/progress/curtain_80.png",
            DEFAULT_CENTRAL_SCENE_IMG = "pic/controller/central_scene_off.png",
            DEFAULT_DOOR_SNS_OFF_IMG = "pic/sensor/detectdoor_off.png",
            DEFAULT_DOOR_SNS_ON_IMG = "pic/sensor/detectdoor_on.png",
            DEFAULT_INFRARED_SNS_OFF_IMG = "pic/sensor/infrared1_off.png",
            DEFAULT_INFRARED_SNS_ON_IMG = "pic/sensor/infrared1_on.png";
    /**
     * JSON array text of asset paths, read by every static lookup below and by getImages. Its
     * order matters: the first entry is the off or 0% image and the last is the on or 100% image.
     */
    static String images;

    /**
     * Returns the last stored entry when on and the first when off; any failure, including a
     * string that is not a JSON array, falls back to the default light images.
     */
    public static String getOnOffImage(boolean isOn) {
        try {
            //get images
            JSONArray imageArray = new JSONArray(images);

            // With an empty array, count - 1 is -1 and index 0 is also out of range, so both
            // branches throw and land in the catch.
            int count = imageArray.length();
            if (isOn)
                return imageArray.getString(count - 1);
            else
                return imageArray.getString(0);
        } catch (Exception e) {
            //return default
            return isOn ? DEFAULT_ON_LIGHT_IMG
                    : DEFAULT_OFF_LIGHT_IMG;
        }
    }

    /**
     * Maps a 0..100 percent onto the stored list by scaling against its last index, returning an
     * empty string when parsing fails or the index is out of range.
     */
    public static String getPercentImage(int percent) {
        // 99 is treated as fully on
        if (percent == 99)
            percent = 100;

        try {
            JSONArray imageArray = new JSONArray(images);

            int size = imageArray.length();
            // Integer division rounds down. With six entries and 30%, 5 * 30 / 100 = 150 / 100 =
            // 1, which selects the second image; 100% gives 5, the last one.
            int index = (size - 1) * percent / 100;
            // Keeps any nonzero percent from showing the off image. With six entries, 10% gives 50
            // / 100 = 0, which is bumped to 1; with one entry there is no second image, so it
            // stays 0.
            if (percent > 0 && index == 0 && size >= 2)
                index = 1;
            // A percent above 100 or below 0 gives an index outside the list, so getString throws
            // and the method returns the empty string.
            return imageArray.getString(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same first/last rule as getOnOffImage, giving an empty string on any failure.
     */
    public static String getSensorImage(boolean isOn) {
        try {
            JSONArray imageArray = new JSONArray(images);

            int count = imageArray.length();
            if (isOn)
                return imageArray.getString(count - 1);
            else
                return imageArray.getString(0);
        } catch (Exception e) {
            // An empty string lets getSensorIcon pick the default by product.
            return "";
        }
    }

    /**
     * Instance method that reads the shared static string and returns its entries as a list, or an
     * empty list when the string is null, empty or not a JSON array.
     */
    public List<String> getImages() {
        List<String> strings = new ArrayList<>();
        if (images != null && !images.equals("")) {
            try {
                JSONArray array = new JSONArray(images);
                int length = array.length();
                // Entries added before an exception stay in the returned list; the catch only
                // logs.
                for (int i = 0; i < length; i++) {
                    strings.add(array.getString(i));
                }
            } catch (Exception e) {
                Log.i("NodeLocalRealm", "no image stored");
            }
        }

        return strings;
    }

    /**
     * Only isOn decides the path here. getOnOffImage already substitutes the default light images
     * when parsing fails, so the empty check below is reached only if a stored entry is itself an
     * empty string.
     */
    public static Bitmap getDeviceOnOffIcon(int productID, int manufactureID,
                                            int productTypeID, boolean isOn) {
        String triedRead = getOnOffImage(isOn);
        if (triedRead == null || triedRead.equals("")) {
            // Appending to an empty string just yields the literal path, the same values as
            // DEFAULT_ON_LIGHT_IMG and DEFAULT_OFF_LIGHT_IMG.
            if (isOn)
                triedRead += "pic/onoff/light_on.png";
            else
                triedRead += "pic/onoff/light_off.png";
        }
        return TsvUtils.getImageFromAssetsFile(triedRead);
    }

    /**
     * Delegates with type ID, manufacturer ID and percent all zero, so the result is the stored 0%
     * image or the product's 0% default.
     */
    public static Bitmap getDeviceBitmapWithProductId(int productId) {
        return getDeviceProgressIcon(productId, 0, 0, 0);
    }

    /**
     * Tries the stored list first via getPercentImage. Only if that returns empty does it bucket
     * percent into the product's default set.
     */
    public static Bitmap getDeviceProgressIcon(int productId, int productTypeId, int manufactureId, int percent) {
        String imgPath = "";

        String triedRead = getPercentImage(percent);
        if (triedRead == null || triedRead.equals(""))
            switch (productId) {
                // The buckets are upper-inclusive, so 45% on a curtain falls in (40, 60] and shows
                // the 60% image. A percent above 100 or below 0 matches no bucket and leaves
                // imgPath empty.
                case DeviceTypeClassV1.PRODUCT_ID_LR_CTR_CUR_W_0:
                    if (percent > 0 && percent <= 20)
                        imgPath += DEFAULT_20_CURTAIN_IMG;
                    else if (percent > 20 && percent <= 40)
                        imgPath += DEFAULT_40_CURTAIN_IMG;
                    else if (percent > 40 && percent <= 60)
                        imgPath += DEFAULT_60_CURTAIN_IMG;
                    else if (percent > 60 && percent <= 80)
                        imgPath += DEFAULT_80_CURTAIN_IMG;
                    else if (percent > 80 && percent <= 100)
                        imgPath += DEFAULT_ON_CURTAIN_IMG;
                    else if (percent == 0)
                        imgPath += DEFAULT_OFF_CURTAIN_IMG;
                    break;
                // Both dimmer IDs share the dim-light buckets; 99% lands in (80, 100] and shows
                // the full image, matching getPercentImage's 99-to-100 rule.
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_DIM_1:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_DIM_PERCENT:
                    if (percent > 0 && percent <= 20)
                        imgPath += DEFAULT_20_DIM_IMG;
                    else if (percent > 20 && percent <= 40)
                        imgPath += DEFAULT_40_DIM_IMG;
                    else if (percent > 40 && percent <= 60)
                        imgPath += DEFAULT_60_DIM_IMG;
                    else if (percent > 60 && percent <= 80)
                        imgPath += DEFAULT_80_DIM_IMG;
                    else if (percent > 80 && percent <= 100)
                        imgPath += DEFAULT_ON_DIM_IMG;
                    else if (percent == 0)
                        imgPath += DEFAULT_OFF_DIM_IMG;
                    break;
                // The slider and any unlisted product only have two states: any positive percent
                // shows the fully open curtain, and zero or a negative value shows the closed one.
                case DeviceTypeClassV1.PRODUCT_ID_LR_CTR_SLIDER_1:
                    if (percent > 0)
                        imgPath += DEFAULT_ON_CURTAIN_IMG;
                    else
                        imgPath += DEFAULT_OFF_CURTAIN_IMG;
                    break;
                default:
                    if (percent > 0)
                        imgPath += DEFAULT_ON_CURTAIN_IMG;
                    else
                        imgPath += DEFAULT_OFF_CURTAIN_IMG;
            }
        else imgPath += triedRead;

        return TsvUtils.getImageFromAssetsFile(imgPath);
    }

    /**
     * Uses the stored first/last entry when there is one; otherwise picks a door or infrared
     * default by product ID.
     */
    public static Bitmap getSensorIcon(int productID, int manufactureID, int productTypeID,
                                       boolean isOn) {
        String imgPath = "";

        Realm realm = Realm.getDefaultInstance();

        String triedRead = getSensorImage(isOn);
        // A product ID not listed below leaves imgPath empty, and that empty path is what gets
        // loaded.
        if (triedRead == null || triedRead.equals(""))
            switch (productID) {
                // The remote shares the door sensor's images.
                case DeviceTypeClassV1.PRODUCT_ID_LR_REMOTE_1:
                case DeviceTypeClassV1.PRODUCT_ID_LR_SEN_DOOR_1:
                    imgPath += isOn ? DEFAULT_DOOR_SNS_ON_IMG : DEFAULT_DOOR_SNS_OFF_IMG;
                    break;
                case DeviceTypeClassV1.PRODUCT_ID_LR_SEN_PIR_3:
                    imgPath += isOn ? DEFAULT_INFRARED_SNS_ON_IMG : DEFAULT_INFRARED_SNS_OFF_IMG;
                    break;
                // Both PIR variants use the same infrared pair.
                case DeviceTypeClassV1.PRODUCT_ID_LR_SEN_PIR_TOP:
                    imgPath += isOn ? DEFAULT_INFRARED_SNS_ON_IMG : DEFAULT_INFRARED_SNS_OFF_IMG;
                    break;
            }
        else imgPath += triedRead;

        realm.close();

        return TsvUtils.getImageFromAssetsFile(imgPath);
    }

    /**
     * Ignores both IDs and always loads the single central scene default.
     */
    public static Bitmap getCentralSceneIcon(
            int productTypeID, int manufactureID) {
        String imgPath = "";
        imgPath += DEFAULT_CENTRAL_SCENE_IMG;
        return TsvUtils.getImageFromAssetsFile(imgPath);
    }

    /**
     * Each holder yields an off and an on preview drawable plus a localized name. The stored path
     * list is kept in off-then-on order so getOnOffImage's first/last rule reads it correctly.
     */
    public static List<SelectableIconData> getDefaultSwitchIcons() {
        // Several holders reuse one name resource, such as the absorb_home_light_1 name for
        // variants 2 to 4 and the drop_light_1 name for 2 and 3. Their entries are told apart by
        // image, not by name.
        IconHolder[] iconHolders = new IconHolder[]{
                new IconHolder("absorb_home_light_1", "pic/onoff/", R.string.absorb_home_light_1,
                        Arrays.asList("absorb_home_light_1_off.png", "absorb_home_light_1_on.png")),
                new IconHolder("absorb_home_light_2", "pic/onoff/", R.string.absorb_home_light_1,
                        Arrays.asList("absorb_home_light_2_off.png", "absorb_home_light_2_on.png")),
                new IconHolder("absorb_home_light_3", "pic/onoff/", R.string.absorb_home_light_1,
                        Arrays.asList("absorb_home_light_3_off.png", "absorb_home_light_3_on.png")),
                new IconHolder("absorb_home_light_4", "pic/onoff/", R.string.absorb_home_light_1,
                        Arrays.asList("absorb_home_light_4_off.png", "absorb_home_light_4_on.png")),
                new IconHolder("canister_light", "pic/onoff/", R.string.canister_light,
                        Arrays.asList("canister_light_off.png", "canister_light_on.png")),
                new IconHolder("desklamp", "pic/onoff/", R.string.desklamp,
                        Arrays.asList("desklamp_off.png", "desklamp_on.png")),
                new IconHolder("dev_curtain", "pic/onoff/", R.string.dev_curtain,
                        Arrays.asList("dev_curtain_off.png", "dev_curtain_on.png")),
                new IconHolder("drop_light_1", "pic/onoff/", R.string.drop_light_1,
                        Arrays.asList("drop_light_1_off.png", "drop_light_1_on.png")),
                new IconHolder("drop_light_2", "pic/onoff/", R.string.drop_light_1,
                        Arrays.asList("drop_light_2_off.png", "drop_light_2_on.png")),
                new IconHolder("drop_light_3", "pic/onoff/", R.string.drop_light_1,
                        Arrays.asList("drop_light_3_off.png", "drop_light_3_on.png")),
                new IconHolder("exhaust_fan", "pic/onoff/", R.string.exhaust_fan,
                        Arrays.asList("exhaust_fan_off.png", "exhaust_fan_on.png")),
                new IconHolder("garage_door", "pic/onoff/", R.string.garage_door,
                        Arrays.asList("garage_door_off.png", "garage_door_on.png")),
                new IconHolder("light_bulb", "pic/onoff/", R.string.light_bulb,
                        Arrays.asList("light_bulb_off.png", "light_bulb_on.png")),
                new IconHolder("light", "pic/onoff/", R.string.light,
                        Arrays.asList("light_off.png", "light_on.png")),
                new IconHolder("shutters", "pic/onoff/", R.string.shutters,
                        Arrays.asList("shutters_off.png", "shutters_on.png")),
                new IconHolder("sliding_door", "pic/onoff/", R.string.sliding_door,
                        Arrays.asList("sliding_door_off.png", "sliding_door_on.png")),
                new IconHolder("walllamp", "pic/onoff/", R.string.walllamp,
                        Arrays.asList("walllamp_off.png", "walllamp_on.png")),
                new IconHolder("window", "pic/onoff/", R.string.window,
                        Arrays.asList("window_off.png", "window_on.png")),
        };

        List<SelectableIconData> result = new ArrayList<>(iconHolders.length);
        // The same application context supplies resources for every drawable and every name string
        // in the loop.
        Context context = TsvAppContext.instance();
        for (IconHolder holder : iconHolders) {
            // The previews are built from imgPrefix plus a suffix, so each holder's folder and
            // name must match real asset files ending in _off.png and _on.png.
            SelectableIconData data = new SelectableIconData(
                    new BitmapDrawable(context.getResources(), TsvUtils.getImageFromAssetsFile(holder.imgPrefix + "_off.png")),
                    new BitmapDrawable(context.getResources(), TsvUtils.getImageFromAssetsFile(holder.imgPrefix + "_on.png")),
                    context.getString(holder.nameResId));
            // Hands over the folder-qualified path list built by IconHolder, not the bare file
            // names passed to it.
            data.setImages(holder.images);

            result.add(data);
        }

        return result;
    }

    public static List<SelectableIconData> getDefaultWindowIcons() {
        // Lists run 0 to 100 in steps of 20. getPercentImage spreads a percent across whatever
        // length is stored, so six entries give 20% steps.
        IconHolder[] iconHolders = new IconHolder[]{
                new IconHolder("curtain", "pic/progress/", R.string.curtain,
                        Arrays.asList("curtain_0.png", "curtain_20.png", "curtain_40.png", "curtain_60.png", "curtain_80.png", "curtain_100.png")),
                new IconHolder("curtain1", "pic/progress/", R.string.curtain,
                        Arrays.asList("curtain1_0.png", "curtain1_20.png", "curtain1_40.png", "curtain1_60.png", "curtain1_80.png", "curtain1_100.png")),
        };

        List<SelectableIconData> result = new ArrayList<>(iconHolders.length);
        Context context = TsvAppContext.instance();
        for (IconHolder holder : iconHolders) {
            // For progress sets, the previews are the 0% and 100% files, which are the first and
            // last list entries.
            SelectableIconData data = new SelectableIconData(
                    new BitmapDrawable(context.getResources(), TsvUtils.getImageFromAssetsFile(holder.imgPrefix + "_0.png")),
                    new BitmapDrawable(context.getResources(), TsvUtils.getImageFromAssetsFile(holder.imgPrefix + "_100.png")),
                    context.getString(holder.nameResId));
            data.setImages(holder.images);

            result.add(data);
        }

        return result;
    }

    /**
     * Same build as the window icons, with a single six-step dim-light set.
     */
    public static List<SelectableIconData> getDefaultDimLightIcons() {
        IconHolder[] iconHolders = new IconHolder[]{
                new IconHolder("dim_light", "pic/progress/", R.string.dim_light,
                        Arrays.asList("dim_light_0.png", "dim_light_20.png", "dim_light_40.png", "dim_light_60.png", "dim_light_80.png", "dim_light_100.png")),
        };

        List<SelectableIconData> result = new ArrayList<>(iconHolders.length);
        Context context = TsvAppContext.instance();
        for (IconHolder holder : iconHolders) {
            SelectableIconData data = new SelectableIconData(
                    new BitmapDrawable(context.getResources(), TsvUtils.getImageFromAssetsFile(holder.imgPrefix + "_0.png")),
                    new BitmapDrawable(context.getResources(), TsvUtils.getImageFromAssetsFile(holder.imgPrefix + "_100.png")),
                    context.getString(holder.nameResId));
            data.setImages(holder.images);

            result.add(data);
        }

        return result;
    }

    /**
     * A single two-image set; its off image is the same file as DEFAULT_CENTRAL_SCENE_IMG.
     */
    public static List<SelectableIconData> getDefaultCentralSceneIcons() {
        IconHolder[] iconHolders = new IconHolder[]{
                new IconHolder("central_scene", "pic/controller/", R.string.central_scene,
                        Arrays.asList("central_scene_off.png", "central_scene_on.png")),
        };

        List<SelectableIconData> result = new ArrayList<>(iconHolders.length);
        Context context = TsvAppContext.instance();
        for (IconHolder holder : iconHolders) {
            SelectableIconData data = new SelectableIconData(
                    new BitmapDrawable(context.getResources(), TsvUtils.getImageFromAssetsFile(holder.imgPrefix + "_off.png")),
                    new BitmapDrawable(context.getResources(), TsvUtils.getImageFromAssetsFile(holder.imgPrefix + "_on.png")),
                    context.getString(holder.nameResId));
            data.setImages(holder.images);

            result.add(data);
        }

        return result;
    }

    /**
     * Off/on pairs, like the switch icons; the two infrared sets share one name resource.
     */
    public static List<SelectableIconData> getDefaultSensorIcons() {
        IconHolder[] iconHolders = new IconHolder[]{
                new IconHolder("detectdoor", "pic/sensor/", R.string.PRODUCT_ID_433_SEN_DOOR_1,
                        Arrays.asList("detectdoor_off.png", "detectdoor_on.png")),
                new IconHolder("infrared_ceiling", "pic/sensor/", R.string.PRODUCT_ID_433_PIR_1,
                        Arrays.asList("infrared_ceiling_off.png", "infrared_ceiling_on.png")),
                new IconHolder("infrared1", "pic/sensor/", R.string.PRODUCT_ID_433_PIR_1,
                        Arrays.asList("infrared1_off.png", "infrared1_on.png")),
        };

        List<SelectableIconData> result = new ArrayList<>(iconHolders.length);
        Context context = TsvAppContext.instance();
        for (IconHolder holder : iconHolders) {
            SelectableIconData data = new SelectableIconData(
                    new BitmapDrawable(context.getResources(), TsvUtils.getImageFromAssetsFile(holder.imgPrefix + "_off.png")),
                    new BitmapDrawable(context.getResources(), TsvUtils.getImageFromAssetsFile(holder.imgPrefix + "_on.png")),
                    context.getString(holder.nameResId));
            data.setImages(holder.images);

            result.add(data);
        }

        return result;
    }

    /**
     * Describes one selectable icon set: the preview path prefix, the ordered full paths, and the
     * string resource for its label.
     */
    static class IconHolder {
        String imgPrefix;
        List<String> images;
        int nameResId;

        /**
         * For name "light" in folder "pic/onoff/", this gives imgPrefix "pic/onoff/light" and
         * images ["pic/onoff/light_off.png", "pic/onoff/light_on.png"].
         */
        public IconHolder(String name, String folder, int nameResId, List<String> images) {
            this.imgPrefix = folder + name;
            this.nameResId = nameResId;
            // Copies into a new list, so the caller's Arrays.asList input is never changed. Input
            // order is preserved, and that order is the off-to-on order the lookups depend on.
            this.images = new ArrayList<>(images.size());
            for (String inputName : images) {
                this.images.add(folder + inputName);
            }
        }
    }

    /**
     * Takes the manufacturer and product type as hex strings and routes to the builder matching
     * the parsed type. It returns null when either string is null, when the manufacturer does not
     * match, or when the type is not listed.
     */
    public static Drawable getDeviceIconByProductId(String manuFactureId, String productTypeId,
                                                    int productId, int manufactureId, int percent) {
        BitmapDrawable image = null;
        Context context = TsvAppContext.instance();

        // This null check comes before parsing, so null input returns null instead of throwing.
        if (productTypeId != null && manuFactureId != null) {
            // Removes every "0x" in the string, so "0x0102" becomes "0102" and parses as 258. An
            // uppercase "0X" is not removed.
            productTypeId = productTypeId.replace("0x", "");
            // A string that is not hex throws NumberFormatException, which is not caught here.
            int proTypeIdValue = Integer.parseInt(productTypeId, 16);
            Bitmap bm;
            // only this manufacturer's devices have icons
            if (manuFactureId.equals("0x0888")) {
                // The manufacturer comparison is exact and case-sensitive, "0x" prefix included.
                switch (proTypeIdValue) {
                    case DeviceTypeClassV1.PRODUCT_ID_LR_RELAY_2:
                    case DeviceTypeClassV1.PRODUCT_ID_LR_SIR_1:
                    case DeviceTypeClassV1.PRODUCT_ID_LR_SOC_TRN_1:
                    case DeviceTypeClassV1.PRODUCT_ID_LR_SOC_WALL_86:
                    case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_POW_B_1:
                    case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_POW_B_12:
                    case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_POW_B_123:
                        // The parsed type is passed in the productID slot; on/off devices count as
                        // on for any percent above zero.
                        bm = getDeviceOnOffIcon(proTypeIdValue, productId, manufactureId,
                                percent > 0);
                        image = new BitmapDrawable(context.getResources(), bm);
                        break;

                    case DeviceTypeClassV1.PRODUCT_ID_LR_CTR_CUR_W_0:
                    case DeviceTypeClassV1.PRODUCT_ID_LR_CTR_SLIDER_1:
                    case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_DIM_1:
                    case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_DIM_PERCENT:
                        // The parsed type goes in the first slot because getDeviceProgressIcon
                        // switches on that argument to choose its defaults.
                        bm = getDeviceProgressIcon(proTypeIdValue, productId, manufactureId,
                                percent);
                        image = new BitmapDrawable(context.getResources(), bm);
                        break;

                    case DeviceTypeClassV1.PRODUCT_ID_LR_REMOTE_1:
                    case DeviceTypeClassV1.PRODUCT_ID_LR_SEN_DOOR_1:
                    case DeviceTypeClassV1.PRODUCT_ID_LR_SEN_PIR_3:
                    case DeviceTypeClassV1.PRODUCT_ID_LR_SEN_PIR_TOP:
                        // Sensors are always drawn in their off state here, whatever the percent.
                        bm = getSensorIcon(proTypeIdValue, productId, manufactureId, false);
                        image = new BitmapDrawable(context.getResources(), bm);
                        break;

                    case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_SER_86:
                    case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_SER_86_6:
                    case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_SER_86_3:
                        bm = getCentralSceneIcon(productId, manufactureId);
                        image = new BitmapDrawable(context.getResources(), bm);
                        break;
                }
            }
        } else
            return null;
        // Stays null for any type not listed in the switch.
        return image;
    }

    /**
     * Gives the resting icon for a type ID that is already an int, with no manufacturer check.
     * On/off devices are shown off, progress devices at 0%, and sensors off.
     */
    public static Drawable getAddOrDeleteIconByProductId(int productTypeId, int productId,
                                                         int manufactureId) {
        BitmapDrawable image = null;
        Context context = TsvAppContext.instance();
        switch (productTypeId) {
            case DeviceTypeClassV1.PRODUCT_ID_LR_RELAY_2:
            case DeviceTypeClassV1.PRODUCT_ID_LR_SIR_1:
            case DeviceTypeClassV1.PRODUCT_ID_LR_SOC_TRN_1:
            case DeviceTypeClassV1.PRODUCT_ID_LR_SOC_WALL_86:
            case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_POW_B_1:
            case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_POW_B_12:
            case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_POW_B_123:
                // bm is declared in this first case group but is in scope for the whole switch
                // block. Each later group assigns it before use, which Java requires because the
                // first declaration may not have run.
                Bitmap bm = getDeviceOnOffIcon(productTypeId, productId, manufactureId, false);
                image = new BitmapDrawable(context.getResources(), bm);
                break;

            case DeviceTypeClassV1.PRODUCT_ID_LR_CTR_CUR_W_0:
            case DeviceTypeClassV1.PRODUCT_ID_LR_CTR_SLIDER_1:
            case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_DIM_1:
            case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_DIM_PERCENT:
                bm = getDeviceProgressIcon(productTypeId, productId, manufactureId, 0);
                image = new BitmapDrawable(context.getResources(), bm);
                break;

            case DeviceTypeClassV1.PRODUCT_ID_LR_REMOTE_1:
            case DeviceTypeClassV1.PRODUCT_ID_LR_SEN_DOOR_1:
            case DeviceTypeClassV1.PRODUCT_ID_LR_SEN_PIR_3:
            case DeviceTypeClassV1.PRODUCT_ID_LR_SEN_PIR_TOP:
                bm = getSensorIcon(productTypeId, productId, manufactureId, false);
                image = new BitmapDrawable(context.getResources(), bm);
                break;

            case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_SER_86:
            case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_SER_86_6:
            case DeviceTypeClassV1.PRODUCT_ID_LR_SWI_SER_86_3:
                bm = getCentralSceneIcon(productId, manufactureId);
                image = new BitmapDrawable(context.getResources(), bm);
                break;
        }
        // Null for any type ID not listed above.
        return image;
    }
}
