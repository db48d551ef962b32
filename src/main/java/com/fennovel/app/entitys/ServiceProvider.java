package com.fennovel.app.entitys;

public class ServiceProvider {
    public String parentName;    //名称
    public String parentType;    //类型
    public String email;    //邮箱
    public String parentAccount;    //账号
    public String parentPhone;    //商家电话
    public String parentContact;    //联系人
}
