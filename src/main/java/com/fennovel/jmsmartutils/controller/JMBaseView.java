package com.fennovel.jmsmartutils.controller;

/**
 * 标记接口，标记可被 {@link JMBasePresenter} 持有的 View 层
 */
public interface JMBaseView {
}
