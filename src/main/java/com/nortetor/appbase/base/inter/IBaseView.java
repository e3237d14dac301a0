/*
 * Contract for views that set themselves up and load data without arguments.
 */
package com.nortetor.appbase.base.inter;

/**
 * IBaseView
 * View相关接口
 */
public interface IBaseView {

    void initView();

    void initData();

}
