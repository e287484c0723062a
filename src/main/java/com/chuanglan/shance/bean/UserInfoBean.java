package com.chuanglan.shance.bean;

/**
 * The signed-in account as the login and user-info answers send it; UserInfoUtils keeps each
 * field in the preferences under the same name.
 */
public class UserInfoBean {

    private String accountNo;
    private String nickName;
    private String portraitUrl;
    private String company;
    private String industry;
    private String position;
    private String email;
    private String balance;
    private String numberBranches;
    private String isTestPhone;
    private String identityAuthenticationStatus;
    private String token;
    private String inviteCode;

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getNumberBranches() {
        return numberBranches;
    }

    public void setNumberBranches(String numberBranches) {
        this.numberBranches = numberBranches;
    }

    public String getIsTestPhone() {
        return isTestPhone;
    }

    public void setIsTestPhone(String isTestPhone) {
        this.isTestPhone = isTestPhone;
    }

    public String getIdentityAuthenticationStatus() {
        return identityAuthenticationStatus;
    }

    public void setIdentityAuthenticationStatus(String identityAuthenticationStatus) {
        this.identityAuthenticationStatus = identityAuthenticationStatus;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
