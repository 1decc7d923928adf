/*
 * Prints messages to standard output, each preceded by a prefix that the static initializer
 * rebuilds once. Both methods behave the same, so the two levels differ only in which method the
 * caller picks.
 */
package cn.jpush.proto.common.utils;

public final class Logger{

	private static final String prefix;

	  // 解码字符串常量
	  static
	  {
	    // Each character is XORed in place with a key chosen by its index mod 5 (105, 75, 49, 107,
	    // 71). The result is interned as the prefix shared by both log methods.
	    char[] arrayOfChar = "".toCharArray();
	    int i = arrayOfChar.length;
	    int k = 0;
	    if ((i <= 1) || (i > k)) {
	      do {
	        int m = k;
	        char[] arrayOfChar1 = arrayOfChar;
	        while (true) {
	          char c = arrayOfChar1[k];
	          int j;
	          switch (m % 5)
	          {
	          case 0:
	            j = 105;
	            break;
	          case 1:
	            j = 75;
	            break;
	          case 2:
	            j = 49;
	            break;
	          case 3:
	            j = 107;
	            break;
	          default:
	            j = 71;
	            break;
	          }
	          arrayOfChar1[k] = ((char)(j ^ c));
	          k = m + 1;
	          if (i != 0)
	            break;
	          arrayOfChar1 = arrayOfChar;
	          m = k;
	          k = i;
	        }
	      } while (i > k);
	    }
	    prefix = new String(arrayOfChar).intern();
	  }

	  public static void logInfo(String message)
	  {
	    // StringBuilder.append turns a null message into the text "null", so a null message never
	    // throws here.
	    message = new StringBuilder(prefix).append(message).toString();
	    System.out.println(message);
	  }

	  public static void logDebug(String message)
	  {
	    message = new StringBuilder(prefix).append(message).toString();
	    System.out.println(message);
	  }
}
