package com.nortetor.tupdate.model;

import java.io.Serializable;

/**
 * The latest release the update server knows: its name, version, version code, whether it must be
 * installed (force 1), what changed and where to download it.
 */
public class Update implements Serializable {
    /**
     * versionCode is compared with the installed version code; force 1 makes the dialog
     * non-cancellable.
     */
    public String name;
    public String version;
    public int versionCode;
    public int force;
    public String description;
    public String url;
}
