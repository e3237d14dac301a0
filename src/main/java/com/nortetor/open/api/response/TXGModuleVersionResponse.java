/*
 * Holds a module id, a module type and a two-part version under control code 113, all stored as
 * given.
 */
package com.nortetor.open.api.response;

public class TXGModuleVersionResponse extends TXGResponse {

    private int moduleID = 0;
    private int firstVersion = 0;
    private int secondVersion = 0;
    private int moduleType = 0;

    public TXGModuleVersionResponse(int moduleID,int firstVersion,int secondVersion,int moduleType,long timeInterval) {
        setControl(113);

        setModuleID(moduleID);
        setFirstVersion(firstVersion);
        setSecondVersion(secondVersion);
        setModuleType(moduleType);
        setTimeInterval(timeInterval);
    }

    public int getModuleID(){
        return moduleID;
    }
    public void setModuleID(int moduleID){
        this.moduleID=moduleID;
    }

    public int getFirstVersion(){
        return firstVersion;
    }
    public void setFirstVersion(int firstVersion){
        this.firstVersion=firstVersion;
    }

    public int getSecondVersion(){
        return secondVersion;
    }
    public void setSecondVersion(int secondVersion){
        this.secondVersion=secondVersion;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    /**
     * Unlike the sibling responses, this renders only the version. For example, firstVersion 2 and
     * secondVersion 15 give "2.15", and moduleID and moduleType are left out.
     */
    @Override
    public String toString(){
        return firstVersion+"."+secondVersion;
    }
}
