package com.nortetor.agriculture.event;

/**
 * @description: 修改密码成功
 */
public class SetFccPwdSuccess {
}
