/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.lornevel.student.module.main.workdata;

public class WorkProgress {
}
