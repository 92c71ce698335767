package com.zenlerix.money.main;

/**
 * Base of the beans that the HttpApi answers are read into. It holds no state, so whether a bean is
 * Serializable stays each bean's own choice.
 */
public class BaseBean {
}
