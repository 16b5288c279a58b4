package com.dalviza.blecardsdk.libaries.command_mode.wechat.protocol24.command;

import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.BaseCommand;

/**
 * 装在微信外层里的 24 协议指令
 */
public abstract class Wx24Command extends BaseCommand {
}
