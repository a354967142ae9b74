/*
 * Builds every server endpoint URL once, at class load, by appending a call name to a shared base.
 * The base comes from the server.url system property, falling back to a built-in default.
 */
package setting;

public class Host {

    // Root of the server, from the "server.url" setting.
    public static final String Server = System.getProperty("server.url", "https://203.0.113.10/");
    /**
     * Concatenated directly, so Server must end with a slash or the path joins without a
     * separator.
     */
    public static final String Host = Server + "AppInterface/";
    public static final String GetMapSiteInfo = Host+"GetMapSiteInfo";
    public static final String GetNavigationSiteinfoList = Host+"GetNavigationSiteinfoList";
    /**
     * These fields are not final, so code may reassign one at runtime and every later reader sees
     * the new URL.
     */
    public static String Login = Host + "AppLogin";

    public static String GetNoticeList = Host + "GetNoticelist";

    public static String ReadNotice = Host + "ReadNotice";

    /**
     * Resolves to the same URL as GetTaskListToPerson below.
     */
    public static String GetTaskList = Host + "GetTaskListToPerson";

    public static String UpdatePassword = Host + "UpdateUserPwd";

    public static String SaveTaskDetail = Host + "SaveTaskDetail";// 提交任务

    public static String GetTaskListToTeam = Host + "GetTaskListToTeam";

    public static String GetTaskPerson = Host + "GetUserListByDeptID";// 获取部门的用户列表

    public static String SetTaskInfoToPerson = Host + "SetTaskInfoToPerson";// 指定任务

    /**
     * 站点
     */
    public static String GetSiteinfoList = Host + "GetSiteinfoList";//站点

    public static String AddSiteInfo = Host + "AddSiteInfo";//添加站点

    public static String UpdateSiteInfo = Host + "UpdateSiteInfo";//更新站点

    public static String GetDropDownList = Host + "GetDropDownList";//站点属性

    public static String CancelSiteInfo = Host + "CancelSiteInfo";//注销站点

    //任务
    public static String GetTaskListToPerson = Host + "GetTaskListToPerson";//任务列表

    public static String UpImage = Host + "UpImage";// 上传图片

    public static String GetSiteTypelist = Host + "GetSiteTypelist";

    public static String GetCheckedSiteinfoList = Host + "GetCheckedSiteinfoList";

}
