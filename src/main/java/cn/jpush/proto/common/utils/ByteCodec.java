/*
 * Converts between Java values and the big-endian byte layouts used on the wire. Ints are written
 * as four bytes, and strings are written with a two-byte length prefix followed by bytes in one
 * charset. readString reads back that same layout from a ByteBuffer. The charset name is rebuilt
 * once in the static initializer, before any method runs.
 */
package cn.jpush.proto.common.utils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public final class ByteCodec {
  private static final String charsetName;

  // 解码字符串常量
  static
  {
    // Each character is XORed in place with a key chosen by its index mod 5, so index 0 uses 96,
    // index 1 uses 51, and so on. The result is interned and used as the charset name by
    // encodeString and readString.
    char[] arrayOfChar = "".toCharArray();
    int i = arrayOfChar.length;
    int j = 0;
    if ((i <= 1) || (i > j)) {
      do {
        int m = j;
        char[] arrayOfChar1 = arrayOfChar;
        while (true) {
          char c = arrayOfChar1[j];
          int k;
          switch (m % 5)
          {
          case 0:
            k = 96;
            break;
          case 1:
            k = 51;
            break;
          case 2:
            k = 70;
            break;
          case 3:
            k = 68;
            break;
          default:
            k = 6;
            break;
          }

          arrayOfChar1[j] = (char)(k ^ c);
          j = m + 1;
          if (i != 0) break;
          arrayOfChar1 = arrayOfChar;
          m = j;
          j = i;
        }
      } while (i > j);
    }
    charsetName = new String(arrayOfChar).intern();
  }

  /**
   * Writes data big-endian into four bytes starting at offset; 0x01020304 becomes 01 02 03 04. The
   * target array needs at least offset + 4 bytes, or arraycopy throws.
   */
  public static void writeInt(byte[] arrayOfByte, int data, int offset) {
    byte[] arrayRet = new byte[4];

    arrayRet[0] = ((byte)(data >>> 24));
    arrayRet[1] = ((byte)(data >>> 16));
    arrayRet[2] = ((byte)(data >>> 8));
    arrayRet[3] = ((byte)data);

    System.arraycopy(arrayRet, 0, arrayOfByte, offset, arrayRet.length);
  }

  public static void writeBytes(byte[] buf, String data, int offset) {
    // Uses the platform default charset, not charsetName, and writes no length prefix.
    byte[] arrayData = data.getBytes();
    System.arraycopy(arrayData, 0, buf, offset, arrayData.length);
  }

  public static byte[] encodeString(String data) {
    byte[] buf = null;

    // A null or empty string encodes as just a zero length prefix, which readString reads back as
    // an empty string.
    if ((data == null) || ("".equals(data))) {
      buf = new byte[] { 0, 0 };
      //输出长度为2的buf
      return buf;
    }
    try {
        //写两个字节长度，再写内容
        //即首先写字符串长度，再写字符串内容
        buf = data.getBytes(charsetName);//buf为data编码后的content
    }
    catch (UnsupportedEncodingException e) {
    }
    short len = (short)buf.length;
    byte[] lenArray = new byte[2];

    // The length goes high byte first; a 3-byte encoding yields {0, 3, b0, b1, b2}.
    lenArray[0] = ((byte)(len >>> 8));
    lenArray[1] = ((byte)len);

    byte[] result = new byte[len + lenArray.length];

    System.arraycopy(lenArray, 0, result, 0, 2);
    System.arraycopy(buf, 0, result, 2, len);

    return result;
  }

  /*
   * 获取剩余的数组
   */
  public static byte[] readRemaining(ByteBuffer buffer) {
    byte[] data = new byte[buffer.remaining()];
    buffer.get(data);
    return data;
  }

  public static String readString(ByteBuffer buffer) {
    // Reads a signed two-byte length in the buffer's byte order, big-endian by default, which
    // matches encodeString. The position then advances by 2 + len.
    int len = buffer.getShort();
    byte[] array = new byte[len];
    buffer.get(array);
    try {
      return new String(array, charsetName);
    } catch (UnsupportedEncodingException e) {
    }
    return null;
  }
}
