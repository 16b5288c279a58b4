/*
 * Unchecked exception carrying an error code, its description and an optional card status word,
 * which copyProperty writes into a ServiceStatus.
 */
package com.dalviza.blecardsdk.libaries.command_mode.base.entitys;

import etc.obu.service.ServiceStatus;

/**
 * 业务执行失败：错误码、描述，以及卡片返回的状态字（可为空）
 */
public class ActionException extends RuntimeException {
    private final int code;
    private final String description;
    /**
     * Only the three-argument constructor sets this field; otherwise it stays null.
     */
    private String sw1sw2;

    public ActionException(int code, String description) {
        super(description);
        this.code = code;
        this.description = description;
    }

    public ActionException(int code, String description, String sw1sw2) {
        this(code, description);
        this.sw1sw2 = sw1sw2;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getSW1SW2() {
        return sw1sw2;
    }

    /**
     * 把错误码和描述写入 status；有状态字时一并写入
     */
    public void copyProperty(ServiceStatus status) {
        status.setServiceCode(code);
        status.setServiceInfo(description);
        // Without a status word, setMessage is not called and the status keeps its existing
        // message.
        if (sw1sw2 != null) {
            status.setMessage(sw1sw2);
        }
    }
}
