/*
 * Update check bean holding version number, forced flag, message and download URL.
 */
package com.bralevo.data.bean;

public class VersionInfo {
    public int version;
    /** "1" forces the update. */
    public String forced;
    public String msg;
    public String url;
}
