/*
 * Converts between an index into the four price type labels and two stored preferences for each of
 * the QH and GPQQ settings: an int mode and a "CHAOYI" boolean. Mode 8 in the mode arrays is never
 * stored as an int; it is saved as mode 0 with the CHAOYI flag true and read back as index 3.
 */
package com.galrero.pbmobile.utils;

import com.galrero.commutils.fileutils.PbPreferenceEngine;

public class PbSettingDataManager
{
    public static final String[] sKmkmPriceTypesQH =
            {"对手价", "最新价", "挂单价", "对手价超一"};

    /**
     * Index i here gives the mode for the label at index i of sKmkmPriceTypesQH, so the two arrays
     * must keep the same order and length.
     */
    public static final int[] sKmkmPriceModeQH =
            {0, 1, 2, 8};

    public static final String[] sKmkmPriceTypesGPQQ = {"对手价", "最新价", "挂单价", "对手价超一"};
    public static final int[] sKmkmPriceModeGPQQ =
            {0, 1, 2, 8};

    public static int getRightCjDetailIndex()
    {
        return 0;
    }

    /**
     * A stored mode of 1 or 2 maps straight to that index whatever the flag; mode 0 gives index 3
     * when the CHAOYI flag is true and 0 otherwise. Any other stored mode falls back to index 0.
     */
    public static int getGPQQKmkmPriceIndex()
    {
        int kmkm = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_QQ", 0);
        boolean isChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QQ", false);

        int index = 0;
        switch (kmkm)
        {
            case 1:
                index = 1;
                break;
            case 2:
                index = 2;
                break;
            case 0:
                // 对手价超一
                if (isChaoyi)
                {
                    index = 3;
                }
                // 对手价
                else
                {
                    index = 0;
                }
                break;
            default:
                break;
        }

        return index;
    }

    /**
     * index must be 0 to 3, or the array access throws ArrayIndexOutOfBoundsException before
     * anything is saved. Example: index 3 gives mode 8, stored as mode 0 with the flag true. The
     * mode comes from sKmkmPriceModeQH, whose values match sKmkmPriceModeGPQQ.
     */
    public static void saveGPQQKmkmPrice(int index)
    {
        int kmkm = PbSettingDataManager.sKmkmPriceModeQH[index];

        boolean isChaoyi = false;
        // The flag is written as false for every other mode, which clears a flag left over from an
        // earlier choice.
        if (kmkm == 8)
        {
            isChaoyi = true;
            kmkm = 0;
        }

        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultKMKMMode_QQ", kmkm);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QQ", isChaoyi);

    }

    /**
     * Same mapping as getGPQQKmkmPriceIndex, using the _QH keys.
     */
    public static int getQhKmkmPriceIndex()
    {
        int kmkm = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_QH", 0);
        boolean isChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QH", false);

        int index = 0;
        switch (kmkm)
        {
            case 1:
                index = 1;
                break;
            case 2:
                index = 2;
                break;
            case 0:
                // 对手价超一
                if (isChaoyi)
                {
                    index = 3;
                }
                // 对手价
                else
                {
                    index = 0;
                }
                break;
            default:
                break;
        }

        return index;
    }

    /**
     * Same as saveGPQQKmkmPrice, writing the _QH keys.
     */
    public static void saveQhKmkmPrice(int index)
    {
        int kmkm = PbSettingDataManager.sKmkmPriceModeQH[index];

        boolean isChaoyi = false;
        if (kmkm == 8)
        {
            isChaoyi = true;
            kmkm = 0;
        }

        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultKMKMMode_QH", kmkm);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QH", isChaoyi);
    }
}
