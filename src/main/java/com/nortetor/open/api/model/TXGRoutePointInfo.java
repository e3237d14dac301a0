/*
 * Describes one waypoint of a route: its id and number, a link to the next point, heading, delay,
 * altitude, speed and position, plus a task. The task bundles a shutter action, device switches
 * and gimbal offsets. wpTask and each part inside it start null. Fields are public or behind
 * simple accessors, with no range checks.
 */
package com.nortetor.open.api.model;

public class TXGRoutePointInfo {
    public static final int WP_TYPE_START = -1;  //起始点
    public static final int WP_TYPE_OVER = 0;   //常规点
    public static final int WP_TYPE_LAND = 1;  //降落点
    public static final int WP_TYPE_RETURN = 2;  //返航点

    public int wpId;
    public int wpNo;
    public int nextWp;
    public int wpHead;
    public short wpDelay;
    public float wpAlt;
    public float wpV;
    public double wpLon;
    public double wpLat;

    public WpTask wpTask;

    public static class WpTask {
        public ShutterAction shutterAction;
        public DeviceSwitch deviceSwitch;
        /**
         * Nothing here clamps either offset to its stated range.
         */
        public float m_fPTZ_Pitch;//航点垂直机头方向偏移量,-90到90度
        public float m_fPTZ_Psi;//航点水平机头方向偏移量，-180到180度
    }

    /**
     * All three switches default to false on a new object.
     */
    public static class DeviceSwitch {
        private boolean cameraSwitch;
        private boolean pumpSwitch;
        private boolean controlYaw;

        public boolean isPumpSwitch() {
            return pumpSwitch;
        }

        public void setPumpSwitch(boolean pumpSwitch) {
            this.pumpSwitch = pumpSwitch;
        }

        public boolean isCameraSwitch() {
            return cameraSwitch;
        }

        public void setCameraSwitch(boolean cameraSwitch) {
            this.cameraSwitch = cameraSwitch;
        }

        public boolean isControlYaw() {
            return controlYaw;
        }

        public void setControlYaw(boolean controlYaw) {
            this.controlYaw = controlYaw;
        }
    }

    /**
     * Shutter modes are once, several or delayed. The constructor fixes the action, while count
     * and time stay 0 until set separately.
     */
    public static class ShutterAction {
        public static final int SHUTTER_ACTION_ONCE = 0x01;
        public static final int SHUTTER_ACTION_MORE = 0x02;
        public static final int SHUTTER_ACTION_DELAY = 0x03;

        private int action;
        private int count;
        private int time;

        public ShutterAction(int action) {
            this.action = action;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }
    }
}
