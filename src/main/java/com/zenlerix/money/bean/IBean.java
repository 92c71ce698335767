/*
 * Lets each response bean supply its ParamBase through getParam.
 */
package com.zenlerix.money.bean;

import com.zenlerix.money.engine.ParamBase;

public interface IBean {
    ParamBase getParam();
}
