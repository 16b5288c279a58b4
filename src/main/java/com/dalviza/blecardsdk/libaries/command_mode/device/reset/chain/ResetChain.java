/*
 * Chain for the 24 protocol commands that writes the inner frame inside a WxOuterPacket.
 * Everything else, from the connection check to error reporting, comes from CommandChain.
 */
package com.dalviza.blecardsdk.libaries.command_mode.device.reset.chain;

import com.dalviza.blecardsdk.libaries.command_mode.apdu.chain.CommandChain;
import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.BaseCommand;
import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.CommandEntity;
import com.dalviza.blecardsdk.libaries.command_mode.wechat.outer.WxOuterPacket;
import com.dalviza.blecardsdk.libaries.card_service.session.BleManager;

/**
 * 微信外层包装的指令：内层帧装进一帧微信下推数据再发给设备
 */
public class ResetChain extends CommandChain {

    private ResetChain(String name, BleManager device, BaseCommand command, CommandEntity entity) {
        super(name, device, command, entity);
    }

    /**
     * The outer packet is rebuilt on each call from the command as prepared, and the inner command
     * is what CommandStack holds.
     */
    @Override
    protected String frame() {
        return new WxOuterPacket(command).getFrame();
    }

    /**
     * The only way to create a ResetChain, since its constructor is private.
     */
    public static class ResetBuilder extends ChainBuilder {
        @Override
        public CommandChain build() {
            return new ResetChain(name, device, command, entity);
        }
    }
}
