package com.lornevel.library.http;

/**
 * The envelope of every API answer: {"status":200,"message":"ok","data":...}. status 200 is
 * success; data may be an object, an array, a string, a number or absent.
 */
public class OriginalModel {
    public int status;
    public String message;
    public Object data;
}
