package com.evdazo.f3.android.corea.manager;

/**
 * 功能模块: 模块编号和入口界面的类名.
 */
public class TTModule {
    private final int moduleId;
    private final String moduleEnter;

    public TTModule(int moduleId, String moduleEnter) {
        this.moduleId = moduleId;
        this.moduleEnter = moduleEnter;
    }

    /** 模块编号 */
    public int getModuleId() {
        return moduleId;
    }

    /** 模块入口 Activity 的完整类名 */
    public String getModuleEnter() {
        return moduleEnter;
    }

    @Override
    public String toString() {
        return "TTModule{" + moduleId + " -> " + moduleEnter + "}";
    }
}
