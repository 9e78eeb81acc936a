/*
 * Enum of form component keys, named in a mix of camel case, lower case and upper snake case.
 */
package com.zalmevel.app.businesskit.module.form.model;

/**
 * The component types of a form layout ("componentKey"); unknown keys are read as other.
 */
public enum ComponentKeyEnum {
    /**
     * Enum valueOf is case-sensitive, so a key that differs only in case, such as "Number",
     * matches no constant.
     */
    number, cash, text, multiSelect, singleSelect, select, dateInterval, date, other, fold,
    relatedDoc, relatedDocBox, address, input, workflow_list, number_stars, signature, barcode,
    longitude, appLongitude, DELIVERY_PERSON_INFO_LIST, DELIVERY_GOOD_DETAIL_LIST, RECIPIENT_INFO_LIST,
    IMPLEMENT_CONTENT_LIST, FINISH_DURATION_LIST, REJECT_LIST, FEEDBACK_CONTENT_LIST, OPERATE_RECORD_LIST,
    generalForm, timeinterval, image, departmentSelect, employeeSelect, line, paragraph, email, mobile,
    telphone, file, signatureField, singleImageField, moreImageField, rateField, onlyWord, word,
    mutiselectField, serialNumber, tab, control, option_btn, location, grids, idCard, progressBar,
    slider, dataTable
}
