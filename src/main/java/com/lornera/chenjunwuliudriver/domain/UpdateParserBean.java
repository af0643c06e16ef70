/*
 * Read-only version info for UpdateManager: versionCode is compared with the installed code,
 * fileName is appended to host_url + "file/" for the download, and versionName and description
 * fill the dialog.
 */
package com.lornera.chenjunwuliudriver.domain;

/**
 * 版本信息
 */
public class UpdateParserBean {
    private int versionCode;
    private String versionName;
    private String description;
    private String fileName;
    /**
     * 是否强制更新
     */
    private boolean needUpdate;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDescription() {
        return description;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }
}
