/*
 * Holds a per-installation secret and uses it with BsCipherUtil to encrypt and decrypt text and
 * JSON parameter maps, and as an HMAC-SHA256 key for cookie login tokens. Passwords are hashed
 * separately with salted PBKDF2. The shared instance is built on the first getInstance call, and
 * its constructor creates or reads the key file that every later keyed call relies on. Stored
 * passwords that start with the hash prefix are checked by re-deriving the hash; any other
 * non-empty value is compared as plain text.
 */
package jp.co.talrilia.module.wbfw.common;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.security.BsCipherUtil;
import jp.co.talrilia.web.server.WbsUrlParameterMap;

public final class WbsEncryptor
{
	/**
	 * The JVM initializes this nested class only when getInstance first reads it, so the instance
	 * is built once and lazily.
	 */
	private final static class SingletonHolder {
		private final static WbsEncryptor instance = new WbsEncryptor();
	}

	public static WbsEncryptor getInstance() {
		return SingletonHolder.instance;
	}


	private final ObjectMapper objectMapper;

	/**
	 * Base64 text from the key file, passed as the cipher key and also used, as charset bytes, for
	 * the HMAC key.
	 */
	private String key;

	/** パスワードハッシュの接頭辞（これで始まらない保存値は平文で保存された既存アカウントのもの） */
	private static final String PASSWORD_HASH_PREFIX = "$pbkdf2-sha256$";

	public WbsEncryptor()
	{
		objectMapper = new ObjectMapper();
		// 鍵はインストールごとに初回に乱数で作り、アプリケーションディレクトリの data/ に保持する
		try
		{
			Path keyFile = new File(AfbApplication.getInstance().getAppDirectry(), "data/wbs_encryptor.key").toPath();
			// An existing key file is reused, so values encrypted or tokens issued earlier stay
			// valid across restarts.
			if (!Files.exists(keyFile))
			{
				// 24 random bytes encode to exactly 32 Base64 characters with no padding.
				byte[] bytes = new byte[24];
				new SecureRandom().nextBytes(bytes);
				Files.createDirectories(keyFile.getParent());
				Files.writeString(keyFile, Base64.getEncoder().encodeToString(bytes));
			}
			// trim keeps a trailing line break in the file out of the key.
			key = Files.readString(keyFile).trim();
		}
		catch(IOException e)
		{
			// The IO failure is rethrown unchecked, so it surfaces from the first getInstance
			// call.
			throw new UncheckedIOException(e);
		}
	}


	public String encrypt(String textAt) throws Exception
	{
		return BsCipherUtil.encryptText(key, textAt);
	}

	/**
	 * The key parameter shadows the field; a map encrypted with a given key must be read back with
	 * decryptMap using that same key.
	 */
	public String encryptMap(String key, Map<String, Object> paramMap) throws Exception
	{
		String jsonText = objectMapper.writeValueAsString(paramMap);
		return BsCipherUtil.encryptText(key, jsonText);
	}
	public String encryptMap(Map<String, Object> paramMap) throws Exception
	{
		return encryptMap(key, paramMap);
	}

	/**
	 * Any decryption failure is logged with the input text, and alternativeAt is returned instead
	 * of throwing.
	 */
	public String decrypt(String textAt, String alternativeAt) throws Exception
	{
		try
		{
			return BsCipherUtil.decrypt(key, textAt);
		}
		catch(Exception e)
		{
			BsLogUtil.error(e);
			BsLogUtil.error("decrypt:text=" +textAt);
			return alternativeAt;
		}
	}

	public String decrypt(String textAt) throws Exception
	{
		return BsCipherUtil.decrypt(key, textAt);
	}


	public WbsUrlParameterMap decryptMap(String key, String encryptStringAt) throws Exception
	{
		String decryptStr = BsCipherUtil.decrypt(key, encryptStringAt);
		// The decrypted text must be JSON that Jackson can bind to WbsUrlParameterMap, such as the
		// output of encryptMap.
		WbsUrlParameterMap paramMap = objectMapper.readValue( decryptStr, WbsUrlParameterMap.class );
		return paramMap;
	}
	public WbsUrlParameterMap decryptMap(String encryptStringAt) throws Exception
	{
		return decryptMap(key, encryptStringAt);
	}

	/**
	 * パスワードを保存用のハッシュ（PBKDF2、ソルト付き）にする
	 */
	public String hashPassword(String password) throws Exception
	{
		// A fresh 16-byte salt per call makes equal passwords hash differently; the result looks
		// like prefix + "600000$" + 24-char salt + "$" + 44-char hash.
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		// The count is stored in the value and read back by matchesPassword, so changing it
		// affects only new hashes.
		int iterations = 600000;
		return PASSWORD_HASH_PREFIX + iterations + "$" + Base64.getEncoder().encodeToString(salt) + "$"
				+ Base64.getEncoder().encodeToString(pbkdf2(password, salt, iterations));
	}

	/**
	 * 入力されたパスワードが保存値と一致すれば真（平文で保存された既存アカウントの値とも比べる）
	 */
	public boolean matchesPassword(String password, String storedPassword) throws Exception
	{
		if (password == null || storedPassword == null || storedPassword.isEmpty())
		{
			return false;
		}
		if (isPlainPassword(storedPassword))
		{
			return storedPassword.equals(password);
		}
		// Stripping the prefix from "...600000$salt$hash" and splitting on "$" gives
		// parts[0]="600000", parts[1]=salt, parts[2]=hash.
		String[] parts = storedPassword.substring(PASSWORD_HASH_PREFIX.length()).split("\\$");
		byte[] hash = pbkdf2(password, Base64.getDecoder().decode(parts[1]), Integer.parseInt(parts[0]));
		// MessageDigest.isEqual compares whole arrays without stopping at the first differing
		// byte.
		return MessageDigest.isEqual(hash, Base64.getDecoder().decode(parts[2]));
	}

	/**
	 * 保存値が平文（ハッシュになっていない既存アカウントの値）なら真
	 */
	public boolean isPlainPassword(String storedPassword)
	{
		// Null and empty values count as neither plain nor hashed; matchesPassword rejects them
		// first.
		return storedPassword != null && !storedPassword.isEmpty() && !storedPassword.startsWith(PASSWORD_HASH_PREFIX);
	}

	/**
	 * パスワード保持のクッキーに置くログイン用の値（パスワードの保存値とこの環境の鍵からのHMAC、パスワードは含まない）
	 */
	public String createLoginToken(String storedPassword) throws Exception
	{
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key.getBytes(BsConstants.charset), "HmacSHA256"));
		// The 32-byte MAC becomes 43 URL-safe characters. The token changes whenever the stored
		// password or the key file changes.
		return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(storedPassword.getBytes(BsConstants.charset)));
	}

	/**
	 * クッキーの値が保存値から作ったログイン用の値と一致すれば真
	 */
	public boolean matchesLoginToken(String token, String storedPassword) throws Exception
	{
		if (token == null || storedPassword == null || storedPassword.isEmpty())
		{
			return false;
		}
		// The token is recomputed from the stored value and compared byte by byte rather than
		// stored anywhere.
		return MessageDigest.isEqual(token.getBytes(BsConstants.charset), createLoginToken(storedPassword).getBytes(BsConstants.charset));
	}

	private static byte[] pbkdf2(String password, byte[] salt, int iterations) throws Exception
	{
		// A 256-bit key length yields the 32-byte hash that hashPassword encodes.
		PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, iterations, 256);
		return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
	}
}
