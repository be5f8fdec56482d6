/*
 * User data bean whose nested app object exists after default construction.
 */
package com.bralevo.data.bean;

public class UserInfo {
    public App app = new App();

    public static class App {
        public String callback_tones;
    }
}
