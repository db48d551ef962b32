/*
 * Creates 2048-bit RSA key pairs as Base64 text and encrypts or decrypts strings with either key
 * under RSA/None/PKCS1Padding. Keys travel as Base64 strings, public keys in X.509 form and
 * private keys in PKCS#8 form, and ciphertext is Base64 too, all going through JMBase64Util.
 * Encryption runs one doFinal over the whole input, so the result is a single modulus-sized block.
 * Decryption splits the ciphertext into modulus-sized chunks through transformate, joins the
 * decrypted pieces and reads them as UTF-8.
 */
package com.fennovel.smartframe.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public class JMRSAUtil {
	/**
	 * 加密算法RSA
	 */
	public static final String KEY_ALGORITHM = "RSA";

	/**
	 * 加密算法 RSA/None/PKCS1Padding
	 */
	public static final String CIPHER_ALGORITHM = "RSA/None/PKCS1Padding";

	/**
	 * 获取公钥和私钥
	 * 
	 * @return  HashMap<String, Object>
	 * @throws Exception 异常
	 */
	public static HashMap<String, Object> getKeys() throws Exception {
		HashMap<String, Object> map = new HashMap<String, Object>();

		KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(KEY_ALGORITHM);
		// With a 2048-bit modulus, every ciphertext block is 256 bytes, which is the chunk size
		// the decrypt methods compute.
		keyPairGen.initialize(2048);
		KeyPair keyPair = keyPairGen.generateKeyPair();

		// ASN.1编码存储方式
		String publicKey = JMBase64Util.encode(keyPair.getPublic().getEncoded());
		String privateKey = JMBase64Util.encode(keyPair.getPrivate().getEncoded());

		// Both values are Base64 strings that can be passed straight back as the key arguments of
		// the methods below.
		map.put("public", publicKey);
		map.put("private", privateKey);

		return map;
	}

	/**
	 * 私钥解密
	 * 
	 * @param encryptedData 数据
	 * @param privateKey 密钥
	 * @return 明文
	 * @throws Exception 异常
	 */
	public static String decryptByPrivateKey(String encryptedData, String privateKey) throws Exception {

		byte[] privateKeyEncode = JMBase64Util.decode(privateKey);

		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKeyEncode);
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
		PrivateKey decryptKey = keyFactory.generatePrivate(keySpec);

		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, decryptKey);

		byte[] encryptedDataArray = JMBase64Util.decode(encryptedData);
		ByteArrayInputStream ins = new ByteArrayInputStream(encryptedDataArray);
		ByteArrayOutputStream outs = new ByteArrayOutputStream();
		// The chunk size is the modulus length in bytes, rounded up. For 2048 bits, (2048 + 7) / 8
		// = 256, and for 2047 bits it is also 256. Each chunk therefore lines up with one RSA
		// ciphertext block.
		transformate(cipher, ins, outs, new byte[(((RSAKey) decryptKey).getModulus().bitLength() + 7) / 8]);
		String ret = new String(outs.toByteArray(), "utf-8");
		return ret;

	}

	/**
	 * RSA 转换数据
	 * @param cipher          RSA密码实例
	 * @param ins             输入的加密的数据
	 * @param outs            输出流
	 * @param buncache        缓存数据的数组  它也是转换的最大数组值
	 * @throws IOException                 IO异常
	 * @throws IllegalBlockSizeException   加密区块大小异常
	 * @throws BadPaddingException         加密填充异常
	 */
	private static void transformate(Cipher cipher, InputStream ins, ByteArrayOutputStream outs, byte[] buncache)
			throws IOException, IllegalBlockSizeException, BadPaddingException {
		int temp = 0;
		// A read returns fewer bytes than the buffer only for the last piece of the stream. Empty
		// ciphertext returns -1 at once, so the result is an empty string.
		while ((temp = ins.read(buncache)) != -1) {

			byte[] unit;
			// A full read is passed as it is, without a copy. A shorter final read is copied into
			// an exact-length array so that doFinal sees only the bytes actually read and no
			// leftovers from the earlier chunk.
			if (buncache.length == temp) {
				unit = buncache;
			} else {
				unit = new byte[temp];
				for (int i = 0; i < temp; i++) {
					unit[i] = buncache[i];
				}
			}

			// Each chunk is finished separately. After doFinal the cipher resets, so the same
			// instance decrypts the next block.
			byte[] newunit = cipher.doFinal(unit);
			outs.write(newunit);
		}
	}

	/**
	 * 公钥解密
	 * 
	 * @param encryptedData 密文
	 * @param publicKey 公钥
	 * @return 明文
	 * @throws Exception 异常
	 */
	public static String decryptByPublicKey(String encryptedData, String publicKey) throws Exception {

		byte[] publicKeyEncode = JMBase64Util.decode(publicKey);

		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyEncode);
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
		PublicKey decryptKey = keyFactory.generatePublic(keySpec);

		// Uses CIPHER_ALGORITHM, so PKCS#1 padding is removed on decryption.
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, decryptKey);

		byte[] encryptedDataArray = JMBase64Util.decode(encryptedData);
		ByteArrayInputStream ins = new ByteArrayInputStream(encryptedDataArray);
		ByteArrayOutputStream outs = new ByteArrayOutputStream();
		// This reverses encryptByPrivateKey. The same key must match the key pair, or padding
		// removal fails with BadPaddingException.
		transformate(cipher, ins, outs, new byte[(((RSAKey) decryptKey).getModulus().bitLength() + 7) / 8]);
		String ret = new String(outs.toByteArray(), "utf-8");
		return ret;

	}

	/**
	 * 用私钥加密
	 * 
	 * @param data  数据
	 * @param privateKey 私钥
	 * @return 密文
	 * @throws Exception 异常
	 */
	public static String encryptByPrivateKey(String data, String privateKey) throws Exception {
		byte[] privateKeyEncode = JMBase64Util.decode(privateKey);
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKeyEncode);
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);

		PrivateKey encryptKey = keyFactory.generatePrivate(keySpec);

		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, encryptKey);

		// The whole input goes through a single doFinal. With PKCS#1 padding on a 2048-bit key, at
		// most 256 - 11 = 245 bytes fit, and longer data is rejected by the cipher. The output is
		// one 256-byte block.
		byte[] encryptedData = cipher.doFinal(data.getBytes());
		return JMBase64Util.encode(encryptedData);
	}

	/**
	 * 用公钥加密
	 * 
	 * @param data 数据
	 * @param publicKey 公钥
	 * @return 密文
	 * @throws Exception 异常
	 */
	public static String encryptByPublicKey(String data, String publicKey) throws Exception {
		byte[] publicKeyEncode = JMBase64Util.decode(publicKey);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyEncode);
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);

		PublicKey encryptKey = keyFactory.generatePublic(keySpec);

		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, encryptKey);

		// The result is one block that decryptByPrivateKey can read back with the matching private
		// key. The same 245-byte limit applies for a 2048-bit key.
		byte[] encryptedData = cipher.doFinal(data.getBytes());
		return JMBase64Util.encode(encryptedData);
	}

	/**
	 * 取得私钥
	 * 
	 * @param privateKey 秘钥
	 * @return 私钥
	 * @throws Exception 异常
	 */
	public static PrivateKey getPrivateKey(String privateKey) throws Exception {
		// The key is parsed the same way as in decryptByPrivateKey, but the PrivateKey object is
		// returned so callers can use it with their own crypto code.
		byte[] keyBytes = JMBase64Util.decode(privateKey);
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
		PrivateKey key = keyFactory.generatePrivate(keySpec);

		return key;
	}

}
