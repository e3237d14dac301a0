/*
 * Carries algorithm and sensor settings as plain fields: whether NMEA is used, the start order of
 * location modules, power-saving intervals, PDR, VDR and model-matching parameters and class
 * names, and the upload class. It is filled either through the no-argument constructor and
 * setters, or in one step through the all-field constructor. No method derives one field from
 * another, and no setter checks its value. AlgServerConfig holds one instance of it alongside the
 * other config blocks.
 */
package com.qx.wz.pop.rpc.dto;

import java.util.List;

public class AlgInfoServerConfig extends BaseServerConfig {
    //是否使用nmea
    private boolean  doesUseNmea;
    //定位模块启动顺序
    private List<Integer> algStartOrderList;
    //开发省电状态时的定位provider
    private String provider;
    //省电状态时的定位间隔时间
    private long locateIntervalTime;
    //省电状态时的定位间隔距离
    private long locateIntervalDistance;
    //差分网络的查询延迟
    private long diffQueryTime;
    //pdr传感器
    private int pdrSensor;
    //pdr期望传感器频率
    private int pdrRate;
    //pdr算法类
    private String pdrClass;
    //惯导类型
    private int inertialType;
    //vdr传感器
    private int vdrSenSor;
    //vdr期望传感器频率
    private int vdrRate;
    //是否切换服务
    private boolean  vdrUpload;
    //竖滤波窗口大小
    private int vdrTmpCounter;
    //vdr算法类
    private String vdrClass;
    //模型匹配类
    private String mmClass;
    //数据上报服务类
    private String uploadClass;
    //nmea是否有效
    private boolean nmeaReciever;
    //算法启用规则
    private String algorithmRule;
    //模型匹配延迟时间
    private long mmDelay;
    //是否统一使用一个请求发起并上传
    private boolean mmLite;
    //是否使用长连接
    private boolean mmLongSocket;
    //模型匹配请求的开关
    private int mmRequestSwitch;
    //模型匹配输出定位点的过期时间
    private long mmFixTime;

    /**
     * Leaves every field at its Java default: false for the booleans, 0 for the numbers, and null
     * for the list and the class-name strings. A caller that iterates algStartOrderList or uses
     * pdrClass must therefore handle null.
     */
    public AlgInfoServerConfig(){}

    /**
     * All 24 values are positional, and neighbours often share a type. For example,
     * locateIntervalTime, locateIntervalDistance and diffQueryTime are all long, and mmLite and
     * mmLongSocket are both boolean, so swapping two of them still compiles and stores each value
     * in the other's field.
     */
    public AlgInfoServerConfig(boolean doesUseNmea, List<Integer> algStartOrderList,
                               String provider, long locateIntervalTime,
                               long locateIntervalDistance, long diffQueryTime, int pdrSensor,
                               int pdrRate, String pdrClass, int inertialType,
                               int vdrSenSor, int vdrRate, boolean vdrUpload, int vdrTmpCounter,
                               String vdrClass, String mmClass, String uploadClass,
                               boolean nmeaReciever, String algorithmRule, long mmDelay, boolean mmLite,
                               boolean mmLongSocket, int mmRequestSwitch, long mmFixTime) {
        this.doesUseNmea = doesUseNmea;
        // The list is stored by reference, not copied, so later changes to the caller's list show
        // up here, and the reverse.
        this.algStartOrderList = algStartOrderList;
        this.provider = provider;
        this.locateIntervalTime = locateIntervalTime;
        this.locateIntervalDistance = locateIntervalDistance;
        this.diffQueryTime = diffQueryTime;
        this.pdrSensor = pdrSensor;
        this.pdrRate = pdrRate;
        this.pdrClass = pdrClass;
        this.inertialType = inertialType;
        this.vdrSenSor = vdrSenSor;
        this.vdrRate = vdrRate;
        this.vdrUpload = vdrUpload;
        this.vdrTmpCounter = vdrTmpCounter;
        this.vdrClass = vdrClass;
        this.mmClass = mmClass;
        this.uploadClass = uploadClass;
        this.nmeaReciever = nmeaReciever;
        this.algorithmRule = algorithmRule;
        this.mmDelay = mmDelay;
        this.mmLite = mmLite;
        this.mmLongSocket = mmLongSocket;
        this.mmRequestSwitch = mmRequestSwitch;
        this.mmFixTime = mmFixTime;
    }

    /**
     * Boolean accessors use the is prefix, so under JavaBeans naming this pair exposes a property
     * named doesUseNmea.
     */
    public boolean isDoesUseNmea() {
        return doesUseNmea;
    }

    public void setDoesUseNmea(boolean doesUseNmea) {
        this.doesUseNmea = doesUseNmea;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes entries changes this
     * config's start order.
     */
    public List<Integer> getAlgStartOrderList() {
        return algStartOrderList;
    }

    /**
     * Accepts null or an empty list unchanged; nothing here checks the entries for duplicates or
     * range.
     */
    public void setAlgStartOrderList(List<Integer> algStartOrderList) {
        this.algStartOrderList = algStartOrderList;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public long getLocateIntervalTime() {
        return locateIntervalTime;
    }

    /**
     * Stores the value as given; a zero or negative interval is not rejected.
     */
    public void setLocateIntervalTime(long locateIntervalTime) {
        this.locateIntervalTime = locateIntervalTime;
    }

    public long getLocateIntervalDistance() {
        return locateIntervalDistance;
    }

    public void setLocateIntervalDistance(long locateIntervalDistance) {
        this.locateIntervalDistance = locateIntervalDistance;
    }

    public long getDiffQueryTime() {
        return diffQueryTime;
    }

    public void setDiffQueryTime(long diffQueryTime) {
        this.diffQueryTime = diffQueryTime;
    }

    public int getPdrSensor() {
        return pdrSensor;
    }

    public void setPdrSensor(int pdrSensor) {
        this.pdrSensor = pdrSensor;
    }

    public int getPdrRate() {
        return pdrRate;
    }

    /**
     * As with every setter in this class, nothing ties the rate to pdrSensor or to any other
     * field.
     */
    public void setPdrRate(int pdrRate) {
        this.pdrRate = pdrRate;
    }

    public String getPdrClass() {
        return pdrClass;
    }

    public void setPdrClass(String pdrClass) {
        this.pdrClass = pdrClass;
    }

    public int getInertialType() {
        return inertialType;
    }

    public void setInertialType(int inertialType) {
        this.inertialType = inertialType;
    }

    /**
     * The accessor names keep the field's spelling vdrSenSor, so a JavaBeans property lookup uses
     * that exact name.
     */
    public int getVdrSenSor() {
        return vdrSenSor;
    }

    public void setVdrSenSor(int vdrSenSor) {
        this.vdrSenSor = vdrSenSor;
    }

    public int getVdrRate() {
        return vdrRate;
    }

    public void setVdrRate(int vdrRate) {
        this.vdrRate = vdrRate;
    }

    public boolean isVdrUpload() {
        return vdrUpload;
    }

    public void setVdrUpload(boolean vdrUpload) {
        this.vdrUpload = vdrUpload;
    }

    public int getVdrTmpCounter() {
        return vdrTmpCounter;
    }

    public void setVdrTmpCounter(int vdrTmpCounter) {
        this.vdrTmpCounter = vdrTmpCounter;
    }

    public String getVdrClass() {
        return vdrClass;
    }

    public void setVdrClass(String vdrClass) {
        this.vdrClass = vdrClass;
    }

    public String getMmClass() {
        return mmClass;
    }

    public void setMmClass(String mmClass) {
        this.mmClass = mmClass;
    }

    public String getUploadClass() {
        return uploadClass;
    }

    public void setUploadClass(String uploadClass) {
        this.uploadClass = uploadClass;
    }

    /**
     * This pair likewise follows the field spelling nmeaReciever, and it is separate from
     * doesUseNmea.
     */
    public boolean isNmeaReciever() {
        return nmeaReciever;
    }

    public void setNmeaReciever(boolean nmeaReciever) {
        this.nmeaReciever = nmeaReciever;
    }

    public String getAlgorithmRule() {
        return algorithmRule;
    }

    public void setAlgorithmRule(String algorithmRule) {
        this.algorithmRule = algorithmRule;
    }

    public long getMmDelay() {
        return mmDelay;
    }

    public void setMmDelay(long mmDelay) {
        this.mmDelay = mmDelay;
    }

    public boolean isMmLite() {
        return mmLite;
    }

    public void setMmLite(boolean mmLite) {
        this.mmLite = mmLite;
    }

    public boolean isMmLongSocket() {
        return mmLongSocket;
    }

    public void setMmLongSocket(boolean mmLongSocket) {
        this.mmLongSocket = mmLongSocket;
    }

    /**
     * mmRequestSwitch is an int, not a boolean, so any integer is stored as given.
     */
    public int getMmRequestSwitch() {
        return mmRequestSwitch;
    }

    public void setMmRequestSwitch(int mmRequestSwitch) {
        this.mmRequestSwitch = mmRequestSwitch;
    }

    /**
     * Both mmFixTime and mmDelay are plain longs, and the class fixes no unit for them.
     */
    public long getMmFixTime() {
        return mmFixTime;
    }

    public void setMmFixTime(long mmFixTime) {
        this.mmFixTime = mmFixTime;
    }
}
