/*
 * Holds the listener through which a command's reply or send failure reaches business code.
 */
package com.dalviza.blecardsdk.libaries.command_mode.base.entitys;

public class CommandResponse {

    /**
     * 收到设备对一条指令的应答（which 为应答帧类型），或指令没能发出
     */
    public interface Listener {
        void onResponse(String operateName, BaseCommand command, int which, ResponseEntity responseEntity);

        void onError(String operateName, String reason);
    }
}
