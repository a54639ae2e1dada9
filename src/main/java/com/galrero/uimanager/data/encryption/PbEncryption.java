/*
 * Keeps an RSA key pair in the Android Keystore under the app's package name, and turns strings
 * into and out of Base64 ciphertext with either that pair or a fixed AES key built into the class.
 * The constructor creates the pair once, and encrypt and decrypted rely on the keyStore it loads.
 * Every method returns "" for null or empty input, and returns its input unchanged when any step
 * throws.
 */
package com.galrero.uimanager.data.encryption;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;
import android.util.Base64;

import com.galrero.uimanager.data.PbGlobalData;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public class PbEncryption {
	public KeyStore keyStore;
	public String keyAlias;
	public static final String ANDROID_KEY_STORE = "AndroidKeyStore";
	public static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
	public static final String AES_TRANSFORMATION = "AES/ECB/PKCS5Padding";
	public static final String AES_KEY = "AES_KEY_16_BYTES";

	/**
	 * A null context falls back to the one held by PbGlobalData, and the package name becomes
	 * keyAlias.
	 */
	public PbEncryption(Context context) {
		if (context == null) {
			context = PbGlobalData.getInstance().getContext();
		}
		keyAlias = context.getPackageName();
		createKeyPair(context);
	}

	public final void createKeyPair(Context context) {
		try {
			keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
			// A KeyStore must be loaded before use, and AndroidKeyStore takes a null parameter.
			keyStore.load(null);
			// An existing entry is kept, so text encrypted on an earlier launch can still be
			// decrypted.
			if (keyStore.containsAlias(keyAlias)) {
				return;
			}
			Calendar start = Calendar.getInstance();
			Calendar end = Calendar.getInstance();
			end.add(Calendar.YEAR, 30);
			KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
					.setAlias(keyAlias) // 别名
					.setSubject(new X500Principal("CN=" + keyAlias))
					.setSerialNumber(BigInteger.TEN) // 序列号
					.setStartDate(start.getTime()) // 起效日期
					.setEndDate(end.getTime()) // 失效日期
					.build();

			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", ANDROID_KEY_STORE);
			generator.initialize(spec);
			generator.generateKeyPair();
		} catch (Exception e) {
			// Failures are only logged, so keyStore may be null or lack the entry; later RSA calls
			// then throw inside their own try and return their input.
			e.printStackTrace();
		}
	}

	/**
	 * 解密
	 */
	public String decrypted(String s) {
		if (TextUtils.isEmpty(s)) {
			return "";
		}
		try {
			PrivateKey privateKey = (PrivateKey) keyStore.getKey(keyAlias, null);
			Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			return new String(cipher.doFinal(Base64.decode(s, Base64.NO_WRAP)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Also reached for input that was never encrypted or isn't Base64, which passes through
		// unchanged.
		return s;
	}

	/**
	 * 使用AES解密
	 */
	public String decryptedAES(String s) {
		if (TextUtils.isEmpty(s)) {
			return "";
		}
		// The 16 ASCII characters of AES_KEY make a 16-byte (AES-128) key, and encryptAES builds
		// the same bytes, so the two must stay in step.
		SecretKey secretKey = new SecretKeySpec(AES_KEY.getBytes(), "AES");
		Cipher cipher;
		try {
			cipher = Cipher.getInstance(AES_TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			return new String(cipher.doFinal(Base64.decode(s, Base64.NO_WRAP)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * 加密
	 */
	public String encrypt(String s) {
		if (TextUtils.isEmpty(s)) {
			return "";
		}
		try {
			Certificate certificate = keyStore.getCertificate(keyAlias);
			PublicKey publicKey = certificate.getPublicKey();
			Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			// PKCS#1 padding caps one call at the key size minus 11 bytes, so longer text throws
			// and comes back as plaintext; getBytes and new String both use the default charset.
			return Base64.encodeToString(cipher.doFinal(s.getBytes()), Base64.NO_WRAP);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return s;
	}

	/**
	 * 使用AES加密
	 */
	public String encryptAES(String s) {
		if (TextUtils.isEmpty(s)) {
			return "";
		}
		SecretKey secretKey = new SecretKeySpec(AES_KEY.getBytes(), "AES");
		Cipher cipher;
		try {
			cipher = Cipher.getInstance(AES_TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			return Base64.encodeToString(cipher.doFinal(s.getBytes()), Base64.NO_WRAP);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return s;
	}
}
