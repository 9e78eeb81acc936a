/*
 * Response envelope for the list of available languages, with status, code, msg and one
 * LanguageListBean per language.
 */
package com.zalmevel.app.businesskit.module.language.model;

import java.io.Serializable;
import java.util.List;

public class BaseLanguageBean implements Serializable {

	private static final long serialVersionUID = -6966786960627501865L;
	public boolean status;
	public List<LanguageListBean> data;
    public int code;
    public String msg;

    public class LanguageListBean implements Serializable{

		public String langid; //语言id
		public String langtype;//语言类型
		public String langdesc;//语言描述
		public String langdescCn;//语言描述
		public int isdefault;//默认语言

	}
}
