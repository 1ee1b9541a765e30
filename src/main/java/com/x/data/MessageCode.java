package com.x.data;

/* 播放状态通知编码 */
public enum MessageCode {

	/**
	 * decodePosition splits an int: the bits above 12 hold the code and the low 12 bits a position
	 * from 0 to 4095. For example, 12388 gives {3, 100}.
	 */
	DMR_PLAING, // dmr zhengzaibofang
	SET_DURATION, // shipin shijian
	SET_POSITION, // shipin weizhi
	DMR_PAUSE, // dmr zhanting bofang
	DMR_NEXT, // dmr xia yi shou
	DMR_PREVIOUS, // dmr shang yi shou
	DMR_STOP, // dmr tingzhi bofang
	DMR_IDEL; // dmr shebei kongxian

	/* 解码position */
	public static int[] decodePosition(int position) {
		// 高位（右移12位）， 消息编码
		int msgIntCode = position >> 12;
		// 低12位，position value
		int positionValue = position & 0x0FFF;
		// 将消息编码放到数组的第0位
		// 将positionValue放到数组的第1位
		return (new int[] { msgIntCode, positionValue });
	}
}
