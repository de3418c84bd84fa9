package com.zaltanix.shiptracker;

/**
 * 自定义控件的属性集合，属性id须按升序排列
 */
public final class StyleableAttrs {

    /**
     * TitleBar: 0 back icon, 1 right text, 2 right text colour, 3 right text size,
     * 4 right button shown, 5 title
     */
    public static final int[] CustomTitleBar = {
            R.attr.backIcon,
            R.attr.rightText,
            R.attr.rightTextColor,
            R.attr.rightTextSize,
            R.attr.showRightButton,
            R.attr.titleText
    };

    private StyleableAttrs() {
    }
}
