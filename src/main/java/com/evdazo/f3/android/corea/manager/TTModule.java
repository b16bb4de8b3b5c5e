/*
 * Immutable pair of an integer module id and an entry string, which LoginUI passes to
 * Intent.setClassName as the activity class to start; toString is used in log output.
 */
package com.evdazo.f3.android.corea.manager;

public class TTModule {
    private final int moduleId;
    private final String moduleEnter;

    public TTModule(int moduleId, String moduleEnter) {
        this.moduleId = moduleId;
        this.moduleEnter = moduleEnter;
    }

    public int getModuleId() {
        return moduleId;
    }

    public String getModuleEnter() {
        return moduleEnter;
    }

    @Override
    public String toString() {
        return "TTModule{" + moduleId + " -> " + moduleEnter + "}";
    }
}
