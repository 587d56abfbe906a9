/*
 * Reads unsigned Exp-Golomb fields from an H.264 slice header to decide whether a slice is intra
 * coded.
 */
package com.norrebex.media;

public class H264Parser {
	
	// 解析无符号指数哥伦布编码 ue(v)
	public static int getUEV(byte[] data, int offset, int dataSize, int bitOffset, int[] bitconsumed) {
		// Returns -1 if there are more than 31 leading zeros or too few bits remain. Otherwise it
		// counts n zeros, reads n+1 bits starting at the 1 bit and subtracts 1. Bits 010 give n=1,
		// read 10=2, value 1, with 3 bits consumed.
		int leadingZeroBits = -1;
		int bitSize = 0;
		int index = offset;

		// 统计前导零的个数，直到找到为1的位
		while (index < dataSize) {
			if ((data[index] & (1 << (7 - bitOffset))) != 0) {
				break;
			}
			bitOffset++;
			bitSize++;
			// 移动到下一个字节
			if (bitOffset > 7) {
				index++;
				bitOffset = 0;
			}
		}

		if (bitSize > 31 || ((dataSize - index) * 8 - bitOffset) < (bitSize + 1)) {
			return leadingZeroBits;
		}

		// 得到二进制序列的数值表示
		int bit = 0;
		for (int i = 0; i <= bitSize; i++) {
			bit = (bit << 1) | ((data[index] >> (7 - bitOffset)) & 1);
			// 移动到下一个字节的第一位
			if (++bitOffset > 7) {
				index++;
				bitOffset = 0;
			}
		}

		// 公式 2^leadingZeroNum-1 + b
		leadingZeroBits = --bit;

		bitconsumed[0] = 2 * bitSize + 1;

		return leadingZeroBits;
	}
	
  /**
   * offset must point at first_mb_in_slice. slice_type 2 and 4 (I, SI) and 7 and 9, their
   * same-type-for-all-slices forms, count as intra.
   */
  public static boolean  isH264IFrame(byte[] frame,int offset,int size)
 {
	   boolean isIFrame = false;
	   int bitOffset = 0;
	   int bitsConsumed[] = new int[2];
	   int byteOffset = offset;

	   // 跳过 first_mb_in_slice
	   getUEV(frame, byteOffset, size, bitOffset, bitsConsumed);
	   // Splitting bits into bytes and bits works only because the first read starts at bit 0.
	   byteOffset = offset + bitsConsumed[0] / 8;
	   bitOffset = bitsConsumed[0] % 8;
	   int slice_type = getUEV(frame, byteOffset, size, bitOffset, bitsConsumed);

	   // I 片或 SI 片
	   switch(slice_type) {
	   case 2: case 4:case 7:case 9:
	    isIFrame = true;
	    break;
	   default:
	    break;
	   }

      return isIFrame;
 }

}
