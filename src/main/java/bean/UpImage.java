/*
 * Holds status and imageurl as plain public strings, without accessors.
 */
package bean;

public class UpImage {
    public String status;
    public String imageurl;
}
