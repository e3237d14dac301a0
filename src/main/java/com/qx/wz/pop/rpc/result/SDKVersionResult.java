/*
 * Carries the outcome of a version check as a server response. Whether an upgrade is needed, the
 * server version and the server configuration travel as extra fields beside the inherited code and
 * message. The two-argument flag constructor leaves code and message as the no-argument Result
 * constructor sets them.
 */
package com.qx.wz.pop.rpc.result;

/**
 * Extends the raw Result type, so getData() is untyped; the version details sit in the fields
 * below, not in the payload.
 */
@SuppressWarnings("serial")
public class SDKVersionResult extends Result {
    private boolean upgradeRequired;
    private String serverVersion;
    /**
     * Neither constructor fills this field, so it stays null until setServerConfig is called.
     */
    private String serverConfig;
    
    public SDKVersionResult() {
        super();
    }

    public SDKVersionResult(int code, String message) {
        super(code, message);
    }

    public SDKVersionResult(boolean upgradeRequired, String serverVersion) {
    	super();
        this.upgradeRequired = upgradeRequired;
        this.serverVersion = serverVersion;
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

	public String getServerConfig() {
		return serverConfig;
	}

	public void setServerConfig(String serverConfig) {
		this.serverConfig = serverConfig;
	}

	@Override
	public String toString() {
		// Prints only the two string fields; upgradeRequired does not appear in the output.
		return "SDKVersionResult{" +
				", serverVersion='" + serverVersion + '\'' +
				", serverConfig='" + serverConfig + '\'' +
				'}';
	}
}
