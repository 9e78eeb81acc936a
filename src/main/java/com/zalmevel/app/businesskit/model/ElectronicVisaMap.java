/*
 * Pairs two visibility flags, one for the contract and one for the signature, with the related
 * ContractFileEmp as a Serializable bean; both flags start as false.
 */
package com.zalmevel.app.businesskit.model;

import java.io.Serializable;

/**
 * 电子合同签名显隐map
 */
public class ElectronicVisaMap implements Serializable{

    private static final long serialVersionUID = -2137228812065301320L;
    private boolean contractOpen;
    private boolean signOpen;
    /**
     * Serialized together with this object, so the nested contract details travel with it; the
     * field may be null.
     */
    private ContractFileEmp contractFileEmp;


    public boolean isContractOpen() {
        return contractOpen;
    }

    public void setContractOpen(boolean contractOpen) {
        this.contractOpen = contractOpen;
    }

    public boolean isSignOpen() {
        return signOpen;
    }

    public void setSignOpen(boolean signOpen) {
        this.signOpen = signOpen;
    }

    public ContractFileEmp getContractFileEmp() {
        return contractFileEmp;
    }

    public void setContractFileEmp(ContractFileEmp contractFileEmp) {
        this.contractFileEmp = contractFileEmp;
    }
}
