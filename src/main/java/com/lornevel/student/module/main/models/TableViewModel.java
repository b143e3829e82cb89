/*
 * Serializable holder of three string ids; nothing checks them, so any may be null.
 */
package com.lornevel.student.module.main.models;

import java.io.Serializable;

/**
 * 讲义页面打开知识清单（bridge "tableView"）时传来的参数
 */
public class TableViewModel implements Serializable {

    public String seqId;
    public String workId;
    public String tablepointId;
}
