package com.nortetor.agriculture.opt;

/**
 * 描述：
 * <p>
 * 网页调用APP分享的消息实体
 * <p>
 */
public class OptShareType extends BaseOpt {

    public String filePath;

}
