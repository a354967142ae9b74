/*
 * Models the reply that lists completed sites: a status plus SiteList records. Each record carries
 * site details, inspection-task details and a checklist of Task.Checklist items. SiteList is also
 * the row type of GetSiteinfoList and GetTaskListToTeam, so a change to its fields affects all
 * three replies. Some fields are public and read directly; others are private and reachable only
 * through the accessors, and toString lists both kinds. Dates, coordinates and other values are
 * kept as strings, with no parsing or checking here.
 */
package bean;

import java.io.Serializable;
import java.util.List;

/**
 * 
 *         获取已完成站点列表的返回对象
 * 
 */
public class GetCheckedSiteinfoList implements Serializable{

	/**
	 * Raw status text from the reply; nothing in this class interprets it.
	 */
	public String status;
	/**
	 * Stays null unless assigned, because no initializer creates an empty list.
	 */
	public List<SiteList> list;

	/**
	 * A non-static inner class, so every SiteList holds a reference to an enclosing
	 * GetCheckedSiteinfoList. With Java serialization, writing a SiteList also writes that outer
	 * object, and it succeeds only if every Task.Checklist in checklist is serializable too.
	 */
	public class SiteList implements Serializable {
		public String sitename;
		public String sitecode;
		public String leadname;// 所属片区
		public String sitetypecode;// 站类型code
		public String sitearea;// 站场面积
		public String siteaddress;// 详细地址
		public String bottlewarehouse;// 储配所
		public String operatingroom;// 营业厅

		public String sitecompany;// 单位名称
		/**
		 * The period bounds are plain strings with no range check, so an end earlier than the
		 * start is accepted here.
		 */
		public String usablebegin;// 使用期限，开始年
		public String usableend;// 使用期限
		public String setpersons;// 定员
		public String setcars;// 定车
		/**
		 * An int, so it reads 0 when never set, not null. It is a separate field from siteid
		 * below.
		 */
		public int id;// 站点id
		/**
		 * Private fields such as sitestatus, sitelevel, mapx, mapy, the task block, housenumber,
		 * alertnumber and checkstatus can be read or written only through their accessors.
		 */
		private String sitestatus;// 站点状态
		public String leadcode;// 片区代码
		public String sitetypename;// 站类型名称
		private String sitelevel;// 站级别

		/**
		 * Coordinates stay strings; they must be converted before any numeric use.
		 */
		private String mapx;// 地图坐标
		private String mapy;// 地图坐标
		
		public String remark;//备注
		public String tel1;//固定电话
		public String tel2;//手机号码
		
		private String tasktypecode;//任务类型
		private String taskcode;//检查code
		private String cpersoncode;//检查人员
		private String cpersonname;
		private String cdate;//离检查日期防护
		/**
		 * Like id, an int that reads 0 when unset.
		 */
		private int siteid;//站点ID
		
		private String objectaddress;//被检查对象详细地址
		private String objectx;//被检查对象地图坐标
		private String objecty;//被检查对象地图坐标
		private String taskmission;//任务内容
		private String checkdate;//下次大检查日期
		private String tasktoteam;//任务下达班组
		private String tasktoperson;//任务下达人员
		private String taskstate;//任务状态
		private String taskperson;//任务负责人
			

		private String housenumber;// 门牌号
		private String alertnumber;// 预警号
		public String issuing;// 发证机关
		public String issuingdate;// 发证机关日期

		private String checkstatus;// 检查状态
		
		/**
		 * Has the element type MyTaskAdapter takes, so it can back that adapter. The adapter's
		 * constructor then resets isSelect, strImg and edString on these very items.
		 */
		public List<Task.Checklist> checklist;
		
		/**
		 * The accessors are plain get/set pairs with no copying, trimming or null checks.
		 */
		public String getSitename() {
			return sitename;
		}

		public void setSitename(String sitename) {
			this.sitename = sitename;
		}

		public String getSitecode() {
			return sitecode;
		}

		public void setSitecode(String sitecode) {
			this.sitecode = sitecode;
		}

		public String getLeadname() {
			return leadname;
		}

		public void setLeadname(String leadname) {
			this.leadname = leadname;
		}

		public String getSitetypecode() {
			return sitetypecode;
		}

		public void setSitetypecode(String sitetypecode) {
			this.sitetypecode = sitetypecode;
		}

		public String getSitearea() {
			return sitearea;
		}

		public void setSitearea(String sitearea) {
			this.sitearea = sitearea;
		}

		public String getSiteaddress() {
			return siteaddress;
		}

		public void setSiteaddress(String siteaddress) {
			this.siteaddress = siteaddress;
		}

		public String getBottlewarehouse() {
			return bottlewarehouse;
		}

		public void setBottlewarehouse(String bottlewarehouse) {
			this.bottlewarehouse = bottlewarehouse;
		}

		public String getOperatingroom() {
			return operatingroom;
		}

		public void setOperatingroom(String operatingroom) {
			this.operatingroom = operatingroom;
		}

		public List<Task.Checklist> getChecklist() {
			return checklist;
		}

		/**
		 * Stores the given list reference itself, so later changes made through the caller's list
		 * show up here, and getChecklist returns that same list.
		 */
		public void setChecklist(List<Task.Checklist> checklist) {
			this.checklist = checklist;
		}

		public String getSitecompany() {
			return sitecompany;
		}

		public void setSitecompany(String sitecompany) {
			this.sitecompany = sitecompany;
		}

		public String getUsablebegin() {
			return usablebegin;
		}

		public void setUsablebegin(String usablebegin) {
			this.usablebegin = usablebegin;
		}

		public String getUsableend() {
			return usableend;
		}

		public void setUsableend(String usableend) {
			this.usableend = usableend;
		}

		public String getSetpersons() {
			return setpersons;
		}

		public void setSetpersons(String setpersons) {
			this.setpersons = setpersons;
		}

		public String getSetcars() {
			return setcars;
		}

		public void setSetcars(String setcars) {
			this.setcars = setcars;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getSitestatus() {
			return sitestatus;
		}

		public void setSitestatus(String sitestatus) {
			this.sitestatus = sitestatus;
		}

		public String getLeadcode() {
			return leadcode;
		}

		public void setLeadcode(String leadcode) {
			this.leadcode = leadcode;
		}

		public String getSitetypename() {
			return sitetypename;
		}

		public void setSitetypename(String sitetypename) {
			this.sitetypename = sitetypename;
		}

		public String getSitelevel() {
			return sitelevel;
		}

		public void setSitelevel(String sitelevel) {
			this.sitelevel = sitelevel;
		}

		public String getMapx() {
			return mapx;
		}

		public void setMapx(String mapx) {
			this.mapx = mapx;
		}

		public String getMapy() {
			return mapy;
		}

		public void setMapy(String mapy) {
			this.mapy = mapy;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getTel1() {
			return tel1;
		}

		public void setTel1(String tel1) {
			this.tel1 = tel1;
		}

		public String getTel2() {
			return tel2;
		}

		public void setTel2(String tel2) {
			this.tel2 = tel2;
		}

		public String getHousenumber() {
			return housenumber;
		}

		public void setHousenumber(String housenumber) {
			this.housenumber = housenumber;
		}

		public String getAlertnumber() {
			return alertnumber;
		}

		public void setAlertnumber(String alertnumber) {
			this.alertnumber = alertnumber;
		}

		public String getIssuing() {
			return issuing;
		}

		public void setIssuing(String issuing) {
			this.issuing = issuing;
		}

		public String getIssuingdate() {
			return issuingdate;
		}

		public void setIssuingdate(String issuingdate) {
			this.issuingdate = issuingdate;
		}

		public String getCheckstatus() {
			return checkstatus;
		}

		public void setCheckstatus(String checkstatus) {
			this.checkstatus = checkstatus;
		}

		public String getTasktypecode() {
			return tasktypecode;
		}

		public void setTasktypecode(String tasktypecode) {
			this.tasktypecode = tasktypecode;
		}

		public String getTaskcode() {
			return taskcode;
		}

		public void setTaskcode(String taskcode) {
			this.taskcode = taskcode;
		}

		public String getCpersoncode() {
			return cpersoncode;
		}

		public void setCpersoncode(String cpersoncode) {
			this.cpersoncode = cpersoncode;
		}

		public String getCpersonname() {
			return cpersonname;
		}

		public void setCpersonname(String cpersonname) {
			this.cpersonname = cpersonname;
		}

		public String getCdate() {
			return cdate;
		}

		public void setCdate(String cdate) {
			this.cdate = cdate;
		}

		public int getSiteid() {
			return siteid;
		}

		public void setSiteid(int siteid) {
			this.siteid = siteid;
		}

		public String getObjectaddress() {
			return objectaddress;
		}

		public void setObjectaddress(String objectaddress) {
			this.objectaddress = objectaddress;
		}

		public String getObjectx() {
			return objectx;
		}

		public void setObjectx(String objectx) {
			this.objectx = objectx;
		}

		public String getObjecty() {
			return objecty;
		}

		public void setObjecty(String objecty) {
			this.objecty = objecty;
		}

		public String getTaskmission() {
			return taskmission;
		}

		public void setTaskmission(String taskmission) {
			this.taskmission = taskmission;
		}

		public String getCheckdate() {
			return checkdate;
		}

		public void setCheckdate(String checkdate) {
			this.checkdate = checkdate;
		}

		public String getTasktoteam() {
			return tasktoteam;
		}

		public void setTasktoteam(String tasktoteam) {
			this.tasktoteam = tasktoteam;
		}

		public String getTasktoperson() {
			return tasktoperson;
		}

		public void setTasktoperson(String tasktoperson) {
			this.tasktoperson = tasktoperson;
		}

		public String getTaskstate() {
			return taskstate;
		}

		public void setTaskstate(String taskstate) {
			this.taskstate = taskstate;
		}

		public String getTaskperson() {
			return taskperson;
		}

		public void setTaskperson(String taskperson) {
			this.taskperson = taskperson;
		}

		/**
		 * Builds one line containing every field, private ones included. Unset strings print as
		 * null, and checklist is rendered by the list's own toString, which calls each item's
		 * toString.
		 */
		@Override
		public String toString() {
			return "SiteList [sitename=" + sitename + ", sitecode=" + sitecode
					+ ", leadname=" + leadname + ", sitetypecode="
					+ sitetypecode + ", sitearea=" + sitearea
					+ ", siteaddress=" + siteaddress + ", bottlewarehouse="
					+ bottlewarehouse + ", operatingroom=" + operatingroom
					+ ", sitecompany=" + sitecompany + ", usablebegin="
					+ usablebegin + ", usableend=" + usableend
					+ ", setpersons=" + setpersons + ", setcars=" + setcars
					+ ", id=" + id + ", sitestatus=" + sitestatus
					+ ", leadcode=" + leadcode + ", sitetypename="
					+ sitetypename + ", sitelevel=" + sitelevel + ", mapx="
					+ mapx + ", mapy=" + mapy + ", remark=" + remark
					+ ", tel1=" + tel1 + ", tel2=" + tel2 + ", tasktypecode="
					+ tasktypecode + ", taskcode=" + taskcode
					+ ", cpersoncode=" + cpersoncode + ", cpersonname="
					+ cpersonname + ", cdate=" + cdate + ", siteid=" + siteid
					+ ", objectaddress=" + objectaddress + ", objectx="
					+ objectx + ", objecty=" + objecty + ", taskmission="
					+ taskmission + ", checkdate=" + checkdate
					+ ", tasktoteam=" + tasktoteam + ", tasktoperson="
					+ tasktoperson + ", taskstate=" + taskstate
					+ ", taskperson=" + taskperson + ", housenumber="
					+ housenumber + ", alertnumber=" + alertnumber
					+ ", issuing=" + issuing + ", issuingdate=" + issuingdate
					+ ", checkstatus=" + checkstatus + ", checklist="
					+ checklist + "]";
		}

		
   
	}
	
	
}
