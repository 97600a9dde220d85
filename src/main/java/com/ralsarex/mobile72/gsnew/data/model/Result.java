/*
 * Serializable holder for a numeric result code and three message text fields.
 */
package com.ralsarex.mobile72.gsnew.data.model;

import java.io.Serializable;

public class Result implements Serializable {
    public int result;
    public String desc;
    public String description;
    public String msg;
}
