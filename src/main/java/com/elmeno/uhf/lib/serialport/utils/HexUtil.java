/*
 * Converts between bytes, lowercase two-character hex strings and ints, and splits, reverses and
 * sums byte arrays. All methods are static and share no state apart from the log tag. The
 * single-byte forms wrap the byte in a one-element array and call the array forms, so both follow
 * the same rules. Int packing comes in big-endian and little-endian variants that keep only the
 * low 16 or 32 bits. The TLV helpers test or change bit 7 of a length byte.
 */
package com.elmeno.uhf.lib.serialport.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <pre>
  Java 字节byte与十六进制字符串之间的相互转换。
 *
  给定的统一约定: 1. 输入参数,如果是含有16进制意义的字节数组或byte,都封装为bytes ,String型的16进制字符串都封装为hex
  2. 返回参数,如果含有16进制意义的字节数组或byte,都为 byte;String型的16进制字符串都为hex
 * </pre>
 */
public class HexUtil {

    /**
     * Used only by hex2bytes, which logs each input.
     */
    private static final String TAG = HexUtil.class.getSimpleName();

    /**
     * 将字符型转换为byte
     *
     * @param data 字符型
     * @return byte数据
     */
    public static byte[] decodeHex(char[] data) {

        // An odd length throws before any work is done, while a bad character makes the method
        // return null, so callers must handle both outcomes.
        int len = data.length;

        if ((len & 0x01) != 0) {
            throw new RuntimeException("Odd number of characters.");
        }

        byte[] out = new byte[len >> 1];

        try {
            // two characters from the hex value.
            for (int i = 0, j = 0; j < len; i++) {
                // The first character of each pair is the high nibble; "3F" gives 3 << 4 | 15 =
                // 0x3F.
                int f = toDigit(data[j], j) << 4;
                j++;
                f = f | toDigit(data[j], j);
                j++;
                out[i] = (byte) (f & 0xFF);

            }
        } catch (Exception e) {
            // One illegal character discards all the bytes already decoded.
            out = null;
        }
        return out;
    }

    protected static int toDigit(char ch, int index) throws Exception {

        // Character.digit accepts upper and lower case and returns -1 for anything that is not a
        // hex digit.
        int digit = Character.digit(ch, 16);
        if (digit == -1) {
            throw new Exception("Illegal hexadecimal character " + ch
                    + " at index " + index);
        }
        return digit;
    }

    /**
     * 将byte转换为String(16进制字符串)
     *
     * @param abyte byte数据
     * @return String(16进制字符串)
     */
    public static final String byte2HexString(byte abyte) {
        return bytes2HexString(new byte[]{abyte});
    }

    /**
     * 将byte转换为String(16进制字符串)
     *
     * @param bArray byte数组
     * @return String(16进制字符串)
     */
    public static final String bytes2HexString(byte[] bArray) {

        // Null or empty input gives null, not an empty string.
        if (bArray == null || bArray.length <= 0)
            return null;

        StringBuffer sb = new StringBuffer(bArray.length);
        String sTemp;
        for (int i = 0; i < bArray.length; i++) {
            // The 0xFF mask stops sign extension, so byte -1 gives "ff", not "ffffffff".
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            // Single-digit values are padded, so 0x05 gives "05".
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp);
        }
        return sb.toString();
    }

    /**
     * 字符串转Byte
     *
     * @param hex
     * @return
     */
    public static final byte[] hex2bytes(String hex) {
        Log.i(TAG, "hex2bytes: " + hex);
        if (hex == null)
            return null;

        char[] hexChars = hex.toCharArray();
        // The input must have an even length: with an odd length the last pair reads past the end
        // and an exception is thrown. A non-hex pair makes parseInt throw instead of returning
        // null as decodeHex does.
        byte[] bytes = new byte[hex.length() / 2];
        String swap;
        int byteCount = 0;

        for (int i = 0, j = hex.length(); i < j; i += 2) {

            swap = "" + hexChars[i] + hexChars[i + 1];

            int int_ch = Integer.parseInt(swap, 16);

            // 将16进制中的int类型转换为byte数据
            byte byte_char = new Integer(int_ch & 0xff).byteValue();

            bytes[byteCount++] = byte_char;
        }

        return bytes;
    }

    /**
     * Returns only the first byte of the decoded string; null input gives -128.
     */
    public static final byte hex2byte(String hex) {
        byte[] bArry = hex2bytes(hex);

        if (bArry != null)
            return bArry[0];
        else
            return -128;
    }

    /**
     * 将byte转换为int
     *
     * @param abyte byte数据
     * @return int
     */
    public static int byte2int(byte abyte) {
        // Reads the byte as unsigned, so (byte) 0xFF gives 255.
        return bytes2int(new byte[]{abyte});
    }

    /**
     * 将byte数组(大端、无符号)转换为int
     * @param aArray
     * @return
     */
    public static int bytes2int(final byte aArray[]) {
        // Null gives 0; an empty array also gives 0 because the loop never runs.
        if (aArray == null)
            return 0;

        int rntInt = 0x00000000;
        for (byte b : aArray) {
            int M = b;
            M &= 0x000000FF;
            // Each byte is shifted in from the right, so {0x01, 0x02} gives 258. With more than
            // four bytes, the leading bytes are shifted out of the int.
            rntInt = (rntInt << 8) + M;
        }
        return rntInt;
    }

    /**
     * 转换整型为原始字节, 不足部分高位补00, 超出部分砍掉高位
     * Integer -> bytes<br>
     * e.g. <br>
     * 1. 对于 -1, 转换为字节数组为 0xFFFF <br>
     * 2. 对于    1, 转换为字节数组为 0x0001
     *
     * @param aInt
     * @return bytes as input-int
     */
    public static byte[] intTo2Bytes(final int aInt) {
        // Keeps only the low 16 bits, high byte first; 300 gives {0x01, 0x2C}.
        byte[] bytes = new byte[2];
        bytes[1] = (byte) (aInt & 0xFF);
        bytes[0] = (byte) ((aInt >> 8) & 0xFF);
        return bytes;
    }

    /**
     * Keeps all 32 bits, most significant first; 0x12345678 gives 12 34 56 78.
     */
    public static byte[] intTo4Bytes(final int aInt) {
        byte[] bytes = new byte[4];
        bytes[3] = (byte) (aInt & 0xFF);
        bytes[2] = (byte) ((aInt >> 8) & 0xFF);
        bytes[1] = (byte) ((aInt >> 16) & 0xFF);
        bytes[0] = (byte) ((aInt >> 24) & 0xFF);
        return bytes;
    }

    /**
     * 小端存储,4bytes, <br>
     * 例: 0x00319600 <-> hex : 00 96 31 00 <br>
     *
     * @param aInt int
     * @return 4bytes
     */
    public static byte[] intTo4BytesLittleEndian(final int aInt) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (aInt & 0xFF);
        bytes[1] = (byte) ((aInt >> 8) & 0xFF);
        bytes[2] = (byte) ((aInt >> 16) & 0xFF);
        bytes[3] = (byte) ((aInt >> 24) & 0xFF);
        return bytes;
    }


    /**
     * Low byte first, so 300 gives {0x2C, 0x01}.
     */
    public static byte[] intTo2BytesLittleEndian(final int aInt) {
        byte[] bytes = new byte[2] ;
                bytes[0] = (byte) (aInt & 0xFF);
                bytes[1] = (byte) ((aInt >> 8)  & 0xFF);
        return bytes;
    }

    /**
     * 将首字节的最高位置为1
     * @param src 字节数组
     * @return 修改后的原数组
     */
    public static byte[] setHighest1(byte[] src) {
        if (src != null) {
            System.out.println(-128);
            // Changes the caller's array in place and needs at least one element; 0x05 becomes
            // 0x85.
            src[0] = (byte) (0x80 | src[0]);
        }
        return src;
    }

    /**
     * 转换整型的低8位为2位十六进制字符
     * @param aInt int 数值
     * @return 2位十六进制字符串
     */
    public static String int2ByteStr(int aInt) {
        // Only the low 8 bits are used, so 300 gives "2c".
        return HexUtil.byte2HexString(intToByte(aInt));
    }



    /**
     * 转换4字节长度的小端存储字节数组为int
     *
     * @param b bytes
     * @return int
     */
    public static int littleEndian4BytesToInt(byte[] b) {
        if (b == null) return 0;
        // Null gives 0 and more than four bytes gives -1; shorter arrays decode as if the missing
        // high bytes were zero.
        if (b.length > 4) return -1;
        int value = 0;
        for (int i = 0; i < b.length; i++) {
            int shift = i << 3;// * 8
            // Byte i is shifted left by 8 * i, so {0x00, 0x96, 0x31, 0x00} gives 0x00319600.
            value |= (b[i] & 0xFF) << shift;
        }
        return value;
    }


    /**
     * 分割BYTE
     *
     * @param data
     * @param delimiters
     * @return
     */
    public static List<byte[]> splitBytes(byte[] data, byte[]... delimiters) {
        if (data != null)
            System.out.println("bytes is " + bytes2HexString(data));

        if (delimiters != null)
            for (byte[] aByte : delimiters) {
                System.out.println("delimiter " + bytes2HexString(aByte) + " asc is " + new String(aByte));
            }

        List<byte[]> resultList = new ArrayList<>();
        int prev = 0;
        // Null data gives an empty list. At each position the first delimiter that matches wins.
        for (int i = 0; data != null && i < data.length; i++) {
            for (byte[] delimiter : delimiters) {
                if (data[i] == delimiter[0]) {
                    boolean isMatch = true;
                    for (int j = 1; j < delimiter.length; j++) {
                        // A delimiter that would run past the end of the data does not match.
                        if (i + j >= data.length || data[i + j] != delimiter[j]) {
                            isMatch = false;
                            break;
                        }
                    }
                    if (isMatch) {
                        // Each piece leaves out its delimiter, so a leading or doubled delimiter
                        // adds an empty array.
                        resultList.add(Arrays.copyOfRange(data, prev, i));
                        prev = i + delimiter.length;
                        break;
                    }
                }
            }
        }

        // Add the last part of the data if there are any remaining
        if (data != null && prev < data.length) {
            resultList.add(Arrays.copyOfRange(data, prev, data != null ? data.length : 0));
        }

        return resultList;
    }

    /**
     * 分割BYTE,保留DELIMITA
     *
     * @param data
     * @param delimiters
     * @return
     */
    public static List<byte[]> splitBytesWithDelimiters(final byte[] data, final byte[]... delimiters) {
        // Each piece keeps its delimiter at the end: 01 0D 02 split on 0D gives [01 0D] and [02].
        // Unlike splitBytes, data must not be null.
        List<byte[]> resultList = new ArrayList<>();
        int prev = 0;
        for (int i = 0; i < data.length; i++) {
            for (byte[] delimiter : delimiters) {
                if (data[i] == delimiter[0]) {
                    boolean isMatch = true;
                    for (int j = 1; j < delimiter.length; j++) {
                        if (i + j >= data.length || data[i + j] != delimiter[j]) {
                            isMatch = false;
                            break;
                        }
                    }
                    if (isMatch) {
                        resultList.add(Arrays.copyOfRange(data, prev, i + delimiter.length));
                        prev = i + delimiter.length;
                        break;
                    }
                }
            }
        }

        // Add the last part of the data if there are any remaining
        if (prev < data.length) {
            resultList.add(Arrays.copyOfRange(data, prev, data.length));
        }

        return resultList;
    }


    public static boolean isArrayEmpty(byte[] array) {
        return array == null || array.length <= 0;
    }

    /**
     * 反转字节数组内容的排序
     *
     * @param inputBytes 输入字节数组
     * @return 反转排列后的字节数组
     */
    public static byte[] reverseByteOrder(byte[] inputBytes) {
        // Builds a new array and leaves the input as it is; {1, 2, 3} gives {3, 2, 1}.
        byte[] reversedBytes = new byte[inputBytes.length];
        for (int i = 0; i < inputBytes.length; i++) {
            reversedBytes[i] = inputBytes[inputBytes.length - i - 1];
        }
        return reversedBytes;
    }

    /**
     * 如果条件为true，则直接返回原始字节数组；否则，调用 reverseByteOrder() 方法
     *
     * @param inputBytes 输入字节数组
     * @param condition  判断条件
     * @return 根据条件返回原始字节数组或反转排列后的字节数组
     */
    public static byte[] reverseByteOrder(byte[] inputBytes, boolean condition) {
        if (condition) {
            // When condition is true, the same array object is returned, not a copy.
            return inputBytes;
        }
        return reverseByteOrder(inputBytes); // 使用反转排列方法
    }

    /**
     * 累加所有字节的无符号值，结果以4字节大端返回
     **/
    public static byte[] addItemTo4Bytes(byte[]... arrays) {
        int checksum = 0;

        for (byte[] array : arrays) {
            for (byte b : array) {
                // Adds every byte as unsigned across all the arrays; {0xFF} and {0x01} sum to 256,
                // returned as 00 00 01 00.
                checksum += (b & 0xFF);
            }
        }

        byte[] bytes = new byte[4];
        bytes[0] = (byte) (checksum >> 24 & 0xFF);
        bytes[1] = (byte) (checksum >> 16 & 0xFF);
        bytes[2] = (byte) (checksum >> 8 & 0xFF);
        bytes[3] = (byte) (checksum & 0xFF);

        return bytes;
    }


    /**
     * 转换整型为原始字节, 超出8位部分后砍掉。 <br>
     * Integer -> bytes<br>
     */
    public static byte intToByte(final int num) {
        // Keeps the low 8 bits, so 300 gives 0x2C and 255 gives -1.
        return (byte) (num & 0xFF);
    }



    /**
     * 判断 TLV 的 L 是否占两个字节（L 首字节最高位为1）
     * @param LOfTLV L
     * @return 是否为两字节的 L
     */
    public static boolean lOfTLVIs2(byte LOfTLV) {
        // Masks everything except bit 7 and compares with -128 (0x80 as a byte), so 0x81 gives
        // true and 0x7F gives false.
        return -128 == (byte) (LOfTLV & (byte)0x80);
    }


    /**
     * 将字节第一个BIT置为0
     * @param b 字节
     * @return
     */
    public static byte setHighestBit0(byte b) {
        // 将字节与 01111111 按位与操作，将第八个位设置为0
        return (byte) (b & 0b01111111);
    }


}
