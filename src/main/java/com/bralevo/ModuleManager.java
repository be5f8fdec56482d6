/*
 * Eager singleton owning one DialCall, so every caller shares the same pending dialled number.
 */
package com.bralevo;

public class ModuleManager {
    private static final ModuleManager instance = new ModuleManager();
    private final DialCall dialCall = new DialCall();

    public static ModuleManager getInstance() {
        return instance;
    }

    public DialCall getDialCall() {
        return dialCall;
    }
}
