package com.dalviza.blecardsdk.libaries.command_mode.wechat.protocol33.command;

import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.BaseCommand;

/**
 * 装在微信外层里的 33 协议指令
 */
public abstract class Wx33Command extends BaseCommand {
}
