package com.ibm.iwt.util;

/**
 * A simple 2-way obfuscation algorithm.  This provides very minimal security.
 * It does not do anything using cryptography.
 */
public class PasswordEncrypt {
  /**
   * Default key.
   */
  public final static String DEFAULT_KEY = "showtime";
  
  /** 
   * Decrypt a string using the specified key
   */
  public static String decrypt(String real, String method) {
    String s = "";
    int same = real.length();
    for (int i = 0; i < same; ++i) {
      char value = real.charAt(same - i - 1);
      // The key index counts from the start of the original text, matching encrypt's reversed
      // order, so decrypt(encrypt(s, k), k) returns s.
      char key   = method.charAt((same - i - 1) % method.length());
      s += (char)(value - key);
    }
    return s;
  }
  /** 
   * Encrypts a string using the specified key
   */
  public static String encrypt(String real, String method) {
    String s = "";
    int same = real.length();
    for (int i = 0; i < same; ++i) {
      char value = real.charAt(same - i - 1);
      // Output is reversed and the key is indexed by output position. For "ab" with key "xy",
      // 'b'+'x' comes first, then 'a'+'y'. Char sums wrap past 0xFFFF. An empty key throws
      // ArithmeticException unless real is empty.
      char key   = method.charAt(i % method.length());
      s += (char)(value + key);
    }
    return s;
  }
  
  /**
   * Return the default key to use for encrypting string
   */
  public static String getDefaultKey() {
    return DEFAULT_KEY;
  } 
}
