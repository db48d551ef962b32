package com.fennovel.app.common;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds one encrypt and one decrypt cipher built from the same key. Cipher objects keep state, so
 * concurrent use of one instance needs outside locking.
 */
public class Des {
	private Cipher encryptCipher = null;
	private Cipher decryptCipher = null;



	public Des(String key) throws Exception {
		// getBytes uses the platform default charset, so a non-ASCII key can give different key
		// bytes on another platform.
		Key index = getKey(key.getBytes());
		// No mode or padding is named, so the provider defaults apply. The decrypting side must
		// use the same ones.
		encryptCipher = Cipher.getInstance("DES");// 生成加密器
		encryptCipher.init(Cipher.ENCRYPT_MODE, index);

		decryptCipher = Cipher.getInstance("DES");
		decryptCipher.init(Cipher.DECRYPT_MODE, index);

	}

	/**
	 * 二进制转十六进制
	 *
	 * @param bArr
	 * @return
	 * @throws Exception
	 */
	public static String byteArr2HexStr(byte[] bArr) throws Exception {
		int arrLen = bArr.length;
		int iBytes;
		StringBuffer sb = new StringBuffer(arrLen * 2);
		for (int i = 0; i < arrLen; i++) {
			iBytes = bArr[i];
			// Maps a signed byte to 0..255, so -1 becomes 255 and prints "ff". Values under 16 get
			// a leading 0, so 10 prints "0a".
			while (iBytes < 0) {
				iBytes += 256;
			}
			if (iBytes < 16)
				sb.append("0");
			sb.append(Integer.toString(iBytes, 16));
		}
		return sb.toString();
	}

	/**
	 * 十六转二进制
	 *
	 * @param strIn
	 * @return
	 * @throws Exception
	 */
	public static byte[] hexStr2ByteArr(String strIn) throws Exception {
		byte[] arrB = strIn.getBytes();
		int arrLen = arrB.length;
		// The input length must be even, two hex digits per byte, so "0aff" gives {10, -1}. With
		// an odd length the last pair runs past the end.
		byte[] arrOut = new byte[arrLen / 2];
		for (int i = 0; i < arrLen; i = i + 2) {
			String strTmp = new String(arrB, i, 2);
			arrOut[i / 2] = (byte) Integer.parseInt(strTmp, 16);
		}
		return arrOut;
	}

	/**
	 * 加密字节数组
	 *
	 * @param arrB 需加密的字节数组
	 * @return 加密后的字节数组
	 * @throws Exception
	 */
	public byte[] encrypt(byte[] arrB) throws Exception {
		return encryptCipher.doFinal(arrB);
	}

	/**
	 * 加密字符串
	 *
	 * @param strIn 需加密的字符串
	 * @return 加密后的字符串
	 * @throws Exception
	 */
	public String encrypt(String strIn) throws Exception {
		// The string becomes bytes with the default charset, and decrypt(String) turns them back
		// the same way.
		return byteArr2HexStr(encrypt(strIn.getBytes()));
	}

	/**
	 * 解密字节数组
	 *
	 * @param arrB 需解密的字节数组
	 * @return 解密后的字节数组
	 * @throws Exception
	 */
	public byte[] decrypt(byte[] arrB) throws Exception {
		return decryptCipher.doFinal(arrB);
	}

	/**
	 * 解密字符串
	 *
	 * @param strIn 需解密的字符串
	 * @return 解密后的字符串
	 * @throws Exception
	 */
	public String decrypt(String strIn) throws Exception {
		return new String(decrypt(hexStr2ByteArr(strIn)));
	}

	/**
	 * 从指定字符串生成密钥，密钥所需的字节数组长度为8位
	 * 不足8位时后面补0，超出8位只取前8位
	 *
	 * @param arrBTmp 构成该字符串的字节数组
	 * @return 生成的密钥
	 * @throws Exception
	 */
	private Key getKey(byte[] arrBTmp) throws Exception {
		// 创建一个空的8位字节数组（默认值为0）
		byte[] arrB = new byte[8];

		// 将原始字节数组转换为8位
		for (int i = 0; i < arrBTmp.length && i < arrB.length; i++) {
			// Keys that share their first 8 bytes produce the same cipher.
			arrB[i] = arrBTmp[i];
		}

		// 生成密钥
		Key key = new javax.crypto.spec.SecretKeySpec(arrB, "DES");

		return key;
	}

	// ////////////////////////////测试///////////////////////////////////////////

	public static void main(String[] args) {
		try {
			// 初始方法设置密钥
			Des des = new Des("DES_KEY_PLACEHOLDER");
			String msg = des.encrypt("123");
			System.out.println("加密后：" + msg);
			// 解密
			Des des1 = new Des("DES_KEY_PLACEHOLDER");
			String denStr = des1.decrypt(msg);
			System.out.println("解密密后：" + denStr);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
}
