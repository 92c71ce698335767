/*
 * Request parameters for the module-manager call: only the shared ParamBase values plus the fixed
 * action ParamBase.ACTION_MODULE_MANAGER, with no user id.
 */
package com.zenlerix.money.engine;

/**
 * 模板管理器
 */

public class ParamModuleItem extends ParamBase {
    /**
     * action : module_manager
     */

    private String action;

    public ParamModuleItem(ParamBase parambase) {
        super(parambase);
        this.action = ParamBase.ACTION_MODULE_MANAGER;
    }

    /**
     * Leaves action null.
     */
    public ParamModuleItem() {

    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

}
