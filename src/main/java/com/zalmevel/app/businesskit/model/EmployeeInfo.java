/*
 * Holds one employee's profile, contact and login details, organisation links (department,
 * positions, superior, assistants) and per-module activity counters in one serializable bean.
 * Nearly every member is a plain accessor, but a few getters normalise on read: a null username is
 * stored back as "" and an empty pinyin as "#". Identity rests on id alone, because equals and
 * hashCode ignore every other field. Avatar strings are read through getP1 to getP5 and
 * getPidByNumber, none of which returns null, and the nested EmployeeStatus enum maps status names
 * to string resource ids.
 */
package com.zalmevel.app.businesskit.model;

import android.text.TextUtils;

import com.zalmevel.app.businesskit.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Serializable, so every field type stored here, including Avatar, Department, Grade
 * and UserState, must also be serializable for ObjectOutputStream to write an instance.
 */
public class EmployeeInfo implements Serializable {
    /**
     * Only toString reads this field; getName and setName work on username instead.
     */
    private String name;
    /**
     * The only field that equals and hashCode look at, so keep it unchanged while an instance is
     * held in a HashSet or used as a HashMap key.
     */
    private String id;
    private Avatar avatar;
    private String username;
    private String jobNum;
    /**
     * Starts as "male", the value of SEX_MAIL; setSex stores any string without checking it.
     */
    private String sex = "male";
    private Department department;
    /**
     * Starts empty, so getPinyin reports "#" until a non-empty value is set.
     */
    private String pinyin = "";
    private String account;
    private String password;
    private String email;
    private String mobile;
    private String telephone;
    private String status;
    private String rank;

    private long lastLoginTime;
    private int loginCount;
    private int fansCount;
    private int commentMeCount;
    private int myCommentCount;
    private int followCount;
    private int blogCount;
    private int favCount;
    private int taskCount = 0;
    private int customerCount = 0;
    private int documentCount = 0;
    private int subordinateCount = 0;
    private int flowCount = 0;
    private boolean admin;
    private boolean subordinate;
    private Grade grade;
    private int contractCount;
    private int mainlineCount;
    private int saleChanceCount;
    private int productionCount;
    private int competitorCount;
    private String activeDate;
    private int superiorstatus = 0;
    private boolean checkAttend;
    public static final String SEX_MAIL = "male";
    public static final String SEX_FEMAIL = "female";
    /**
     * Holds the superior as a full object, while superiorId holds only an id; the two are set
     * independently and nothing in this class keeps them in step.
     */
    private EmployeeInfo superior;
    private String superiorId;

    private int reportCount;
    private String bindingEmail;
    private String bindingMobile;
    private Department position;
    private List<Department> otherPostion;
    private String message;
    private boolean isShowMenu = false;
    /**
     * Starts as "#", the same bucket getPinyinIndex returns for text that does not begin with a
     * Latin letter; the setter stores any value as given.
     */
    private String sortLetters = "#";//显示数据拼音的首字母
    private String hiredate;

    private int clueCount;

    // 助理对应的信息实体
    private EmployeeInfo assistant;

    /**
     * Created empty so getAssistantEntrys returns a list even if nothing was ever set; calling
     * setAssistantEntrys(null) removes that guarantee.
     */
    private ArrayList<EmployeeInfo> assistantEntrys = new ArrayList<EmployeeInfo>();


    public boolean isCheckAttend() {
        return checkAttend;
    }

    public void setCheckAttend(boolean checkAttend) {
        this.checkAttend = checkAttend;
    }

    public int getClueCount() {
        return clueCount;
    }

    public void setClueCount(int clueCount) {
        this.clueCount = clueCount;
    }

    /**
     * Unlike the assistant, open-access and share lists, this list has no initial value and stays
     * null until it is set.
     */
    private List<Department> partTimeDeparmentList;
    private String relation;

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String logogram;

    /**
     * Returns username rather than the name field, and writes "" back into username when it is
     * null, so this and getUsername give the same value and neither returns null.
     */
    public String getName() {
        if (username == null) {
            username = "";
        }
        return username;
    }

    /**
     * Writes username, so setName and setUsername overwrite each other.
     */
    public void setName(String name) {
        this.username = name;
    }

    public Avatar getAvatar() {
        return avatar;
    }

    public void setAvatar(Avatar avatar) {
        this.avatar = avatar;
    }

    public String getUsername() {
        if (username == null) {
            username = "";
        }
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Grade getGrade() {
        return grade;
    }

    public void setGrade(Grade grade) {
        this.grade = grade;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    /**
     * Replaces a null or empty pinyin with "#" and stores it, so the first call can change the
     * field, and the value is never empty afterwards.
     */
    public String getPinyin() {
        if (TextUtils.isEmpty(pinyin)) {
            pinyin = "#";
        }
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getLogogram() {
        return logogram;
    }

    public void setLogogram(String logogram) {
        this.logogram = logogram;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getJobNum() {
        return jobNum;
    }

    public void setJobNum(String jobNum) {
        this.jobNum = jobNum;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public String getSuperiorId() {
        return superiorId;
    }

    public void setSuperiorId(String superiorId) {
        this.superiorId = superiorId;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public int getLoginCount() {
        return loginCount;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getCommentMeCount() {
        return commentMeCount;
    }

    public void setCommentMeCount(int commentMeCount) {
        this.commentMeCount = commentMeCount;
    }

    public int getMyCommentCount() {
        return myCommentCount;
    }

    public void setMyCommentCount(int myCommentCount) {
        this.myCommentCount = myCommentCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getBlogCount() {
        return blogCount;
    }

    public void setBlogCount(int blogCount) {
        this.blogCount = blogCount;
    }

    public int getFavCount() {
        return favCount;
    }

    public void setFavCount(int favCount) {
        this.favCount = favCount;
    }

    public String getActiveDate() {
        return activeDate;
    }

    public void setActiveDate(String activeDate) {
        this.activeDate = activeDate;
    }

    /**
     * Decides only from getPics() being non-empty; the P1 to P5 values are not checked here.
     */
    public boolean hasAvatar() {
        if (this.getAvatar() == null) {
            return false;
        } else if (TextUtils.isEmpty(this.getAvatar().getPics())) {
            return false;
        } else {
            return true;
        }
    }

    public EmployeeInfo getSuperior() {
        return superior;
    }

    public void setSuperior(EmployeeInfo superior) {
        this.superior = superior;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    public int getCustomerCount() {
        return customerCount;
    }

    public void setCustomerCount(int customerCount) {
        this.customerCount = customerCount;
    }

    public int getDocumentCount() {
        return documentCount;
    }

    public void setDocumentCount(int documentCount) {
        this.documentCount = documentCount;
    }

    public int getSubordinateCount() {
        return subordinateCount;
    }

    public void setSubordinateCount(int subordinateCount) {
        this.subordinateCount = subordinateCount;
    }

    public int getFlowCount() {
        return flowCount;
    }

    public void setFlowCount(int flowCount) {
        this.flowCount = flowCount;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public boolean isSubordinate() {
        return subordinate;
    }

    public void setSubordinate(boolean subordinate) {
        this.subordinate = subordinate;
    }

    public int getSuperiorstatus() {
        return superiorstatus;
    }

    public void setSuperiorstatus(int superiorstatus) {
        this.superiorstatus = superiorstatus;
    }

    public boolean isShowMenu() {
        return isShowMenu;
    }

    public void setShowMenu(boolean showMenu) {
        isShowMenu = showMenu;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public int getMainlineCount() {
        return mainlineCount;
    }

    public void setMainlineCount(int mainlineCount) {
        this.mainlineCount = mainlineCount;
    }

    public int getReportCount() {
        return reportCount;
    }

    public void setReportCount(int reportCount) {
        this.reportCount = reportCount;
    }

    public String getBindingEmail() {
        return bindingEmail;
    }

    public void setBindingEmail(String bindingEmail) {
        this.bindingEmail = bindingEmail;
    }

    public String getBindingMobile() {
        return bindingMobile;
    }

    public void setBindingMobile(String bindingMobile) {
        this.bindingMobile = bindingMobile;
    }

    public EmployeeInfo getAssistant() {
        return assistant;
    }

    public void setAssistant(EmployeeInfo assistant) {
        this.assistant = assistant;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes entries changes this
     * object's list.
     */
    public ArrayList<EmployeeInfo> getAssistantEntrys() {
        return assistantEntrys;
    }

    public void setAssistantEntrys(ArrayList<EmployeeInfo> assistantEntrys) {
        this.assistantEntrys = assistantEntrys;
    }

    /**
     * openAccess and shareEntrys are declared further down, but their initialisers run when the
     * object is created, so these getters also start out returning empty lists.
     */
    public ArrayList<EmployeeInfo> getOpenAccess() {
        return openAccess;
    }

    public void setOpenAccess(ArrayList<EmployeeInfo> openAccess) {
        this.openAccess = openAccess;
    }

    public ArrayList<EmployeeInfo> getShareEntrys() {
        return shareEntrys;
    }

    public void setShareEntrys(ArrayList<EmployeeInfo> shareEntrys) {
        this.shareEntrys = shareEntrys;
    }

    // 授权开通模块
    private ArrayList<EmployeeInfo> openAccess = new ArrayList<EmployeeInfo>();
    // 授权共享模块
    private ArrayList<EmployeeInfo> shareEntrys = new ArrayList<EmployeeInfo>();

    public int getProductionCount() {
        return productionCount;
    }

    public void setProductionCount(int productionCount) {
        this.productionCount = productionCount;
    }

    public int getSaleChanceCount() {
        return saleChanceCount;
    }

    public void setSaleChanceCount(int saleChanceCount) {
        this.saleChanceCount = saleChanceCount;
    }

    public int getCompetitorCount() {
        return competitorCount;
    }

    public void setCompetitorCount(int competitorCount) {
        this.competitorCount = competitorCount;
    }

    public int getContractCount() {
        return contractCount;
    }

    public void setContractCount(int contractCount) {
        this.contractCount = contractCount;
    }

    public List<Department> getPartTimeDeparmentList() {
        return partTimeDeparmentList;
    }

    public void setPartTimeDeparmentList(List<Department> partTimeDeparmentList) {
        this.partTimeDeparmentList = partTimeDeparmentList;
    }

    /**
     * Indicate this user invisible other users or not
     */
    private boolean invisible = false;

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    private UserState userState;

    public UserState getUserState() {
        return userState;
    }

    public void setUserState(UserState userState) {
        this.userState = userState;
    }

    /**
     * Compares only id using TextUtils.equals, which treats two null ids as equal. For example,
     * two instances with id "7" but different names are equal, and so are two instances whose id
     * was never set.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof EmployeeInfo && TextUtils.equals(((EmployeeInfo) o).getId(), id);
    }

    /**
     * Hashes id alone to stay consistent with equals, using -1 for a null id so that every id-less
     * instance gets the same hash.
     */
    @Override
    public int hashCode() {
        return id == null ? -1 : id.hashCode();
    }

    @Override
    public String toString() {
        // Lists the scalar profile fields and most counters plus avatar and department. Grade,
        // superior, assistant, all list fields and taskCount, customerCount, documentCount and
        // subordinateCount are left out.
        return new StringBuffer("EmployeeInfo{")
                .append("name='").append(name).append('\'')
                .append(", id='").append(id).append('\'')
                .append(", avatar=").append(avatar)
                .append(", username='").append(username).append('\'')
                .append(", jobNum='").append(jobNum).append("'")
                .append(", sex='").append(sex).append('\'')
                .append(", department=").append(department)
                .append(", pinyin='").append(pinyin).append('\'')
                .append(", account='").append(account).append('\'')
                .append(", password='").append(password).append('\'')
                .append(", email='").append(email).append('\'')
                .append(", mobile='").append(mobile).append('\'')
                .append(", telephone='").append(telephone).append('\'')
                .append(", status='").append(status).append('\'')
                .append(", rank='").append(rank).append('\'')
                .append(", lastLoginTime='").append(lastLoginTime).append('\'')
                .append(", loginCount=").append(loginCount)
                .append(", fansCount=").append(fansCount)
                .append(", commentMeCount=").append(commentMeCount)
                .append(", myCommentCount=").append(myCommentCount)
                .append(", followCount=").append(followCount)
                .append(", blogCount=").append(blogCount)
                .append(", flowCount=").append(flowCount)
                .append(", favCount=").append(favCount)
                .append(", mainlineCount=").append(mainlineCount)
                .append(", contractCount=").append(contractCount)
                .append(", saleChanceCount=").append(saleChanceCount)
                .append(", productionCount=").append(productionCount)
                .append(", competitorCount=").append(competitorCount)
                .append(", activeDate='").append(activeDate).append('\'')
                .append(",relation='").append(relation).append('\'')
                .append('}').toString();
    }

    public Department getPosition() {
        return position;
    }

    public void setPosition(Department position) {
        this.position = position;
    }

    public List<Department> getOtherPostion() {
        return otherPostion;
    }

    public void setOtherPostion(List<Department> otherPostion) {
        this.otherPostion = otherPostion;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the avatar's P1 string, or "" when there is no avatar or P1 is null. Unlike
     * getPidByNumber it never falls back to another P value, and getP2 to getP5 follow the same
     * pattern.
     */
    public String getP1() {
        return getAvatar() != null && getAvatar().getP1() != null ? getAvatar().getP1() : "";
    }

    public String getP2() {
        return getAvatar() != null && getAvatar().getP2() != null ? getAvatar().getP2() : "";
    }

    public String getP3() {
        return getAvatar() != null && getAvatar().getP3() != null ? getAvatar().getP3() : "";
    }

    public String getP4() {
        return getAvatar() != null && getAvatar().getP4() != null ? getAvatar().getP4() : "";
    }

    public String getP5() {
        return getAvatar() != null && getAvatar().getP5() != null ? getAvatar().getP5() : "";
    }

    /**
     * 获取字符串首字母
     *
     * @param str
     * @return
     */
    public static String getPinyinIndex(String str) {
        // Remains the result for null, empty or non-letter input.
        String catalog = "#";

        if (!TextUtils.isEmpty(str)) {
            if (str.length() > 0) {
                // Keeps only the first character in upper case, so "zhang" becomes "Z".
                str = str.substring(0, 1).toUpperCase();
            }
            // The single character must be A to Z, so digits, symbols and non-Latin characters
            // such as Chinese ones leave "#"; for example "3m" gives "#".
            if (str.matches("[A-Z]")) {// 如果不是英文字母就为#

                catalog = str;

            }
        }
        return catalog;
    }

    /**
     * 员工账号的状态
     */
    public enum EmployeeStatus {
            /**
             * 正常
             */
            normal(R.string.on_the_job),
        /**
         * 禁用
         */
        unavailable(R.string.leave_the_job),
            /**
             * 锁定
             */
            locked(R.string.task_locking),
        /**
         * 未激活
         */
        invited(R.string.no_activation),;

        /**
         * Holds an Android string resource id from R.string rather than display text, so it must
         * be resolved through a Context before it is shown.
         */
        private int displayName;

        EmployeeStatus(int displayName) {
            this.displayName = displayName;
        }

        public int getDisplayName() {
            return displayName;
        }

        /**
         * Returns the constant's declared name, the same spelling that from() expects.
         */
        public String getName() {
            return this.name();
        }

        /**
         * Maps a stored status string back to a constant by exact, case-sensitive name. For
         * example, "locked" gives locked, while "Locked", an unknown name or null gives null,
         * because the exceptions from valueOf are caught and dropped.
         */
        public static EmployeeStatus from(String name) {
            try {
                return EmployeeStatus.valueOf(name);
            } catch (Exception ignored) {
            }
            return null;
        }
    }

    public String getHiredate() {
        return hiredate;
    }

    public void setHiredate(String hiredate) {
        this.hiredate = hiredate;
    }

    private List<Department> simpleDepartments;

    public List<Department> getSimpleDepartments() {
        return simpleDepartments;
    }

    public void setSimpleDepartments(List<Department> simpleDepartments) {
        this.simpleDepartments = simpleDepartments;
    }

    /**
     * Picks the avatar string for number 1 to 5 and treats any other number as 3; if that value is
     * empty, it takes the first non-empty of P1 to P5 in order. For example, number 9 with P3
     * empty, P1 empty and P2 "b" returns "b".
     */
    public String getPidByNumber(int number) {
        String P = "";
        if (avatar != null) {
            switch (number) {
                case 1:
                    P = avatar.getP1();
                    break;
                case 2:
                    P = avatar.getP2();
                    break;
                case 3:
                    P = avatar.getP3();
                    break;
                case 4:
                    P = avatar.getP4();
                    break;
                case 5:
                    P = avatar.getP5();
                    break;
                default:
                    P = avatar.getP3();
                    break;
            }

        }

        // Runs only when the chosen value is null or empty, and again does nothing when there is
        // no avatar.
        if (TextUtils.isEmpty(P)) {
            if (avatar != null) {
                P = avatar.getP1();
                if (TextUtils.isEmpty(P)) {
                    P = avatar.getP2();
                }
                if (TextUtils.isEmpty(P)) {
                    P = avatar.getP3();
                }
                if (TextUtils.isEmpty(P)) {
                    P = avatar.getP4();
                }
                if (TextUtils.isEmpty(P)) {
                    P = avatar.getP5();
                }
            }
        }

        // Reached with null when there is no avatar or when the last value tried is null, so
        // callers always get a string.
        if (P == null) {
            P = "";
        }

        return P;
    }

    /**
     * Fixed so that serialized instances stay readable after compatible class changes; altering it
     * makes earlier serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 6312731169539017372L;
}
