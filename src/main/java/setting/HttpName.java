/*
 * Gives each server call a distinct small number, named after the endpoints in Host; the values
 * jump from 9 to 17.
 */
package setting;

public class HttpName {
    public static final byte AppLogin = 1;
    public static final byte GetNoticelist = 2;
    public static final byte GetNoticeInfoByID = 3; // 站内信详细信息
    public static final byte UpdateUserPwd = 4;
    public static final byte ReadNotice = 5;//通知已读
    public static final byte SaveTaskDetail = 6;
    public static final byte GetUserListByDeptID = 7;
    public static final byte SetTaskInfoToPerson = 8;
    public static final byte GetTaskListToTeam = 9;


    public static final byte GetSiteinfoList = 17;//站点
    public static final byte AddSiteInfo = 18;//添加站点
    public static final byte GetDropDownList = 19;//站点属性
    public static final byte CancelSiteInfo = 20;//撤销站点
    public static final byte GetTaskListToPerson = 21;//任务列表
    public static final byte UpImage = 22;
    public static final byte GetNavigationSiteinfoList = 23;
    /**
     * Typed int, unlike the byte codes above; comparing it with a byte still works because the
     * byte widens to int.
     */
    public static final int GetMapSiteInfo = 24;
}
