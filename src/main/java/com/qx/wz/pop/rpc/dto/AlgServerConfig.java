/*
 * Bundles the pieces of algorithm configuration into one object: a version string, a list of
 * per-sentence settings, and one each of AlgInfoServerConfig, InertialLogConfig and ServerConfig.
 * Only the implicit no-argument constructor exists, so every field stays null until its setter
 * runs.
 */
package com.qx.wz.pop.rpc.dto;

import java.util.List;

public class AlgServerConfig extends BaseServerConfig {

    private String configVersion;

    /**
     * The getter and setter pass this list by reference. Each SentenceServerConfig entry carries
     * its own name, frequencies and flags.
     */
    private List<SentenceServerConfig> configList;

    private AlgInfoServerConfig algInfoServerConfig;

    private InertialLogConfig inertialLogConfig;

    private ServerConfig serverConfig;

    public List<SentenceServerConfig> getConfigList() {
        return configList;
    }

    public void setConfigList(List<SentenceServerConfig> configList) {
        this.configList = configList;
    }

    public AlgInfoServerConfig getAlgInfoServerConfig() {
        return algInfoServerConfig;
    }

    public void setAlgInfoServerConfig(AlgInfoServerConfig algInfoServerConfig) {
        this.algInfoServerConfig = algInfoServerConfig;
    }

    public String getConfigVersion() {
        return configVersion;
    }

    public void setConfigVersion(String configVersion) {
        this.configVersion = configVersion;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    public void setServerConfig(ServerConfig serverConfig) {
        this.serverConfig = serverConfig;
    }

    public InertialLogConfig getInertialLogConfig() {
        return inertialLogConfig;
    }

    public void setInertialLogConfig(InertialLogConfig inertialLogConfig) {
        this.inertialLogConfig = inertialLogConfig;
    }

}
