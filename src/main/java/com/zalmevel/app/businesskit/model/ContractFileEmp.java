/*
 * Serializable holder for an electronic contract's access code, link, signing tip, status and
 * originating employee; its setters store values unchanged, and status is a free-form String.
 */
package com.zalmevel.app.businesskit.model;

import java.io.Serializable;

/**
* 电子合同签名
*/
public class ContractFileEmp  implements Serializable {

	/**
	 * The fixed serialVersionUID keeps serialized copies compatible across compatible class
	 * changes; a non-null originator must itself be Serializable for writing to succeed.
	 */
	private static final long serialVersionUID = 3422035586091261849L;
	private String accessCode;//验证码
    private String link;//合同链接
    private String signTip;//签名提示
    private String status;//合同状态
    private EmployeeInfo originator;//创建者

    public String getAccessCode() {
        return accessCode;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSignTip() {
        return signTip;
    }

    public void setSignTip(String signTip) {
        this.signTip = signTip;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public EmployeeInfo getOriginator() {
        return originator;
    }

    public void setOriginator(EmployeeInfo originator) {
        this.originator = originator;
    }
}
