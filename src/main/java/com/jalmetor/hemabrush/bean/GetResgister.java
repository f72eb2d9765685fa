package com.jalmetor.hemabrush.bean;

/** 注册接口的返回 */
public class GetResgister extends GetBaseBean {
}
