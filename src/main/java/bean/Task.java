/*
 * Carries one task record as a serializable bean, together with a list of checklist entries
 * modeled by the inner Checklist class. Most fields go through plain getters and setters, but
 * siteaddress, checklist and most Checklist fields are public and are read or assigned directly.
 * Serializing a Task writes its checklist too, so the list and every entry in it must be
 * serializable.
 */
package bean;

import java.io.Serializable;
import java.util.List;

public class Task implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Public and without accessors, so it sits outside the getter/setter pairs; it starts null and
     * nothing in this class sets it.
     */
    public String siteaddress;
    /**
     * Starts null, not empty, so code that iterates it must create or check it first;
     * serialization also needs the list implementation itself to be serializable, as ArrayList is.
     */
    public List<Checklist> checklist;
    /**
     * An int here, while Checklist keeps its id as a String.
     */
    private int id;
    private String tasktypecode;
    private String taskcode;
    private String cpersoncode;
    private String cpersonname;
    private String cdate;
    private int siteid;
    private String sitename;
    private String objectaddress;
    private String objectx;
    private String objecty;
    private String taskmission;
    private String checkdate;
    private String tasktoteam;
    private String tasktoperson;
    private String taskstate;
    private String taskperson;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getSitename() {
        return sitename;
    }

    public void setSitename(String sitename) {
        this.sitename = sitename;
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
     * Not static, so each Checklist holds a hidden reference to an enclosing Task; one is created
     * as task.new Checklist(), and serializing an entry also serializes that Task.
     */
    public class Checklist implements Serializable{

        private String checkTypeName;

        public String strImg;
        public String edString;
        private String id;
        public String checkname;
        public String checktime;
        public String checkremark;
        public String checkimage;
        /**
         * Boxed Boolean that starts null; it must be assigned directly before setIsSelect is
         * called.
         */
        public Boolean isSelect;

        /**
         * Returns the raw boxed value, which may be null, so callers using it in a condition
         * should check for null first.
         */
        public Boolean getIsSelect() {
            return isSelect;
        }

        /**
         * Takes no argument and flips the current value, so two calls restore it; if isSelect is
         * still null, unboxing throws NullPointerException.
         */
        public void setIsSelect() {
            this.isSelect = !isSelect;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCheckTypeName() {
            return checkTypeName;
        }

        public void setCheckTypeName(String checkTypeName) {
            this.checkTypeName = checkTypeName;
        }


    }
}
