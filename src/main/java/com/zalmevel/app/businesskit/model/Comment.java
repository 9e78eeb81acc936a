/*
 * Models one comment on a target record as a Serializable bean. It holds the content, author and
 * delegator, timestamps, read flags, location, attachments, images, mentions, linked items and
 * form references. Equality and hashing go by id alone: two comments with the same non-empty id
 * are equal whatever their other fields hold. equals returns false whenever this comment's id is
 * null or empty. toString summarises a subset of the fields and prints the parent comment as well.
 * Apart from equals, hashCode and toString, the members simply store and return what they are
 * given.
 */
package com.zalmevel.app.businesskit.model;

import android.text.TextUtils;

import com.zalmevel.app.businesskit.common.Module;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Comment implements Serializable {
	/**
	 * The fixed serialVersionUID keeps serialized comments readable after compatible changes to
	 * the class; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 613342016613009271L;
	private String id;
	private String content;
	private String targetId;
	private String subtargetId;
	private String tenantKey;
	private long addTime;
	private long readTime;
	private boolean unread;
	private boolean ismarkread = false;
	/**
	 * Any non-null EmployeeInfo, Module or list element held in these fields must itself be
	 * Serializable for default Java serialization of a Comment to succeed.
	 */
	private EmployeeInfo commentor;
	private EmployeeInfo entruster;//委托人
	private Module module;
	/**
	 * The parent is another Comment, and toString prints it in full, so printing a reply walks the
	 * whole chain of parents.
	 */
	private Comment parent;
	private String targetName;
	private ArrayList<Attachment> attachments;
	private ArrayList<CommentAtUser> userDatas;
	private ArrayList<ChatImage> imageFiles;
	/**
	 * userData (a String) and userDatas (a list) are independent fields, and nothing in this class
	 * keeps the two in step.
	 */
	private String userData;
	/**
	 * latitude and longitude read 0.0 until they are set, so an unset location cannot be told
	 * apart from the coordinate 0,0.
	 */
	private double latitude;
	private double longitude;
	private String address;
	/**
	 * This field is read and written through getVisitType and setVisitType, not through accessors
	 * named after visitTypeObject.
	 */
	private CustomerPropery visitTypeObject; // 拜访类型对象
	private String client;//前端类型
	private String stepName;
	private List<Relevance> relevanceList;
	private SignatureImageVo simpleImageFile;
	private String commentType;//评论类型
	private String formId;//表单ID
	private String formDataId;//表单数据ID
	private String formTypeId;//表单类型ID
	private String formTypeDataId;

	/**
	 * mTempContent is reached through getTempOrginContent and setTempOrginContent; it is separate
	 * from originContent, and each of the two is set on its own.
	 */
	private String mTempContent;
	private String originContent;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	/**
	 * 获取阅读时间
	 * @return
	 */
	public long getReadTime() {
		return readTime;
	}

	/**
	 * 设置阅读时间
	 */
	public void setReadTime(long readTime) {
		this.readTime = readTime;
	}
	
	public EmployeeInfo getCommentor() {
		return commentor;
	}

	public void setCommentor(EmployeeInfo commentor) {
		this.commentor = commentor;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getTenantKey() {
		return tenantKey;
	}

	public void setTenantKey(String tenantKey) {
		this.tenantKey = tenantKey;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public Module getModule() {
		return module;
	}

	public void setModule(Module module) {
		this.module = module;
	}
	public Comment getParent() {
		return parent;
	}

	public void setParent(Comment parent) {
		this.parent = parent;
	}

	public ArrayList<Attachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(ArrayList<Attachment> attachments) {
		this.attachments = attachments;
	}

	public ArrayList<ChatImage> getImageFiles() {
		return imageFiles;
	}

	/**
	 * Despite its parameter name, this setter changes only imageFiles and leaves the attachments
	 * field untouched.
	 */
	public void setImageFiles(ArrayList<ChatImage> attachments) {
		this.imageFiles = attachments;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * These accessors read and write the address field.
	 */
	public String getcheckAddress() {
		return address;
	}

	public void setcheckAddress(String address) {
		this.address = address;
	}

	public boolean isIsmarkread() {
		return ismarkread;
	}

	public void setIsmarkread(boolean ismarkread) {
		this.ismarkread = ismarkread;
	}

	public ArrayList<CommentAtUser> getUserDatas() {
		return userDatas;
	}

	public void setUserDatas(ArrayList<CommentAtUser> userDatas) {
		this.userDatas = userDatas;
	}

	public String getUserData() {
		return userData;
	}

	public void setUserData(String userData) {
		this.userData = userData;
	}

	public CustomerPropery getVisitType() {
		return visitTypeObject;
	}

	public void setVisitType(CustomerPropery visitType) {
		this.visitTypeObject = visitType;
	}

	public String getSubtargetId() {
		return subtargetId;
	}

	public void setSubtargetId(String subtargetId) {
		this.subtargetId = subtargetId;
	}

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public String getStepName() {
		return stepName;
	}

	public void setStepName(String stepName) {
		this.stepName = stepName;
	}

	@Override
	public String toString() {
		// The output covers only id, content, targetName (labelled targetTitle), readTime,
		// commentor, targetId, tenantKey, addTime, module and parent, and it quotes the numeric
		// times like strings, e.g. Comment{id='7', content='ok', targetTitle='null', readTime='0',
		// ...}.
		return new StringBuffer("Comment{")
				.append("id='").append(id).append('\'')
				.append(", content='").append(content).append('\'')
				.append(", targetTitle='").append(targetName).append('\'')
				.append(", readTime='").append(readTime).append('\'')
				.append(", commentor=").append(commentor)
				.append(", targetId='").append(targetId).append('\'')
				.append(", tenantKey='").append(tenantKey).append('\'')
				.append(", addTime='").append(addTime).append('\'')
				.append(", module=").append(module)
				.append(", parent=").append(parent)
				.append('}').toString();
	}

	@Override
	public boolean equals(Object o) {
		if(o == null) {
			return false;
		}
		// Requires o to be a Comment and this id to be non-empty. For example, two comments that
		// both have id "42" are equal even when their content differs, while two comments with a
		// null id are not equal.
		return o instanceof Comment && !TextUtils.isEmpty(id) && id.equals(((Comment)o).id);
	}

	@Override
	public int hashCode() {
		// Matches equals: comments with a non-empty id hash by id.hashCode(), so equal comments
		// share a hash. With an empty id, the identity hash is used, and that is consistent
		// because equals returns false for such a comment.
		return TextUtils.isEmpty(id) ? super.hashCode() : id.hashCode();
	}

	public EmployeeInfo getEntruster() {
		return entruster;
	}

	public void setEntruster(EmployeeInfo entruster) {
		this.entruster = entruster;
	}

	public List<Relevance> getRelevanceList() {
		return relevanceList;
	}

	public void setRelevanceList(List<Relevance> relevanceList) {
		this.relevanceList = relevanceList;
	}

	public SignatureImageVo getSimpleImageFile() {
		return simpleImageFile;
	}

	public void setSimpleImageFile(SignatureImageVo imageFile) {
		this.simpleImageFile = imageFile;
	}

	public String getCommentType() {
		return commentType;
	}

	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getFormDataId() {
		return formDataId;
	}

	public void setFormDataId(String formDataId) {
		this.formDataId = formDataId;
	}

	public String getFormTypeDataId() {
		return formTypeDataId;
	}

	public void setFormTypeDataId(String formTypeDataId) {
		this.formTypeDataId = formTypeDataId;
	}

	public String getFormTypeId() {
		return formTypeId;
	}

	public void setFormTypeId(String formTypeId) {
		this.formTypeId = formTypeId;
	}

	public String getTempOrginContent() {
		return mTempContent;
	}

	public void setTempOrginContent(String mTempRoot) {
		this.mTempContent = mTempRoot;
	}

	public String getOriginContent() {
		return originContent;
	}

	public void setOriginContent(String originContent) {
		this.originContent = originContent;
	}
}
