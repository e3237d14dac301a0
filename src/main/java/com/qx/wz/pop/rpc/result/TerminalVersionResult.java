/*
 * Response for a terminal version check. It adds an upgrade flag, the server version and a
 * download address to the inherited code and message, all kept in plain fields rather than in the
 * payload.
 */
package com.qx.wz.pop.rpc.result;

public class TerminalVersionResult extends Result {
    private boolean upgradeRequired;
    private String serverVersion;
    private String downloadUrl;
    
    public TerminalVersionResult() {
        super();
    }

    public TerminalVersionResult(int code, String message) {
        super(code, message);
    }

    /**
     * Calls the no-argument Result constructor, so code and message keep those defaults while the
     * three version fields are filled.
     */
    public TerminalVersionResult(boolean upgradeRequired, String serverVersion, String downloadUrl) {
        super();
        this.upgradeRequired = upgradeRequired;
        this.serverVersion = serverVersion;
        this.downloadUrl = downloadUrl;
    }

    public boolean isUpgradeRequired() {
        return upgradeRequired;
    }

    public void setUpgradeRequired(boolean upgradeRequired) {
        this.upgradeRequired = upgradeRequired;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
