/*
 * Enumerates playback message kinds and packs one kind with a position into a single int.
 */
package com.x.dmr;

public enum MessageCode {
    DMR_PLAING,
    SET_DURATION,
    SET_POSITION,
    DMR_PAUSE,
    DMR_NEXT,
    DMR_PREVIOUS,
    DMR_STOP,
    DMR_IDEL;

    /**
     * 先枚举类型转化成int类型,再编码
     */
    public static int encodePosition(int position, MessageCode msgCode) {
        int msgIntCode = msgCode.ordinal();

        // For example, SET_POSITION (ordinal 2) with position 5 gives 0x2005.
        int result = (msgIntCode << 12) & 0xFFFF | position;
        return result;
    }
}
