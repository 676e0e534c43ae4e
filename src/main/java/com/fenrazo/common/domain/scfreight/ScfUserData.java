/*
 * Mutable bean for the logged-in user's profile: login and display names, contact details, ID
 * number and avatar path, each with a plain getter and setter and no validation or derived values.
 */
package com.fenrazo.common.domain.scfreight;

/**
 * 登录用户
 */
public class ScfUserData {

    /**
     * Boxed Long, so a user without an id reads as null rather than zero.
     */
    private Long id;
    private String loginName; // 登录名
    private String trueName; // 真实姓名
    private String nickName; // 昵称
    private String mobile; // 手机号
    private String email; // 邮箱
    /**
     * Stored as given; no setter checks the format of this field or of the mobile and email
     * fields.
     */
    private String idCardNo; // 身份证号
    private String userLogo; // 头像地址

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }
}
