package com.solnorix.etc.model.entities;

/**
 * Outcome of a Guangxi discount-level change: whether the card now has the level and the text to
 * show.
 */
public class GxChangeLevelResult {
    public String info = "卡片激活98折权限失败，请重新读卡激活";
    public boolean result;
}
