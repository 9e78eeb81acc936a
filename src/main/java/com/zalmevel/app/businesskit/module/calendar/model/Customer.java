/*
 * Holds one customer record as a mutable bean of contact strings, a manager, four classification
 * properties, coordinates, related lists, form links, action flags and counters, each reached
 * through a plain getter and setter pair. The constructor sets the inherited module field to the
 * customer module, so every new instance starts tagged as a customer. Two derived getters walk the
 * share entries and return user ids filtered by share role. A nested enum pairs basic field names
 * with dot-prefixed display keys. No setter checks or copies its argument, so the lists passed in
 * are the same references the getters later return.
 */
package com.zalmevel.app.businesskit.module.calendar.model;

import com.zalmevel.app.businesskit.model.Attachment;
import com.zalmevel.app.businesskit.model.CustomerPropery;
import com.zalmevel.app.businesskit.model.DomainEntity;
import com.zalmevel.app.businesskit.model.EmployeeInfo;
import com.zalmevel.app.businesskit.model.Mainline;
import com.zalmevel.app.businesskit.model.Relevance;
import com.zalmevel.app.businesskit.model.ShareEntry;
import com.zalmevel.app.businesskit.module.form.model.Form;
import com.zalmevel.app.businesskit.module.scan.model.Contact;

import java.util.ArrayList;

public class Customer extends DomainEntity {
	/**
	 * Keeps the Java serialization stream version fixed; changing it makes instances written under
	 * the old value fail to read back.
	 */
	private static final long serialVersionUID = -8804908842201614857L;
	/**
	 * These text fields start as empty strings rather than null, so a fresh customer reads back ""
	 * from description through email until a setter stores something else, null included.
	 */
	private String description = "";
	private String address = "";
	private String zipCode = "";
	private String site = "";
	private String telphone = "";
	private String fax = "";
	private String email = "";
	/**
	 * Null until set; nothing here fills in a manager.
	 */
	private EmployeeInfo manager;
	private boolean deleted = false;
	/**
	 * Time fields hold whatever long the caller stores and read 0 until set.
	 */
	private long lastUpdateTime;
	private long lastContactTime;
	/**
	 * Status, type, region and industry share one property type and differ only by which slot
	 * holds them; each is null until set.
	 */
	private CustomerPropery status;
	private CustomerPropery type;
	private CustomerPropery region;
	private CustomerPropery industry;
	/**
	 * Boxed so that an unassigned employee can stay null, unlike the primitive counters below.
	 */
	private Long employeeId;
	// 详细地点
	private double lon;
	/**
	 * Both coordinates default to 0.0, so an unset location reads back as the point 0,0.
	 */
	private double lat;
	/**
	 * Null until set; getShareUserIDs and getPartterUserIDs treat null as an empty list.
	 */
	private ArrayList<ShareEntry> shareEntrys;
	private Contact contact;
	/**
	 * Free-form strings stored as given with no validation against any fixed set.
	 */
	private String orderType;
	private String filterType;
	/**
	 * Related lists stay null until set; the getters hand back the stored list itself, so edits
	 * through it change this customer.
	 */
	private ArrayList<Relevance> relevances;
	private ArrayList<Mainline> mainlines;
	private ArrayList<Attachment> attachments;
	private ArrayList<Tag> tags;
	private ArrayList<Contact> contacts;
	private ArrayList<Contract> contracts;
	private long lastCommentTime;

	/**
	 * Paired with formDataId; typeForm and typeFormDataId below form a second, independent pair.
	 */
	private Form form;
	private String formDataId;
	/**
	 * Action flags default to false and change only through their setters; nothing in this class
	 * derives them.
	 */
	private boolean canRelease;
	private boolean canReceive;
	private boolean canApplyReceive;
	private boolean canDistribute;
	private boolean canDelete;

	/**
	 * Counters default to 0 and are stored as given, so contractCount and contactCount are not
	 * kept in step with the sizes of the contracts and contacts lists.
	 */
	private int contactRemindCount;
	private int saleChanceCount;
	private int contractCount;
	private int contactCount;
	private String headImg;
	private String headImgSmall;
	private String existTime = "";// 年月
	/**
	 * Kept separately from mainlines; setting one leaves the other untouched.
	 */
	private ArrayList<String> mainlineIds;
	private String commonCustomerInfo;
	private ArrayList<String> sames;
	private String sourceName;
	/**
	 * Separate from lastCommentTime; each has its own setter and neither updates the other.
	 */
	private long commentTime;

	private int pricesCount;
	private int orderformsCount;
	private String openSeaName;
	private Form typeForm;
	private String typeFormDataId;

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getHeadImgSmall() {
		return headImgSmall;
	}

	public void setHeadImgSmall(String headImgSmall) {
		this.headImgSmall = headImgSmall;
	}

	public int getContactRemindCount() {
		return contactRemindCount;
	}

	public void setContactRemindCount(int contactRemindCount) {
		this.contactRemindCount = contactRemindCount;
	}

	public int getSaleChanceCount() {
		return saleChanceCount;
	}

	public void setSaleChanceCount(int saleChanceCount) {
		this.saleChanceCount = saleChanceCount;
	}

	public int getContractCount() {
		return contractCount;
	}

	public void setContractCount(int contractCount) {
		this.contractCount = contractCount;
	}

	public int getContactCount() {
		return contactCount;
	}

	public void setContactCount(int contactCount) {
		this.contactCount = contactCount;
	}

	public boolean isCanRelease() {
		return canRelease;
	}

	public void setCanRelease(boolean canRelease) {
		this.canRelease = canRelease;
	}

	public boolean isCanReceive() {
		return canReceive;
	}

	public void setCanReceive(boolean canReceive) {
		this.canReceive = canReceive;
	}

	public boolean isCanApplyReceive() {
		return canApplyReceive;
	}

	public void setCanApplyReceive(boolean canApplyReceive) {
		this.canApplyReceive = canApplyReceive;
	}

	public boolean isCanDistribute() {
		return canDistribute;
	}

	public void setCanDistribute(boolean canDistribute) {
		this.canDistribute = canDistribute;
	}

	public boolean isCanDelete() {
		return canDelete;
	}

	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}

	public Form getForm() {
		return form;
	}

	public void setForm(Form form) {
		this.form = form;
	}

	public String getFormDataId() {
		return formDataId;
	}

	public String getTypeFormDataId() {
		return typeFormDataId;
	}

	public void setTypeFormDataId(String typeFormDataId) {
		this.typeFormDataId = typeFormDataId;
	}

	public Form getTypeForm() {
		return typeForm;
	}

	public void setTypeForm(Form typeForm) {
		this.typeForm = typeForm;
	}

	public void setFormDataId(String formDataId) {
		this.formDataId = formDataId;
	}

	/**
	 * Tags the inherited module field so the base entity knows which module this record belongs
	 * to.
	 */
	public Customer() {
		this.module = com.zalmevel.app.businesskit.common.Module.customer;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public ArrayList<ShareEntry> getShareEntrys() {
		return shareEntrys;
	}

	public void setShareEntrys(ArrayList<ShareEntry> shareEntrys) {
		this.shareEntrys = shareEntrys;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public EmployeeInfo getManager() {
		return manager;
	}

	public void setManager(EmployeeInfo manager) {
		this.manager = manager;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public long getLastContactTime() {
		return lastContactTime;
	}

	public void setLastContactTime(long lastContactTime) {
		this.lastContactTime = lastContactTime;
	}

	public CustomerPropery getStatus() {
		return status;
	}

	public void setStatus(CustomerPropery status) {
		this.status = status;
	}

	public CustomerPropery getType() {
		return type;
	}

	public void setType(CustomerPropery type) {
		this.type = type;
	}

	public CustomerPropery getRegion() {
		return region;
	}

	public void setRegion(CustomerPropery region) {
		this.region = region;
	}

	public CustomerPropery getIndustry() {
		return industry;
	}

	public void setIndustry(CustomerPropery industry) {
		this.industry = industry;
	}

	/**
	 * Each constant is named after a customer attribute and carries a display key formed by
	 * prefixing that name with "customer.".
	 */
	public enum CustomerProperty {

		name("customer.name"),
		description("customer.description"),
		address("customer.address"),
		zipCode("customer.zipCode"),
		site("customer.site"),
		telphone("customer.telphone"),
		fax("customer.fax"),
		email("customer.email"),
		manager("customer.manager"),
		status("customer.status"),
		type("customer.type"),
		region("customer.region"),
		industry("customer.industry");

		private String displayName;

		/**
		 * Stores the key given in the constant list; the key is fixed per constant and has no
		 * setter.
		 */
		CustomerProperty(String displayName) {
			this.displayName = displayName;
		}

		/**
		 * Returns the key, e.g. the telphone constant gives "customer.telphone".
		 */
		public String getDisplayName() {
			return displayName;
		}

		/**
		 * Returns the constant's identifier, the same text as name(), e.g. "telphone" for the
		 * telphone constant.
		 */
		public String getName() {
			return this.name();
		}
	}

	public Long getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(Long employeeId) {
		this.employeeId = employeeId;
	}

	public Contact getContact() {
		return contact;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getFilterType() {
		return filterType;
	}

	public void setFilterType(String filterType) {
		this.filterType = filterType;
	}

	public ArrayList<Relevance> getRelevances() {
		return relevances;
	}

	public void setRelevances(ArrayList<Relevance> relevances) {
		this.relevances = relevances;
	}

	public ArrayList<Attachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(ArrayList<Attachment> attachments) {
		this.attachments = attachments;
	}

	public ArrayList<Mainline> getMainlines() {
		return mainlines;
	}

	public void setMainlines(ArrayList<Mainline> mainlines) {
		this.mainlines = mainlines;
	}

	public ArrayList<Tag> getTags() {
		return tags;
	}

	public void setTags(ArrayList<Tag> tags) {
		this.tags = tags;
	}

	public long getLastCommentTime() {
		return lastCommentTime;
	}

	public void setLastCommentTime(long lastCommentTime) {
		this.lastCommentTime = lastCommentTime;
	}

	public ArrayList<Contact> getContacts() {
		return contacts;
	}

	public void setContacts(ArrayList<Contact> contacts) {
		this.contacts = contacts;
	}

	public ArrayList<Contract> getContracts() {
		return contracts;
	}

	public void setContracts(ArrayList<Contract> contracts) {
		this.contracts = contracts;
	}

	/**
	 * Builds a new list on every call, so callers may modify it without touching the share
	 * entries; null share entries give an empty list.
	 */
	public ArrayList<String> getShareUserIDs() {
		ArrayList<String> result = new ArrayList<String>();
		if (this.getShareEntrys() == null) {
			return result;
		}
		for (ShareEntry share : this.getShareEntrys()) {
			// Keeps only entries that are sharers and whose entry type is a user, in list order;
			// duplicate ids are kept as they appear.
			if (share.getShareType() == ShareEntry.ShareType.sharer
					&& share.getEntryType() == com.zalmevel.app.businesskit.common.Module.user)
				result.add(share.getSid());
		}
		return result;
	}

	/**
	 * Same walk as getShareUserIDs but keeps participant entries, so a user listed both ways
	 * appears in both results.
	 */
	public ArrayList<String> getPartterUserIDs() {
		ArrayList<String> result = new ArrayList<String>();
		if (this.getShareEntrys() == null) {
			return result;
		}
		for (ShareEntry share : this.getShareEntrys()) {
			// Both the participants share type and the user entry type must match; entries for
			// other modules are skipped.
			if (share.getShareType() == ShareEntry.ShareType.participants
					&& share.getEntryType() == com.zalmevel.app.businesskit.common.Module.user)
				result.add(share.getSid());
		}
		return result;
	}

	public String getExistTime() {
		return existTime;
	}

	public void setExistTime(String existTime) {
		this.existTime = existTime;
	}

	public ArrayList<String> getMainlineIds() {
		return mainlineIds;
	}

	public void setMainlineIds(ArrayList<String> mainlineIds) {
		this.mainlineIds = mainlineIds;
	}

	public String getCommonCustomerInfo() {
		return commonCustomerInfo;
	}

	public void setCommonCustomerInfo(String commonCustomerInfo) {
		this.commonCustomerInfo = commonCustomerInfo;
	}

	public ArrayList<String> getSames() {
		return sames;
	}

	public void setSames(ArrayList<String> sames) {
		this.sames = sames;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public long getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(long commentTime) {
		this.commentTime = commentTime;
	}

	public int getPricesCount() {
		return pricesCount;
	}

	public void setPricesCount(int pricesCount) {
		this.pricesCount = pricesCount;
	}

	public int getOrderformsCount() {
		return orderformsCount;
	}

	public void setOrderformsCount(int orderformsCount) {
		this.orderformsCount = orderformsCount;
	}

	public String getOpenSeaName() {
		return openSeaName;
	}

	public void setOpenSeaName(String openSeaName) {
		this.openSeaName = openSeaName;
	}

}
