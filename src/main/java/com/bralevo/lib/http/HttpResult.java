package com.bralevo.lib.http;

/**
 * A reply: {"errcode":0,"msg":"…","data":{…}}; text is data's JSON.
 */
public class HttpResult<T> {
    public int errcode;
    public String msg;
    public T data;
    public String text;
}
