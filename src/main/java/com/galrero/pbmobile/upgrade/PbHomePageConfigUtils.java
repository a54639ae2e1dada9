/*
 * Fills the current H5 home-page config file from the resource package's copy when the current
 * file is empty or missing. A non-empty current file is left as it is, and an empty shipped copy
 * writes nothing.
 */
package com.galrero.pbmobile.upgrade;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uidefine.PbGlobalDef;

/**
 * H5 首页配置（main_new.json）：当前配置不存在时用资源包里的那份
 */
public class PbHomePageConfigUtils {
    public static PbHomePageConfigUtils instance;

    /**
     * Creates the one shared instance on first use; synchronized so two threads cannot each create
     * one.
     */
    public static synchronized PbHomePageConfigUtils getInstance() {
        if (instance == null) {
            instance = new PbHomePageConfigUtils();
        }
        return instance;
    }

    public void requestH5HomepageConfig(Context context) {
        PbFileService fileService = new PbFileService(context);
        // Null or empty both count as absent, so a blank file left on disk is also refilled from
        // the shipped copy.
        if (TextUtils.isEmpty(fileService.readFileWithPath(PbGlobalDef.PBFILE_H5_HOMEPAGE_CONFIG))) {
            String content = fileService.readFileWithPath(PbGlobalData.getInstance().getPbresConfPathWithFileName(PbGlobalDef.PBFILE_H5_HOMEPAGE_CONFIG));
            if (!TextUtils.isEmpty(content)) {
                fileService.saveFileWithPath(PbGlobalDef.PBFILE_H5_HOMEPAGE_CONFIG, content);
            }
        }
    }
}
