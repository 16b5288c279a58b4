/*
 * Wraps an inner command's frame as push data in a WeChat packet, copying the inner name, task and
 * context provider so that the wrapper reports as the inner command.
 */
package com.dalviza.blecardsdk.libaries.command_mode.wechat.outer;

import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.BaseCommand;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.field.SessionInfo;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.value.FieldValue;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.varint.PacketCodec;

/**
 * 微信外层：把内层指令的帧作为下推数据（字段 2）装进一帧微信报文
 */
public class WxOuterPacket extends BaseCommand {
    private final BaseCommand innerCommand;

    /**
     * The copies are taken once here; later changes to the inner command's name show only through
     * getInnerCommandName.
     */
    public WxOuterPacket(BaseCommand innerCommand) {
        this.innerCommand = innerCommand;
        this.commandName = innerCommand.getCommandName();
        this.taskName = innerCommand.getTaskName();
        this.contextProvider = innerCommand.getContextProvider();
    }

    public BaseCommand getInnerCommand() {
        return innerCommand;
    }

    public String getInnerCommandName() {
        return innerCommand.getCommandName();
    }

    public String getInnerFrame() {
        return innerCommand.getFrame();
    }

    /**
     * Each call rebuilds the packet with a fresh SessionInfo and reads the inner frame again.
     */
    @Override
    public String getFrame() {
        return PacketCodec.buildPushData(new SessionInfo(), new FieldValue(getInnerFrame(), 1, 2), null).toString();
    }
}
