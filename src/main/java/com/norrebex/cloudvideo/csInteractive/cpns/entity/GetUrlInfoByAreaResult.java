/*
 * Extends BaseResult with six string fields: module name, bundle id, download URL, package name,
 * stbUrl and recvStr. Each has a plain getter and a setter that returns nothing, so calls cannot
 * be chained.
 */
package com.norrebex.cloudvideo.csInteractive.cpns.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class GetUrlInfoByAreaResult extends BaseResult {

    /**
     * Its name starts with a capital letter, unlike the other fields, while the accessors are
     * still getModuleName and setModuleName.
     */
    private String ModuleName;
    private String bundleId;
    private String downloadUrl;
    private String packageName;
    //广告图文监测中stbUrl和recvStr
    private String stbUrl;
    private String recvStr;
    public void setDownloadUrl(String downloadUrl){
        this.downloadUrl = downloadUrl;
    }
    /**
     * Returns null until setDownloadUrl has been called.
     */
    public String getDownloadUrl(){
        return this.downloadUrl;
    }
    public void setPackageName(String packageName){
        this.packageName = packageName;
    }
    public String getPackageName(){
        return this.packageName;
    }
    public void setModuleName(String ModuleName){
        this.ModuleName = ModuleName;
    }
    public String getModuleName(){
        return this.ModuleName;
    }

    public void setBundleId(String bundleId){
        this.bundleId = bundleId;
    }
    public String getBundleId(){
        return this.bundleId;
    }

    public void setStbUrl(String stbUrl){
        this.stbUrl = stbUrl;
    }
    public String getStbUrl(){
        return this.stbUrl;
    }

    public void setRecvStr(String recvStr){
        this.recvStr = recvStr;
    }
    public String getRecvStr(){
        return this.recvStr;
    }
}
