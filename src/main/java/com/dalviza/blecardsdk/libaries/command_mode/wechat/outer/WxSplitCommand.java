/*
 * One 20-byte piece of a whole WeChat packet given as hex, which is 40 characters per piece.
 */
package com.dalviza.blecardsdk.libaries.command_mode.wechat.outer;

import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.BaseCommand;

/**
 * 微信整包按 20 字节拆出的第 index 包
 */
public class WxSplitCommand extends BaseCommand {
    private final String whole;
    private final int index;

    public WxSplitCommand(BaseCommand wholeCommand, String whole, int index) {
        this.whole = whole;
        this.index = index;
        this.commandName = wholeCommand.getCommandName();
        this.taskName = wholeCommand.getTaskName();
        this.contextProvider = wholeCommand.getContextProvider();
    }

    /**
     * Ceiling division by 40: a 90-character packet gives 3 pieces.
     */
    public int getTotal() {
        return (whole.length() + 39) / 40;
    }

    /**
     * The last piece may be shorter: with 90 characters, index 2 returns characters 80 to 90.
     * index must be below getTotal().
     */
    @Override
    public String getFrame() {
        return whole.substring(index * 40, Math.min(whole.length(), index * 40 + 40));
    }
}
