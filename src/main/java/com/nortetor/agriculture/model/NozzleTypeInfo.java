/*
 * Wraps a list of per-nozzle pump parameter entries. Each entry gives a nozzle name with minimum
 * and maximum spray and flow speeds as ints, and all access goes through getters and setters.
 */
package com.nortetor.agriculture.model;

import java.util.List;

public class NozzleTypeInfo {

    /**
     * Starts null until setPumpParams runs, and the setter stores the list passed in without
     * copying it.
     */
    private List<PumpParamsBean> PumpParams;

    public List<PumpParamsBean> getPumpParams() {
        return PumpParams;
    }

    public void setPumpParams(List<PumpParamsBean> PumpParams) {
        this.PumpParams = PumpParams;
    }

    /**
     * Values are stored as given; nothing checks that a minimum stays at or below its maximum.
     */
    public static class PumpParamsBean {
        private String nozzleName;
        private int minSparySpeed;
        private int minFlowSpeed;
        private int maxSparySpeed;
        private int maxFlowSpeed;

        public String getNozzleName() {
            return nozzleName;
        }

        public void setNozzleName(String nozzleName) {
            this.nozzleName = nozzleName;
        }

        public int getMinSparySpeed() {
            return minSparySpeed;
        }

        public void setMinSparySpeed(int minSparySpeed) {
            this.minSparySpeed = minSparySpeed;
        }

        public int getMinFlowSpeed() {
            return minFlowSpeed;
        }

        public void setMinFlowSpeed(int minFlowSpeed) {
            this.minFlowSpeed = minFlowSpeed;
        }

        public int getMaxSparySpeed() {
            return maxSparySpeed;
        }

        public void setMaxSparySpeed(int maxSparySpeed) {
            this.maxSparySpeed = maxSparySpeed;
        }

        public int getMaxFlowSpeed() {
            return maxFlowSpeed;
        }

        public void setMaxFlowSpeed(int maxFlowSpeed) {
            this.maxFlowSpeed = maxFlowSpeed;
        }
    }
}
