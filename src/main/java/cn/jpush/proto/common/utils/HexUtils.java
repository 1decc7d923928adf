/*
 * Renders a byte array as text with two characters per byte, each pair followed by a space. The
 * characters come from a 16-entry table that the static initializer rebuilds once. A null array
 * gives an empty string.
 */
package cn.jpush.proto.common.utils;

public final class HexUtils {
  private static final String hexDigits;

  // 解码字符串常量
  static
  {
    // Each character is XORed in place with a key picked by its index mod 5 (39, 103, 24, 38, 80).
    // The result is interned as the lookup table, which toHexString indexes from 0 to 15.
    char[] arrayOfChar = "".toCharArray();
    int i = arrayOfChar.length;
    int j = 0;
    if ((i <= 1) || (i > j)) {
      do {
        int n = j;
        char[] arrayOfChar1 = arrayOfChar;
        while (true) {
          char x = arrayOfChar1[j];
          int k;
          switch (n % 5)
          {
	          case 0:
	            k = 39;
	            break;
	          case 1:
	            k = 103;
	            break;
	          case 2:
	            k = 24;
	            break;
	          case 3:
	            k = 38;
	            break;
	          default:
	            k = 80;
	            break;
          }
          arrayOfChar1[j] = (char)(k ^ x);
          j = n + 1;
          if (i != 0) break;
          arrayOfChar1 = arrayOfChar;
          n = j;
          j = i;
        }
      } while (i > j);
    }
    hexDigits = new String(arrayOfChar).intern();
  }

  public static String toHexString(byte[] arrayOfByte) {
	String str  = "";
    if (arrayOfByte == null)
      return str;

    // The capacity covers two characters per byte, but the added spaces make the output 3 ×
    // length, so the buffer grows as needed.
    StringBuffer localStringBuffer = new StringBuffer(arrayOfByte.length * 2);
    int len = arrayOfByte.length;
    int i = 0;
   
    while (i < len) {
	      byte x = arrayOfByte[i];      
	      // The shift sign-extends negative bytes, so the mask keeps only the high nibble; for
	      // 0xAB (-85), -85 >> 4 is -6, and -6 & 0xF is 10. The low nibble is 0xB, so 0xAB uses
	      // table entries 10 and 11.
	      localStringBuffer.append(hexDigits.charAt(x >> 4 & 0xF)).append(hexDigits.charAt(x & 0xF));
	      localStringBuffer.append(' ');
	      i++;
    }
    str = localStringBuffer.toString();
    return str;
  }
}
