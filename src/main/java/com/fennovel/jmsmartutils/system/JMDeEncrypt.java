package com.fennovel.jmsmartutils.system;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 该类提供了以下数据处理方式
 * 1.aes，des，rsa    ---(加解密算法)
 * 2.md5摘要算法
  */
public final class JMDeEncrypt {

    /**
     * 进行aes算法数据加密(需要密钥、初始化向量、填充模式)
     * @param data 需要加密的字节码数据
     * @param key 密钥字节码数据
     * @param Pkcs5_transformation 默认算法传 "AES/ECB/PKCS5Padding"
     * @param vector 初始化向量
     * @return 加密之后的字节码数组数据
     */
    public static byte[] dataByEncryptAES(byte[] data, byte[] key, String Pkcs5_transformation,byte[]vector) {
        return dataByEncrypt( data, key, "AES", Pkcs5_transformation,vector);
    }
    /**
     * 逆向的aes解密算法(需要密钥、初始化向量、填充模式)
     * @param data 需要解密的字节码数据
     * @param key 密钥字节码数据
     * @param Pkcs5_transformation 默认算法传 "AES/ECB/PKCS5Padding"
     * @param vector 初始化向量
     * @return 解密之后的字节码数组数据
     */
    public static byte[] dataByDecryptAES(byte[] data, byte[] key, String Pkcs5_transformation, byte[] vector) {
        return dataByDecrypt( data, key, "AES", Pkcs5_transformation,vector);
    }
    /**
     * 进行des算法数据加密(需要密钥、初始化向量、填充模式)
     * @param data 需要加密的字节码数据
     * @param key 密钥字节码数据
     * @param Pkcs5_transformation 默认算法传 "DES/ECB/PKCS5Padding"
     * @param vector 初始化向量
     * @return 加密之后的字节码数组数据
     */
    public static byte[] dataByEncryptDES(byte[] data, byte[] key, String Pkcs5_transformation, byte[] vector) {
        return dataByEncrypt( data, key, "DES",Pkcs5_transformation,vector);
    }
    /**
     * 逆向的des解密算法(需要密钥、初始化向量、填充模式)
     * @param data 需要解密的字节码数据
     * @param key 密钥字节码数据
     * @param Pkcs5_transformation 默认算法传 "DES/ECB/PKCS5Padding"
     * @param vector 初始化向量
     * @return 解密之后的字节码数组数据
     */
    public static byte[] dataByDecryptEDS(byte[] data, byte[] key, String ignore, String Pkcs5_transformation,byte[]vector ) {
        return dataByDecrypt( data, key, "DES", Pkcs5_transformation,vector);
    }
    /**
     * 对称性算法加密方式
     * @param data 需要加密的字节码数据
     * @param key 密钥字节码数据
     * @param algorithm 对称性算法(可选类型:AES、DES)
     * @param Pkcs5_transformation 默认算法传 "xxx/ECB/PKCS5Padding"
     * @param vector 初始化向量
     * @return 加密之后的字节码数组数据
     */
    public static byte[] dataByEncrypt(byte[] data, byte[] key, String algorithm, String Pkcs5_transformation, byte[] vector) {
        return symmetricTemplate( data, key, algorithm, Pkcs5_transformation, vector, true );
    }
    /**
     * 对称性算法解密方式
     * @param data 需要解密的字节码数据
     * @param key 密钥字节码数据
     * @param algorithm 对称性算法(可选类型:AES、DES)
     * @param Pkcs5_transformation 默认算法传 "xxx/ECB/PKCS5Padding"
     * @param vector 初始化向量
     * @return 解密之后的字节码数组数据
     */
    public static byte[] dataByDecrypt(byte[] data, byte[] key, String algorithm, String Pkcs5_transformation, byte[] vector) {
        return symmetricTemplate( data, key, algorithm, Pkcs5_transformation, vector, false );
    }
    /**
     * 对称性算法模版
     * @param data 需要处理的字节码数据
     * @param key 密钥字节码数据
     * @param algorithm 对称性算法(可选类型:AES、DES)
     * @param Pkcs5_transformation 默认算法传 "xxx/ECB/PKCS5Padding"
     * @param vector 初始化向量
     * @return 加密或解密之后的字节码数组数据
     */
    private static byte[] symmetricTemplate(byte[] data, byte[] key, String algorithm, String Pkcs5_transformation, byte[] vector, boolean isEncrypt) {
        // Null or empty data or key returns null without creating a cipher, the same result as any
        // failure below.
        if (data == null || data.length == 0 || key == null || key.length == 0) {
            return null;
        }
        try {
            SecretKey secretKey;
            if ("DES".equals( algorithm )) {
                // DESKeySpec reads only the first 8 key bytes and throws for fewer than 8, which
                // reaches the catch and returns null.
                DESKeySpec desKey = new DESKeySpec( key );
                //创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance( algorithm );
                secretKey = keyFactory.generateSecret( desKey );
            } else {
                //生成key->aes的时候
                secretKey = new SecretKeySpec( key, algorithm );
            }
            // Mode and padding come only from the transformation string. The algorithm argument
            // only decides how the key is built, so both must name the same cipher.
            Cipher cipher = Cipher.getInstance( Pkcs5_transformation );    // 创建密码器

            // An empty vector means no IV is passed. ECB transformations must take this branch,
            // because init with an IV throws for ECB.
            if (vector == null || vector.length == 0) {
                cipher.init( (isEncrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE), secretKey );
            } else {
                IvParameterSpec iv = new IvParameterSpec( vector );
                cipher.init( (isEncrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE), secretKey, iv );
            }

            return cipher.doFinal( data );      // 按单部分操作加密或解密数据，或者结束一个多部分操作

        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * rsa公钥加密方法
     * @param data 将要加密内容的字节数组
     * @param key 公钥数据(X.509编码)
     * @param keySize 密钥长度(位)，如1024、2048
     * @param Pkcs5_transformation 默认算法传 "RSA/ECB/PKCS1Padding"
     * @return 加密数据
     */
    public static byte[] dataByEncryptRSA(byte[] data, byte[] key, int keySize, String Pkcs5_transformation) {
        return rsaTemplate( data, key, keySize, Pkcs5_transformation, true );
    }
    /**
     * 非对称rsa解密算法
     * @param data 将要解密内容的数据
     * @param key 私钥数据(PKCS#8编码)
     * @param keySize 密钥长度(位)，如1024、2048
     * @param Pkcs5_transformation 默认算法传 "RSA/ECB/PKCS1Padding"
     * @return 解密数据字节码
     */
    public static byte[] dataByDecryptRSA(byte[] data, byte[] key, int keySize, String Pkcs5_transformation) {
        return rsaTemplate( data, key, keySize, Pkcs5_transformation, false );
    }
    /**
     * 非对称rsa算法模版
     * @param data 将要处理内容的数据
     * @param key 密钥
     * @param Pkcs5_transformation 默认算法传 "RSA/ECB/PKCS1Padding"
     * @param isEncrypt 加密方式
     * @return 加密或解密之后的数据字节码
     */
    private static byte[] rsaTemplate(byte[] data, byte[] key, int keySize, String Pkcs5_transformation, boolean isEncrypt) {
        if (data == null || data.length == 0 || key == null || key.length == 0) {
            return null;
        }
        try {
            Key rsaKey;
            // Encryption expects an X.509-encoded public key, and decryption expects a
            // PKCS#8-encoded private key.
            if (isEncrypt) {
                X509EncodedKeySpec keySpec = new X509EncodedKeySpec( key );
                rsaKey = KeyFactory.getInstance( "RSA" ).generatePublic( keySpec );
            } else {
                PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec( key );
                rsaKey = KeyFactory.getInstance( "RSA" ).generatePrivate( keySpec );
            }
            if (rsaKey == null) {
                return null;
            }
            Cipher cipher = Cipher.getInstance( Pkcs5_transformation );
            cipher.init( isEncrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, rsaKey );

            int length = data.length;
            int offSet = 0;
            // 每块的字节数为 keySize / 8，PKCS1Padding 加密时需再减去 11 字节填充，按块拆开处理
            int keySize_88 = keySize / 8;
            // A 2048-bit key gives 256-byte blocks. Encrypting with PKCS1Padding uses 245-byte
            // plaintext chunks, each producing 256 bytes, so decryption input must be a multiple
            // of 256. keySize must match the real key, or doFinal fails.
            if (isEncrypt) {
                // The suffix check ignores case. Other paddings keep full keySize / 8 chunks.
                if(Pkcs5_transformation.toLowerCase().endsWith( "pkcs1padding" )){
                    keySize_88 = keySize_88 - 11;
                }
            }
            int groupCount = length / keySize_88;
            // Data shorter than one chunk skips the loop and goes through the single doFinal at
            // the end.
            if (groupCount > 0) {
                byte[] temp;
                byte[] resultDatas = new byte[0];
                byte[] buf = new byte[keySize_88];
                for (int i = 0; i < groupCount; i++) {
                    System.arraycopy( data, offSet, buf, 0, keySize_88 );
                    // doFinal resets the cipher, so each chunk is a separate RSA operation, and
                    // buf can be reused.
                    temp = cipher.doFinal( buf );
                    // 最后将处理得到的内容合并到一起
                    resultDatas = joins( resultDatas, temp );
                    offSet += keySize_88;
                }
                // 如果有多余的内容，也要处理
                if (offSet != length) {
                    // The remainder becomes one shorter final chunk. For example, 300 bytes with
                    // 245-byte chunks leaves 55.
                    int lastLength = length - offSet;
                    byte[] lastBuf = new byte[lastLength];
                    System.arraycopy( data, offSet, lastBuf, 0, lastLength );
                    temp = cipher.doFinal( lastBuf );
                    resultDatas = joins( resultDatas, temp );
                }
                return resultDatas;
            }

            // 按单部分操作加密或解密数据，或者结束一个多部分操作
            return cipher.doFinal( data );

        } catch (NoSuchAlgorithmException | InvalidKeySpecException | IllegalBlockSizeException | BadPaddingException | InvalidKeyException | NoSuchPaddingException e) {
            // Only the listed checked exceptions yield null. Runtime exceptions propagate, such as
            // ArithmeticException when keySize is below 8.
            e.printStackTrace();
        }
        return null;

    }
    /**
     * 拼接两个字节数组
     * @param src 字节数组
     * @param temp 字节数组
     * @return 拼接后的结果
     */
    private static byte[] joins(byte[] src, byte[] temp) {
        // A new array is allocated on every call, so earlier output is copied again for each
        // appended chunk.
        byte[] newTemp = new byte[src.length + temp.length];
        System.arraycopy( src, 0, newTemp, 0, src.length );
        System.arraycopy( temp, 0, newTemp, src.length, temp.length );
        return newTemp;
    }

    /**
     * MD5算法摘要(不可逆转)
     * @param data 加密数据
     * @return 加密之后的字节码数组数据
     */
    public static byte[] dataByEncryptMD5(byte[] data) {
        return hashTemplate( data, "MD5" );
    }

    /**
     * Hash 算法加密
     * @param data 加密数据
     * @return 加密之后的字节码数组数据
     */
    private static byte[] hashTemplate(byte[] data, String algorithm) {
        // Null or empty input returns null, not the digest of an empty message.
        if (data != null && data.length > 0) {
            try {
                // 生成指定算法的摘要计算器
                MessageDigest md = MessageDigest.getInstance( algorithm );
                //计算摘要
                md.update( data );
                // For MD5 this is 16 bytes.
                return md.digest(); // digest() 返回hash值的数组
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
